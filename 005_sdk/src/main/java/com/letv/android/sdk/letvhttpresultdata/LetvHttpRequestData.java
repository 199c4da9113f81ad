/*
 * Stores the application context, not the one passed in, in _S's static field, so it never holds
 * an Activity, then runs setVType.
 */
package com.letv.android.sdk.letvhttpresultdata;

import android.content.Context;

import com.letv.android.sdk.main._S;

/**
 * Sets the SDK up once the app starts: the context the SDK uses and the video format the device can
 * play.
 */
public class LetvHttpRequestData {

    public void initialize(Context context) {
        _S.context = context.getApplicationContext();
        _S.getInstance().setVType();
    }
}
