/*
 * Wraps one ad element and forwards events about it to the ad SDK's global event listener as
 * Android Messages, with the element attached under the "adInfo" key.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;

/**
 * 类描述：发送广告相关事件消息
 */

public final class AdEventSender {
	Context context;
	AdElementMime adElement;
	public AdEventSender(Context context, AdElementMime adElement){
		this.context = context;
		this.adElement = adElement;
	}
	
	/**
	 * Copies the caller's bundle into a new one, so the caller's bundle is not changed. Sends
	 * nothing when the context is null or no listener is registered.
	 */
	public final void sendEvent(int what, Bundle bundle){
		if (this.context != null) {
			Message msgEvent = new Message();
			msgEvent.what = what;
			Bundle b = new Bundle();
			if (bundle != null) {
				b.putAll(bundle);
			}
			b.putParcelable("adInfo", adElement);
			msgEvent.setData(b);
			// 推送广告事件
			if(AdSDKManagerProxy.getInstance(context).getAdEventListener() != null){
				AdSDKManagerProxy.getInstance(context).getAdEventListener().onADEvent(msgEvent);
			}
		}
	}
}
