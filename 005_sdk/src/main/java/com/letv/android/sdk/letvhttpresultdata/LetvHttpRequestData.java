package com.letv.android.sdk.letvhttpresultdata;

import android.content.Context;

import com.letv.android.sdk.main._S;
import com.letv.datastatistics.entity.DataStatusInfo;

/**
 * Sets the SDK up once the app starts: the context the SDK uses, the video format the device can
 * play, and the statistics data.
 */
public class LetvHttpRequestData {

    public void initialize(Context context) {
        _S.context = context.getApplicationContext();
        _S.getInstance().setVType();
        _S.getInstance().setmDataStatusInfo(new DataStatusInfo());
        _S.getInstance().getDes();
    }
}
