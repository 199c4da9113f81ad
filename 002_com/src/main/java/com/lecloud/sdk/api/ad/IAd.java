package com.lecloud.sdk.api.ad;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.ad.listener.AdListener;

/**
 * 类描述：播放前广告总接口
 */
public interface IAd {

	/**
	 * 初始化内核
	 * 
	 * @param context
	 *            环境对象
	 * @param bundle
	 *            初始化参数
	 */
	public void init(Context context, Bundle bundle) throws Exception;

	/**
	 * 设置广告事件监听器
	 * 
	 * @param adListener
	 */
	public void setAdListener(AdListener adListener);

	/**
	 * 描述：获取广告数据.
	 */
	public void getAdData(Bundle bundle);

}
