/*
 * Base IAd whose init and getAdData do nothing; subclasses override them and report results to the
 * listener stored by setAdListener.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.ad.IAd;
import com.lecloud.sdk.api.ad.IAdContext;
import com.lecloud.sdk.api.ad.listener.AdListener;

public class BaseAd implements IAd {

	/**
	 * Static, so it is shared by every instance; LeTvAdImpl.init sets it once the required asset
	 * files are found.
	 */
	public static boolean assetsFound = false;
	public AdListener adListener;
	private IAdContext adContext;

	public BaseAd(IAdContext adContext) {
		this.adContext = adContext;
	}

	/**
	 * 初始化内核
	 * 
	 * @param context
	 *            环境对象
	 * @param bundle
	 *            初始化参数
	 */
	@Override
	public void init(Context context, Bundle bundle) throws Exception {

	}

	/**
	 * 描述：获取广告数据.
	 */
	@Override
	public void getAdData(Bundle bundle) {

	}

	@Override
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

}
