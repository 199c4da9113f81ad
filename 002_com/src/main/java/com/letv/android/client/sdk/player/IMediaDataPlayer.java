package com.letv.android.client.sdk.player;

import android.os.Bundle;

import com.letv.android.client.sdk.listener.MediaDataPlayerListener;

/**
 * Sits between IAdPlayer and the live interfaces, so every media data player also plays ads.
 */
public interface IMediaDataPlayer extends IAdPlayer {

	/**
	 * mediadata 事件回调
	 * 
	 * @param listener
	 *            回调的事件
	 */
	public void setOnMediaDataPlayerListener(
			final MediaDataPlayerListener listener);


	/**
	 * 根据码率设置播放路径
	 */
	public void setDataSourceByRate(String rate);

	/**
	 * 根据媒资实体设置数据源
	 * 
	 * @param mediaDateBundle
	 */
	void setDataSourceByMediaData(Bundle mediaDateBundle);

	/**
	 * custom id used for report
	 * 
	 * @param id
	 *            : the id you need report
	 */
	public void setCustomId(String id);

	public String getLastRate();

	/**
	 * 获取播放时的参数，用于统计
	 * 
	 * @return
	 */
	public Bundle getReportParams();


}
