/*
 * Maps the videofile JSON answer onto a VideoFile, one address object per format.
 */
package com.letv.android.client.loader.letvUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"mp4_350":{"mainUrl":..,"backUrl0":..,"backUrl1":..,"backUrl2":..},"mp4_1000":{..}};
 * a format the answer lacks stays null.
 */
public class VideoFileParser extends LetvMainParser<VideoFile> {

	@Override
	public VideoFile parse(JSONObject json) throws JSONException {
		return new VideoFile(address(json.optJSONObject("mp4_350")), address(json.optJSONObject("mp4_1000")));
	}

	private static VideoFile.VideoSchedulingAddress address(JSONObject json) throws JSONException {
		// optJSONObject gives null for a missing or non-object key. Once an object is present,
		// getString throws JSONException if any of the four urls is missing.
		if (json == null) {
			return null;
		}
		return new VideoFile.VideoSchedulingAddress(json.getString("mainUrl"), json.getString("backUrl0"),
				json.getString("backUrl1"), json.getString("backUrl2"));
	}
}
