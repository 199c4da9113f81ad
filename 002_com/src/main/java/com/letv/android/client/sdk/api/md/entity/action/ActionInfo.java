/*
 * Holds one activity's details as parsed from the info response, including its list of LiveInfo
 * streams and an optional CoverConfig. fromJson fills most fields from a JSONObject, where missing
 * keys become empty strings or 0 through optString and optInt. businessline, coverConfig and
 * showOnlinePeople are not read from JSON and are left to the setters or the Parcel. The object is
 * Parcelable so it can ride in a Bundle, and writeToParcel and the Parcel constructor must handle
 * the same fields in the same order.
 */
package com.letv.android.client.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动信息
 */

public class ActionInfo implements Parcelable {
	/**
	 * Empty means success to ActionMediaData, and since fromJson turns a missing errCode key into
	 * an empty string, a reply without that key also counts as success.
	 */
	private String errCode;
	private String errMsg;
	private String activityId;
	private String activityName;
	private String ark;
	private String coverImgUrl;
	private String description;
	private int isNeedAd;
	private int liveNum;
	private int needFullView;
	private int needTimeShift;
	private int playMode;
	private String playerPageUrl;
	/**
	 * Null until set; getLiveInfo and getLiveInfoById both return null rather than failing when
	 * the list is null.
	 */
	private List<LiveInfo> lives;
	private CoverConfig coverConfig;
	private String businessline;
	private String customerId;
    /**
     * Set only through its setter or the Parcel; fromJson leaves it false.
     */
    private boolean showOnlinePeople;
    /**
     * Read from the activityState key, and 0 when that key is absent.
     */
    private int activityState;

	public boolean isShowOnlinePeople() {
	        return showOnlinePeople;
	    }

	    public void setShowOnlinePeople(boolean showOnlinePeople) {
	        this.showOnlinePeople = showOnlinePeople;
	    }

	public int getActivityState() {
        return activityState;
    }

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getArk() {
		return ark;
	}

