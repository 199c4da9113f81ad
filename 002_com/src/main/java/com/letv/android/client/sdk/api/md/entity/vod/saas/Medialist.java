/*
 * Reads one rate's fields from its JSON. A null object is treated as empty, so every getter
 * returns "".
 */
package com.letv.android.client.sdk.api.md.entity.vod.saas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One rate of a video: its vtype, definition name and urls.
 */
public class Medialist {
	private final JSONObject json;

	Medialist(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getVtype() {
		return json.optString("vtype");
	}

	public String getDefinition() {
		return json.optString("definition");
	}

	/**
	 * Builds a new list each call. Null entries become Urllist objects whose getUrl gives "", and
	 * they are kept rather than skipped.
	 */
	public List<Urllist> getUrllist() {
		List<Urllist> list = new ArrayList<Urllist>();
		JSONArray array = json.optJSONArray("urllist");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new Urllist(array.optJSONObject(i)));
		}
		return list;
	}

	public static class Urllist {
		private final JSONObject json;

		Urllist(JSONObject json) {
			this.json = json == null ? new JSONObject() : json;
		}

		public String getUrl() {
			return json.optString("url");
		}
	}
}
