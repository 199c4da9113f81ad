package com.letv.android.client.sdk.listener;

import android.os.Bundle;

/**
 * Single callback shared by the stats listeners. what selects the event and extras holds its data.
 */
public interface IListener {

	/**
	 * 统一的回调接口
	 * 
	 * @param what
	 * @param extras
	 */
	public void onStateResult(int what, Bundle extras);

}
