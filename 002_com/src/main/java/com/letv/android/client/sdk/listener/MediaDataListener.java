package com.letv.android.client.sdk.listener;

import android.os.Bundle;

/**
 * Media data events arrive as an int code plus a Bundle of arguments.
 */
public interface MediaDataListener {

	/**
	 * mediadata listener 事件
	 * 
	 * @param event
	 *            回调的事件
	 * @param bundle
	 *            回调的参数
	 */
    public void onMediaDataEvent(int event, Bundle bundle);
}
