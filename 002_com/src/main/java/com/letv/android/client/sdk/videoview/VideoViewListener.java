package com.letv.android.client.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * onGetVideoRateList may return null or empty. The caller then falls back to the last used rate,
 * then to the default.
 */
public interface VideoViewListener {
	
	/**
	 * @param event 事件码
	 * @param bundle
	 */
	public void onStateResult(int event, Bundle bundle);
	
	/**
	 * 回调可用的码率列表,返回要使用的码率. 
	 * @param rateMaps 可用的码率列表
	 * @return
	 */
	public String onGetVideoRateList(LinkedHashMap<String, String> rateMaps);
	
	
}
