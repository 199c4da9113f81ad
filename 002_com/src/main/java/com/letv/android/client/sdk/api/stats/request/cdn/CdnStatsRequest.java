/*
 * Describes a CDN stats call to the host that HostSelector resolves for "CDN_STATS", at path
 * "3/cdn/" over http. Its query parameters merge the caller's extra params with device model, OS
 * release, network type, fixed versions, a platform code, a client-and-time code, a running
 * sequence number and the app key. No headers or client parameters are set, and parseData returns
 * null.
 */
package com.letv.android.client.sdk.api.stats.request.cdn;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;
import com.letv.android.client.sdk.utils.AppKeyProvider;
import com.letv.android.client.sdk.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class CdnStatsRequest extends HttpRequest {

    /**
     * Static, so one counter is shared by every instance of this class and its subclasses;
     * CdnInitStatsRequest resets it to 0.
     */
    protected static int requestSequence = 0;
    protected Map<String, String> extraParams;

    public CdnStatsRequest(Context context) {
        setContext(context);
    }

    public final void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority(new HostSelector().resolveHost("CDN_STATS"));
        builder.path("3/cdn/");
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {

        Map<String, String> map = new HashMap<String, String>();
        // Extras are copied first, so any extra key also set below, such as "url", is overwritten.
        if (extraParams != null && !extraParams.isEmpty()) {
            map.putAll(extraParams);
        }
        map.put("device", DeviceUtils.getDeviceModel());
        map.put("os", Build.VERSION.RELEASE);
        map.put("nt", DeviceUtils.getNetworkType(mContext));
        map.put("ver", "1.0");
        map.put("pv", "4.3.1");
        map.put("ref", "-");
        String cf = LeCloudPlayerConfig.getInstance().getCf();
        // "android-tv" maps to "t", while "android-app" and anything else map to "a". cf must not
        // be null.
        switch (cf) {
            case "android-app":
                cf = "a";
                break;
            case "android-tv":
                cf = "t";
                break;
            default:
                cf = "a";
                break;
        }
        map.put("t", cf);
        // Client code and current time in milliseconds, joined by "_".
        map.put("co", DeviceUtils.getClientCode(mContext) + "_" + System.currentTimeMillis());
        // Pre-increment: after a reset to 0 the first request sends "1", the next "2".
        map.put("no", (++requestSequence) + "");
        map.put("url", AppKeyProvider.getAppKey(mContext));
        return map;
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Object parseData(Object result) {
        return null;
    }
}
