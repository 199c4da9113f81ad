/*
 * Plain mutable holder for the ad request parameters. Each setter stores its argument unchanged
 * and each getter returns it, with no validation or defaults. Unset strings therefore read as
 * null, and an unset request type reads as 0, which matches none of the REQ_ constants.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;

import com.lecloud.sdk.api.ad.ILeTvAdContext;

public final class AdContextImpl implements ILeTvAdContext{
	/**
	 * Must be set before LeTvAdImpl sends ad events, because the AdEventSender it builds takes
	 * this context and sends nothing when it is null.
	 */
	private Context context;
	
	/**arkId**/
	private String arkId;
	
	/**要请求的影片Id**/
	private String vid;

	/**影片时长**/
	private String vlen;
	
	/**sid**/
	private String sid;

	/**视频信息URL**/
	private String videoUrl;

	/**请求类型 **/
	private int adReqType;
	
	/**附加字段**/
	private String ext;
	
	
	@Override
	public final String getArkId() {
		return this.arkId;
	}

	@Override
	public final void setArkId(String arkId) {
		this.arkId = arkId;
	}

	@Override
	public final String getVid() {
		return vid;
	}

	@Override
	public final void setVid(String vid) {
		this.vid = vid;
	}

	@Override
	public final String getVlen() {
		return vlen;
	}

	@Override
	public final void setVlen(String vlen) {
		this.vlen = vlen;
	}

	@Override
	public final String getSid() {
		return sid;
	}

	@Override
	public final void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public final String getExt() {
		return ext;
	}

	@Override
	public final void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public final String getVideoUrl() {
		return videoUrl;
	}

	@Override
	public final void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public final int getAdReqType() {
		return this.adReqType;
	}

	@Override
	public final void setAdReqType(int adReqType) {
		this.adReqType = adReqType;
	}
	
	@Override
	public final Context getContext() {
		return this.context;
	}

	@Override
	public final void setContext(Context context) {
		this.context = context;
	}
	
}
