/*
 * Subclasses supply success() and error(); onAdEvent chooses between them for each answer.
 */
package com.lecloud.sdk.api.ad.listener;

import android.os.Bundle;

/**
 * 广告事件监听：LeTvAdImpl reports each ad answer through onAdEvent; by default an answer with
 * status 80000 calls success() and any other calls error(event).
 */
public abstract class AdListener {

	public abstract void success();

	public abstract void error(int errorCode);

	public void onAdEvent(int event, Bundle bundle) {
		if (bundle != null && bundle.getInt("status_code") == 80000) {
			success();
		} else {
			// A null bundle also lands here, and error receives the event number, not the
			// status_code.
			error(event);
		}
	}
}
