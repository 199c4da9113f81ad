/*
 * Adds to the parent request's URL parameters the "p" key, taken from extras' "businessline", and
 * "customerId". A null map from the parent comes back unchanged.
 */
package com.letv.android.client.cp.sdk.api.md.request;

import com.letv.android.client.sdk.api.md.request.ActionInfoRequest;

import java.util.Map;

/**
 * 在父类请求参数中加入业务线和客户ID
 *
 */
public final class CPLiveUrlParameters extends ActionInfoRequest {

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map<String, String> maps = super.buildUrlParameter();
        if (maps != null) {
            maps.put("p", extras.getString("businessline"));
            maps.put("customerId", extras.getString("customerId"));
        }
        return maps;
    }
}