	public void setArk(String ark) {
		this.ark = ark;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIsNeedAd() {
		return isNeedAd;
	}

	public void setIsNeedAd(int isNeedAd) {
		this.isNeedAd = isNeedAd;
	}

	public int getLiveNum() {
		return liveNum;
	}

	public void setLiveNum(int liveNum) {
		this.liveNum = liveNum;
	}

	public int getNeedFullView() {
		return needFullView;
	}

	public void setNeedFullView(int needFullView) {
		this.needFullView = needFullView;
	}

	public int getNeedTimeShift() {
		return needTimeShift;
	}

	public void setNeedTimeShift(int needTimeShift) {
		this.needTimeShift = needTimeShift;
	}

	public int getPlayMode() {
		return playMode;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public String getPlayerPageUrl() {
		return playerPageUrl;
	}

	public void setPlayerPageUrl(String playerPageUrl) {
		this.playerPageUrl = playerPageUrl;
	}

	public CoverConfig getCoverConfig() {
		return coverConfig;
	}

	public void setCoverConfig(CoverConfig coverConfig) {
		this.coverConfig = coverConfig;
	}

	public String getBusinessline() {
		return businessline;
	}

	public void setBusinessline(String businessline) {
		this.businessline = businessline;
	}

	public String getCustomerId() {
		return customerId;
	}

	public List<LiveInfo> getLiveInfos() {
		return lives;
	}

	public void setLiveInfos(List<LiveInfo> lives) {
		this.lives = lives;
	}

	/**
	 * Returns null for a null or empty list; any other index goes straight to List.get. For
	 * example, with two streams, index 1 returns the second one while index 2 throws
	 * IndexOutOfBoundsException.
	 */
	public LiveInfo getLiveInfo(int index) {
		if (lives == null || lives.size() == 0)
			return null;
		return lives.get(index);
	}

	/**
	 * Linear scan that returns the first stream whose id equals liveId, or null when nothing
	 * matches or the list is null.
	 */
	public LiveInfo getLiveInfoById(String liveId) {
		if (lives != null) {
			for(LiveInfo liveInfo : lives) {
				if(liveInfo.getLiveId().equals(liveId)) {
					return liveInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Keys absent from json give empty strings and zeros instead of exceptions, so a partial reply
	 * still yields an object.
	 */
	public static ActionInfo fromJson(JSONObject json) {
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.errCode = json.optString("errCode");
		actionInfo.errMsg = json.optString("errMsg");
		actionInfo.activityId = json.optString("activityId");
		actionInfo.activityName = json.optString("activityName");
		actionInfo.ark = json.optString("ark");
		actionInfo.coverImgUrl = json.optString("coverImgUrl");
		actionInfo.description = json.optString("description");
		actionInfo.isNeedAd = json.optInt("isNeedAd");
		actionInfo.liveNum = json.optInt("liveNum");
		actionInfo.needFullView = json.optInt("needFullView");
		actionInfo.needTimeShift = json.optInt("needTimeShift");
		actionInfo.playMode = json.optInt("playMode");
		actionInfo.playerPageUrl = json.optString("playerPageUrl");
		// The stream list is built by LiveInfo from the lives array, which optJSONArray returns as
		// null when the key is absent.
		actionInfo.lives = LiveInfo.fromJsonArray(json.optJSONArray("lives"));
		actionInfo.customerId = json.optString("customerId");
		actionInfo.activityState = json.optInt("activityState");
		return actionInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.errCode);
		dest.writeString(this.errMsg);
		dest.writeString(this.activityId);
		dest.writeString(this.activityName);
		dest.writeString(this.ark);
		dest.writeString(this.coverImgUrl);
		dest.writeString(this.description);
		dest.writeInt(this.isNeedAd);
		dest.writeInt(this.liveNum);
		dest.writeInt(this.needFullView);
		dest.writeInt(this.needTimeShift);
		dest.writeInt(this.playMode);
		dest.writeString(this.playerPageUrl);
		// Pairs with createTypedArrayList in the constructor, which rebuilds each element through
		// LiveInfo.CREATOR.
		dest.writeTypedList(lives);
		dest.writeParcelable(this.coverConfig, flags);
		dest.writeString(this.businessline);
		dest.writeString(this.customerId);
		// The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
		// back as true.
		dest.writeByte(showOnlinePeople ? (byte) 1 : (byte) 0);
		dest.writeInt(this.activityState);
	}

	public ActionInfo() {
	}

	/**
	 * CREATOR rebuilds instances through this constructor, reading fields in the order
	 * writeToParcel wrote them.
	 */
	protected ActionInfo(Parcel in) {
		this.errCode = in.readString();
		this.errMsg = in.readString();
		this.activityId = in.readString();
		this.activityName = in.readString();
		this.ark = in.readString();
		this.coverImgUrl = in.readString();
		this.description = in.readString();
		this.isNeedAd = in.readInt();
		this.liveNum = in.readInt();
		this.needFullView = in.readInt();
		this.needTimeShift = in.readInt();
		this.playMode = in.readInt();
		this.playerPageUrl = in.readString();
		this.lives = in.createTypedArrayList(LiveInfo.CREATOR);
		// The CoverConfig class loader is passed so that the nested Parcelable class can be found
		// while unparceling.
		this.coverConfig = in.readParcelable(CoverConfig.class.getClassLoader());
		this.businessline = in.readString();
		this.customerId = in.readString();
		this.showOnlinePeople = in.readByte() != 0;
		this.activityState =  in.readInt();
	}

	/**
	 * Required by Parcelable so that a Bundle holding an ActionInfo can recreate it on the
	 * receiving side.
	 */
	public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
		@Override
		public ActionInfo createFromParcel(Parcel source) {
			return new ActionInfo(source);
		}

		@Override
		public ActionInfo[] newArray(int size) {
			return new ActionInfo[size];
		}
	};

	@Override
	public String toString() {
		// Prints every field for logging; lives and coverConfig appear through their own toString.
		return "ActionInfo{" +
				"errCode='" + errCode + '\'' +
				", errMsg='" + errMsg + '\'' +
				", activityId='" + activityId + '\'' +
				", activityName='" + activityName + '\'' +
				", ark='" + ark + '\'' +
				", coverImgUrl='" + coverImgUrl + '\'' +
				", description='" + description + '\'' +
				", isNeedAd=" + isNeedAd +
				", liveNum=" + liveNum +
				", needFullView=" + needFullView +
				", needTimeShift=" + needTimeShift +
				", playMode=" + playMode +
				", playerPageUrl='" + playerPageUrl + '\'' +
				", lives=" + lives +
				", coverConfig=" + coverConfig +
				", businessline='" + businessline + '\'' +
				", customerId='" + customerId + '\'' +
				", showOnlinePeople=" + showOnlinePeople +
				", activityState=" + activityState +
				'}';
	}
}
