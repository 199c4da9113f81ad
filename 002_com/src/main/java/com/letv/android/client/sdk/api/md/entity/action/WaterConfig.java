/*
 * Holds three strings and moves them through a Parcel.
 */
package com.letv.android.client.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 水印、logo、加载图配置：picture url, link and position.
 */
public class WaterConfig implements Parcelable {
	private String picUrl;
	private String link;
	private String pos;

	public WaterConfig(String picUrl, String link, String pos) {
		this.picUrl = picUrl;
		this.link = link;
		this.pos = pos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in createFromParcel (picUrl, link, pos);
		// reordering either side swaps fields. Null strings pass through.
		dest.writeString(picUrl);
		dest.writeString(link);
		dest.writeString(pos);
	}

	public static final Creator<WaterConfig> CREATOR = new Creator<WaterConfig>() {
		@Override
		public WaterConfig createFromParcel(Parcel in) {
			return new WaterConfig(in.readString(), in.readString(), in.readString());
		}

		@Override
		public WaterConfig[] newArray(int size) {
			return new WaterConfig[size];
		}
	};
}
