/*
 * Reads the live's fields straight from its JSON. The play urls found from the node lists are
 * written back into each stream object. Because of that, getPlayUrls and the Parcel both show
 * them.
 */
package com.letv.android.client.sdk.api.md.entity.action;

import android.os.Parcel;

import com.letv.android.client.sdk.api.md.entity.JsonParcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播信息：one live (a camera of an activity) with its streams, one per rate ("vtype"), each with
 * its stream id, the url of its node list and, once the node list is read, its play url.
 */
public class LiveInfo extends JsonParcelable {

	private LiveInfo(JSONObject json) {
		super(json);
	}

	public static LiveInfo fromJson(JSONObject json) {
		return new LiveInfo(json);
	}

	/** A missing array gives an empty list. */
	public static List<LiveInfo> fromJsonArray(JSONArray array) {
		List<LiveInfo> list = new ArrayList<LiveInfo>();
		// A null array gives an empty list, and entries that are not objects are skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				list.add(fromJson(obj));
			}
		}
		return list;
	}

	/**
	 * optString gives "" when the key is absent, and BaseMediaData's isEmpty check treats that as
	 * no error.
	 */
	public String getErrCode() {
		return json.optString("errCode");
	}

	public String getErrMsg() {
		return json.optString("errMsg");
	}

	public String getLiveId() {
		return json.optString("liveId");
	}

	/**
	 * True only when playType is exactly "hls".
	 */
	public boolean playTypeHls() {
		return "hls".equals(json.optString("playType"));
	}

	public int getStreamCount() {
		return streams().length();
	}

	/**
	 * index must lie in 0..getStreamCount()-1 and point to an object entry.
	 */
	public String getVtype(int index) {
		return streams().optJSONObject(index).optString("vtype");
	}

	public String getNodeUrl(int index) {
		return streams().optJSONObject(index).optString("nodeUrl");
	}

	/**
	 * The url is written into the stream's JSON object; that write is the only place play urls are
	 * stored.
	 */
	public void setPlayUrl(int index, String url) {
		try {
			streams().optJSONObject(index).put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Play url per rate, in the order of the answer; a rate whose node list was not read has none. */
	public LinkedHashMap<String, String> getPlayUrls() {
		LinkedHashMap<String, String> urls = new LinkedHashMap<String, String>();
		for (int i = 0; i < getStreamCount(); i++) {
			// Streams without a url are skipped. Two streams with the same vtype leave the later
			// url under that key.
			String url = streams().optJSONObject(i).optString("url", null);
			if (url != null) {
				urls.put(getVtype(i), url);
			}
		}
		return urls;
	}

	public String getStreamIdByVtype(String vtype) {
		for (int i = 0; i < getStreamCount(); i++) {
			// The first stream with a matching vtype wins; no match gives null.
			if (getVtype(i).equals(vtype)) {
				return streams().optJSONObject(i).optString("streamId");
			}
		}
		return null;
	}

	/**
	 * When the array is missing, an empty one is created and stored, so every later call works on
	 * the same array.
	 */
	private JSONArray streams() {
		JSONArray array = json.optJSONArray("streams");
		if (array == null) {
			array = new JSONArray();
			try {
				json.put("streams", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
		@Override
		public LiveInfo createFromParcel(Parcel in) {
			return new LiveInfo(read(in));
		}

		@Override
		public LiveInfo[] newArray(int size) {
			return new LiveInfo[size];
		}
	};
}
