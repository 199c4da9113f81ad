/*
 * Reads the video's fields from the videoinfo JSON. Data supplies an empty object when that JSON
 * is missing, so each getter then gives "".
 */
package com.letv.android.client.sdk.api.md.entity.vod.saas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "videoinfo" of the SAAS play answer.
 */
public class VideoInfo {
	private final JSONObject json;

	VideoInfo(JSONObject json) {
		this.json = json;
	}

	/**
	 * Built anew on each call; null entries become empty Medialist objects.
	 */
	public List<Medialist> getMedialist() {
		List<Medialist> list = new ArrayList<Medialist>();
		JSONArray array = json.optJSONArray("medialist");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new Medialist(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * All values come back as text through optString, so a number such as duration 120 reads as
	 * "120", and an absent key as "".
	 */
	public String getIsdownload() {
		return json.optString("isdownload");
	}

	public String getPa() {
		return json.optString("pa");
	}

	public String getDefaultvtype() {
		return json.optString("defaultvtype");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getArk() {
		return json.optString("ark");
	}

	public String getDuration() {
		return json.optString("duration");
	}

	public String getVid() {
		return json.optString("vid");
	}

	public String getCid() {
		return json.optString("cid");
	}

	public String getPid() {
		return json.optString("pid");
	}

	public String getBusinessline() {
		return json.optString("businessline");
	}
}
