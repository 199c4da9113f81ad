package com.letv.android.client.sdk.listener;

import android.os.Bundle;

/**
 * AdPlayerCore reports player states, and the ad codes 7005, 7006 and 7008, through this listener.
 */
public interface OnPlayStateListener {

	/**
	 * 通用事件回调
	 * 
	 * @param state
	 *            回调的事件
	 * @param bundle
	 *            回调的参数
	 */
	public void videoState(int state, Bundle bundle);

}
