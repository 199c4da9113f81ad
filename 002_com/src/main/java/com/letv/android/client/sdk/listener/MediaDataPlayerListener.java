package com.letv.android.client.sdk.listener;

import android.os.Bundle;

/**
 * Registered through IMediaDataPlayer.setOnMediaDataPlayerListener to receive media data events.
 */
public interface MediaDataPlayerListener {

	/**
	 * mediadata listener 事件
	 * 
	 * @param event
	 *            回调的事件
	 * @param bundle
	 *            回调的参数
	 */
    public void onMediaDataPlayerEvent(int event, Bundle bundle);
}
