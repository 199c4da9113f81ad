/*
 * CDN stats request for init reports. It restarts the shared request sequence, so the init request
 * carries "no" 1. It also forces act to init, whatever act the extra params hold.
 */
package com.letv.android.client.sdk.api.stats.request.cdn;

import android.content.Context;

import com.letv.android.client.sdk.api.stats.IPlayAction;
import com.letv.android.client.sdk.api.stats.IStatsContext;

import java.util.Map;

public final class CdnInitStatsRequest extends CdnStatsRequest {

    public CdnInitStatsRequest(Context context) {
        super(context);
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        // init 上报重新开始请求序号
        requestSequence = 0;
        // The super call increments the just-reset counter, so this request is numbered 1.
        Map<String, String> map = super.buildUrlParameter();
        // Put after the merge, so it replaces any act supplied in the extra params.
        map.put(IStatsContext.ACT, IPlayAction.INIT);
        return map;
    }

    @Override
    public final Object parseData(Object result) {
        return null;
    }

}
