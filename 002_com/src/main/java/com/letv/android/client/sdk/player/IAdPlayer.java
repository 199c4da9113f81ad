/*
 * Extends IPlayer with ad-specific calls: registering a listener for ad events and forwarding a
 * click on the ad.
 */
package com.letv.android.client.sdk.player;

import com.letv.android.client.sdk.listener.AdPlayerListener;

public interface IAdPlayer extends IPlayer {

	public static final String AD_TIME = "AdTime";
	public static final int AD_PLAY_ERROR = 0;

	/**
	 * 通用事件回调
	 * 
	 * @param listener
	 *            回调的事件
	 */
	public void setOnAdPlayerListener(final AdPlayerListener listener);

	/**
	 * 点击广告页面
	 */
	public void clickAd();


}
