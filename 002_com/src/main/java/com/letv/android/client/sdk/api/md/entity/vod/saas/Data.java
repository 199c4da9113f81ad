package com.letv.android.client.sdk.api.md.entity.vod.saas;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "data" of the SAAS play answer: videoinfo, playerinfo and userinfo. Held as the JSON it was read
 * from, which is also what travels in a Parcel.
 */
public class Data implements Parcelable {
	private final JSONObject json;

	private Data(JSONObject json) {
		this.json = json;
	}

	public static Data fromJson(JSONObject json) {
		return new Data(json);
	}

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

	static JSONObject object(JSONObject json, String key) {
		JSONObject obj = json.optJSONObject(key);
		return obj == null ? new JSONObject() : obj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json.toString());
	}

	public static final Creator<Data> CREATOR = new Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel in) {
			try {
				return new Data(new JSONObject(in.readString()));
			} catch (JSONException e) {
				return new Data(new JSONObject());
			}
		}

		@Override
		public Data[] newArray(int size) {
			return new Data[size];
		}
	};
}
