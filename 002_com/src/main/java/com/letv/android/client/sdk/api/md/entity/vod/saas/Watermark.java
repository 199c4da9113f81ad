/*
 * Holds a watermark's url and position strings, built from JSON or rebuilt from a Parcel so it can
 * pass between Android components. fromJsonArry turns an array into a list by calling fromJson on
 * each element. The Parcel constructor reads fields in the same order that writeToParcel writes
 * them.
 */
package com.letv.android.client.sdk.api.md.entity.vod.saas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Watermark implements Parcelable {

	private String url;
	private String position;

	public static Watermark fromJson(JSONObject jobj) {
		Watermark c = new Watermark();
		// optString gives an empty string, not null, when a key is absent.
		c.url = jobj.optString("url");
		c.position = jobj.optString("position");
		return c;
	}

	public static List<Watermark> fromJsonArry(JSONArray jary) {
		List<Watermark> list = new ArrayList<Watermark>();
		JSONObject jobj;
		// An element that is not an object throws JSONException, which is logged and skipped, so
		// the list can be shorter than the array.
		for (int i = 0; i < jary.length(); i++) {
			try {
				jobj = jary.getJSONObject(i);
				list.add(fromJson(jobj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public Watermark() {
	}

	protected Watermark(Parcel in) {
		// Must read url then position, the order writeToParcel writes them, or the two values
		// swap.
		url = in.readString();
		position = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public String getPosition() {
		return position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(position);
	}

	public static final Parcelable.Creator<Watermark> CREATOR = new Parcelable.Creator<Watermark>() {
		@Override
		public Watermark createFromParcel(Parcel in) {
			return new Watermark(in);
		}

		@Override
		public Watermark[] newArray(int size) {
			return new Watermark[size];
		}
	};
}
