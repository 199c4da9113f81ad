/*
 * Carries the player display settings from the live config response: watermark, logo, share,
 * person count and loading picture, each as an int status, with an image URL where one applies.
 * fromJson reads every field with optInt or optString, so absent keys become 0 or an empty string,
 * and there are no setters afterwards. It is Parcelable so ActionMediaData can send it in a
 * Bundle, and CoverConfig turns it into overlay settings.
 */
package com.letv.android.client.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 直播状态信息
 */

public class ActionLiveConfig implements Parcelable {
    private int watermarkStatus;//水印开启状态，1：开启水印
    private String watermarkUrl;
    /**
     * CoverConfig passes this on as text and builds no watermark when it is 0.
     */
    private int watermarkPos;//水印位置
    private String logoUrl;
    private int logoStatus;
    private int shareStatus;
    private int personNumStatus;
    private String loadingPicUrl;
    private int loadingPicStatus;

    public int getWatermarkStatus() {
	return watermarkStatus;
    }

    public String getWatermarkUrl() {
	return watermarkUrl;
    }

    public int getWatermarkPos() {
	return watermarkPos;
    }

    public String getLogoUrl() {
	return logoUrl;
    }

    public int getLogoStatus() {
	return logoStatus;
    }

    public int getShareStatus() {
	return shareStatus;
    }

    public int getPersonNumStatus() {
	return personNumStatus;
    }

    public String getLoadingPicUrl() {
	return loadingPicUrl;
    }

    public int getLoadingPicStatus() {
	return loadingPicStatus;
    }


    /**
     * The keys are read in a slightly different order from the Parcel layout; that is harmless for
     * JSON, but the Parcel order must stay fixed.
     */
    public static ActionLiveConfig fromJson(JSONObject json) {
	ActionLiveConfig actionLiveConfig = new ActionLiveConfig();
	actionLiveConfig.watermarkStatus = json.optInt("watermarkStatus");
	actionLiveConfig.watermarkUrl = json.optString("watermarkUrl");
	actionLiveConfig.watermarkPos = json.optInt("watermarkPos");
	actionLiveConfig.logoUrl = json.optString("logoUrl");
	actionLiveConfig.logoStatus = json.optInt("logoStatus");
	actionLiveConfig.shareStatus = json.optInt("shareStatus");
	actionLiveConfig.personNumStatus = json.optInt("personNumStatus");
	actionLiveConfig.loadingPicStatus = json.optInt("loadingPicStatus");
	actionLiveConfig.loadingPicUrl = json.optString("loadingPicUrl");
	return actionLiveConfig;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// Field order here must match the Parcel constructor exactly; loadingPicUrl comes before
	// loadingPicStatus in both.
	dest.writeInt(this.watermarkStatus);
	dest.writeString(this.watermarkUrl);
	dest.writeInt(this.watermarkPos);
	dest.writeString(this.logoUrl);
	dest.writeInt(this.logoStatus);
	dest.writeInt(this.shareStatus);
	dest.writeInt(this.personNumStatus);
	dest.writeString(this.loadingPicUrl);
	dest.writeInt(this.loadingPicStatus);
    }

    public ActionLiveConfig() {
    }

    /**
     * Reads back in the same sequence writeToParcel used; a mismatch would shift every later
     * field.
     */
    protected ActionLiveConfig(Parcel in) {
	this.watermarkStatus = in.readInt();
	this.watermarkUrl = in.readString();
	this.watermarkPos = in.readInt();
	this.logoUrl = in.readString();
	this.logoStatus = in.readInt();
	this.shareStatus = in.readInt();
	this.personNumStatus = in.readInt();
	this.loadingPicUrl = in.readString();
	this.loadingPicStatus = in.readInt();
    }

    public static final Creator<ActionLiveConfig> CREATOR = new Creator<ActionLiveConfig>() {
	@Override
	public ActionLiveConfig createFromParcel(Parcel source) {
	    return new ActionLiveConfig(source);
	}

	@Override
	public ActionLiveConfig[] newArray(int size) {
	    return new ActionLiveConfig[size];
	}
    };
}
