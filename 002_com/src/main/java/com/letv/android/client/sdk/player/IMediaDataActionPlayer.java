/*
 * Top of the chain IPlayer, IAdPlayer, IMediaDataPlayer, IMediaDataLivePlayer: adds selecting a
 * source by live stream id, plus listeners for action status and online-viewer counts.
 */
package com.letv.android.client.sdk.player;

import com.letv.android.client.sdk.api.linepeople.OnlinePeopleChangeListener;
import com.letv.android.client.sdk.api.status.ActionStatusListener;

public interface IMediaDataActionPlayer extends IMediaDataLivePlayer {

	/**
	 * 设置直播流ID
	 * 
	 * @param liveId
	 */
	public void setDataSourceByLiveId(String liveId);

	/**
	 * 状态监听
	 * 
	 * @param actionListener
	 */
	public void setActionStatusListener(ActionStatusListener actionListener);

	/**
	 * 在线人数监听
	 * 
	 * @param onlinePeopleListener
	 */
	public void setOnlinePeopleListener(
			OnlinePeopleChangeListener onlinePeopleListener);

}
