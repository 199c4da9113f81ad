/*
 * Wraps the answer's data object. It is the only Parcelable among these SAAS entities. The getters
 * build a fresh view over the same JSON on each call, with nothing cached.
 */
package com.letv.android.client.sdk.api.md.entity.vod.saas;

import android.os.Parcel;

import com.letv.android.client.sdk.api.md.entity.JsonParcelable;

import org.json.JSONObject;

/**
 * "data" of the SAAS play answer: videoinfo, playerinfo and userinfo. Held as its JSON (JsonParcelable).
 */
public class Data extends JsonParcelable {

	private Data(JSONObject json) {
		super(json);
	}

	public static Data fromJson(JSONObject json) {
		return new Data(json);
	}

	/**
	 * A missing videoinfo gives a view over an empty object, so its getters return "".
	 */
	public VideoInfo getVideoInfo() {
		return new VideoInfo(object(json, "videoinfo"));
	}

	/** Null when the answer has no playerinfo. */
	public Playerinfo getPlayerInfo() {
		JSONObject obj = json.optJSONObject("playerinfo");
		return obj == null ? null : new Playerinfo(obj);
	}

	public UserInfo getUserInfo() {
		return new UserInfo(object(json, "userinfo"));
	}

	/**
	 * Never returns null. Playerinfo uses it too, so a missing sub-object reads as empty instead
	 * of failing.
	 */
	static JSONObject object(JSONObject json, String key) {
		JSONObject obj = json.optJSONObject(key);
		return obj == null ? new JSONObject() : obj;
	}

	public static final Creator<Data> CREATOR = new Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel in) {
			return new Data(read(in));
		}

		@Override
		public Data[] newArray(int size) {
			return new Data[size];
		}
	};
}
