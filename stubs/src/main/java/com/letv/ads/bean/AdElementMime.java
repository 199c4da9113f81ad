// Stand-in for the ad SDK's ad element (com.letv.ads.bean.AdElementMime): one ad of an answer, with
// its media url, duration in seconds and click-through url.
package com.letv.ads.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdElementMime implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public String mediaFileUrl;
	public int duration;
	private String clickThrough;

	public AdElementMime(String mediaFileUrl, int duration, String clickThrough) {
		this.mediaFileUrl = mediaFileUrl;
		this.duration = duration;
		this.clickThrough = clickThrough;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	/** The last path segment of the media url, e.g. "a.mp4" for http://h/ads/a.mp4?x=1. */
	public String getShortPath() {
		return mediaFileUrl == null ? null : Uri.parse(mediaFileUrl).getLastPathSegment();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mediaFileUrl);
		dest.writeInt(duration);
		dest.writeString(clickThrough);
	}

	public static final Parcelable.Creator<AdElementMime> CREATOR = new Parcelable.Creator<AdElementMime>() {
		@Override
		public AdElementMime createFromParcel(Parcel in) {
			return new AdElementMime(in.readString(), in.readInt(), in.readString());
		}

		@Override
		public AdElementMime[] newArray(int size) {
			return new AdElementMime[size];
		}
	};
}
