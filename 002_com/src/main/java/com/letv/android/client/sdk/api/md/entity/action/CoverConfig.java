/*
 * Builds the logo, loading picture and watermark settings for the player from an ActionLiveConfig.
 * fromActionLiveConfig adds each part only when its status is 1 and its URL is non-empty, and the
 * watermark also needs a non-zero position. Parts that fail these tests stay null, and the result
 * is Parcelable so it can be passed in Bundles.
 */
package com.letv.android.client.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 面板配置信息
 */

public class CoverConfig implements Parcelable {
	private WaterConfig logoConfig;
	private WaterConfig loadingConfig;
	/**
	 * Null unless a watermark was built; after unparceling it is always a list, possibly an empty
	 * one.
	 */
	private List<WaterConfig> waterMarks;

	public static CoverConfig fromActionLiveConfig(ActionLiveConfig liveConfig) {
		if (liveConfig != null) {
			CoverConfig coverConfig = new CoverConfig();
			String watermarkUrl = liveConfig.getWatermarkUrl();
			int pos = liveConfig.getWatermarkPos();
			// Example: status 1, position 3 and URL a.png give one WaterConfig holding a.png, an
			// empty second argument and the text 3. Position 0 or a status other than 1 skips the
			// watermark.
			if (1 == liveConfig.getWatermarkStatus() && 0 != pos) {
				if (!TextUtils.isEmpty(watermarkUrl)) {
					List<WaterConfig> list = new ArrayList<>();
					list.add(new WaterConfig(watermarkUrl, "", String.valueOf(pos)));
					coverConfig.setWaterMarks(list);
				}
			}
			if (1 == liveConfig.getLogoStatus()) {
				if (!TextUtils.isEmpty(liveConfig.getLogoUrl())) {
					coverConfig.setLogoConfig(new WaterConfig(liveConfig.getLogoUrl(), "", ""));
				}
			}
			if (1 == liveConfig.getLoadingPicStatus()) {
				if (!TextUtils.isEmpty(liveConfig.getLoadingPicUrl())) {
					coverConfig.setLoadingConfig(new WaterConfig(liveConfig.getLoadingPicUrl(), "", ""));
				}
			}
			return coverConfig;
		}

		// A null config yields null rather than an empty CoverConfig.
		return null;
	}

	public WaterConfig getLogoConfig() {
		return logoConfig;
	}

	public void setLogoConfig(WaterConfig logoConfig) {
		this.logoConfig = logoConfig;
	}

	public WaterConfig getLoadingConfig() {
		return loadingConfig;
	}

	public void setLoadingConfig(WaterConfig loadingConfig) {
		this.loadingConfig = loadingConfig;
	}

	public List<WaterConfig> getWaterMarks() {
		return waterMarks;
	}

	public void setWaterMarks(List<WaterConfig> waterMarks) {
		this.waterMarks = waterMarks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.logoConfig, flags);
		dest.writeParcelable(this.loadingConfig, flags);
		// writeList is read back by readList in the constructor, in the same position after the
		// two single configs.
		dest.writeList(this.waterMarks);
	}

	public CoverConfig() {
	}

	protected CoverConfig(Parcel in) {
		this.logoConfig = in.readParcelable(WaterConfig.class.getClassLoader());
		this.loadingConfig = in.readParcelable(WaterConfig.class.getClassLoader());
		// A fresh list is created first because readList fills an existing list instead of
		// returning one.
		this.waterMarks = new ArrayList<WaterConfig>();
		in.readList(this.waterMarks, WaterConfig.class.getClassLoader());
	}

	public static final Creator<CoverConfig> CREATOR = new Creator<CoverConfig>() {
		@Override
		public CoverConfig createFromParcel(Parcel source) {
			return new CoverConfig(source);
		}

		@Override
		public CoverConfig[] newArray(int size) {
			return new CoverConfig[size];
		}
	};
}
