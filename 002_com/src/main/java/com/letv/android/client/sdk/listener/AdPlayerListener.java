package com.letv.android.client.sdk.listener;

import android.os.Bundle;

/**
 * AdPlayer's default onInterceptAdEvent delivers every ad core event here except 8002.
 */
public interface AdPlayerListener {

	/**
	 * 通用事件回调
	 * 
	 * @param event
	 *            回调的事件
	 * @param bundle
	 *            回调的参数
	 */
	public void onAdPlayerEvent(int event, Bundle bundle);
}
