/*
 * Adds live time-shift control to IMediaDataPlayer: seek to a shifted time in milliseconds, start
 * or stop time-shift, and a listener for its events.
 */
package com.letv.android.client.sdk.player;

import com.letv.android.client.sdk.api.timeshift.ItimeShiftListener;

public interface IMediaDataLivePlayer extends IMediaDataPlayer {

	/**
	 * 拖动直播播放指定时移
	 * 
	 * @param timeMills
	 */
	public void seekTimeShift(long timeMills);

	/**
	 * 设置直播播放时移监听事件
	 * 
	 * @param mivsClientListener
	 */
	public void setTimeShiftListener(ItimeShiftListener mivsClientListener);

	/**
	 * 停止时移
	 */
	public void stopTimeShift();

	/**
	 * 开始时移
	 */
	public void startTimeShift();

}
