/*
 * Keeps the parsed JSON as the only state and reads fields from it on demand. writeToParcel sends
 * the JSON text, and each subclass's CREATOR rebuilds from it through read.
 */
package com.letv.android.client.sdk.api.md.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer entity held as the JSON it was read from, which is also what travels in a Parcel.
 */
public abstract class JsonParcelable implements Parcelable {
	protected final JSONObject json;

	protected JsonParcelable(JSONObject json) {
		this.json = json;
	}

	/** The JSON a Parcel carries; empty when it does not parse. */
	protected static JSONObject read(Parcel in) {
		try {
			return new JSONObject(in.readString());
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the current JSON, so values put into it after parsing, such as LiveInfo play
		// urls, travel with the Parcel.
		dest.writeString(json.toString());
	}
}
