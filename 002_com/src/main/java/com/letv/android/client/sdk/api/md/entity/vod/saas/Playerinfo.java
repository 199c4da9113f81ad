/*
 * Reads player settings from the playerinfo object. Data builds this class only when that object
 * exists.
 */
package com.letv.android.client.sdk.api.md.entity.vod.saas;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "playerinfo" of the SAAS play answer: logo, loading picture and watermarks.
 */
public class Playerinfo {
	private final JSONObject json;

	Playerinfo(JSONObject json) {
		this.json = json;
	}

	public Logo getLogo() {
		// A missing logo reads as an empty object, so pic, url and pos come back as "".
		return new Logo(Data.object(json, "logo"));
	}

	public String getLoadingpic() {
		return json.optString("loadingpic");
	}

	public List<Watermark> getWatermark() {
		JSONArray array = json.optJSONArray("watermark");
		// A missing watermark array is passed on as an empty array instead of null.
		return Watermark.fromJsonArry(array == null ? new JSONArray() : array);
	}

	public static class Logo {
		private final JSONObject json;

		Logo(JSONObject json) {
			this.json = json;
		}

		public String getPic() {
			return json.optString("pic");
		}

		public String getUrl() {
			return json.optString("url");
		}

		public String getPos() {
			return json.optString("pos");
		}
	}
}
