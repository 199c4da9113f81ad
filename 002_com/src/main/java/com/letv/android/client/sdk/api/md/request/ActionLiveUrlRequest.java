/*
 * Builds the request for a live's play addresses and turns its JSON answer into a LiveInfo.
 * setExtras must come first, because buildUrlParameter reads the liveid and the usehls flag from
 * that Bundle. The url's host and path are chosen apart from the parameters.
 */
package com.letv.android.client.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.api.md.entity.action.LiveInfo;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;
import com.letv.android.client.sdk.utils.AppKeyProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播 播放地址：the streams of one live (liveid of the media-data Bundle), one per rate, each with
 * the node-list url that gives its play url.
 */
public class ActionLiveUrlRequest extends BaseRequest {
    protected Bundle extras;

    @Override
    public final void setExtras(Bundle extra) {
        this.extras = extra;
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority(new HostSelector().resolveHost("LIVE"));
        builder.path(getUrlPath());
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> map = new HashMap<String, String>();
        // A Bundle without "liveid" gives null here. One without "usehls" gives false, so the
        // request then says usehls=false.
        map.put("liveId", extras.getString("liveid"));
        map.put("usehls", String.valueOf(extras.getBoolean("usehls")));
        map.put("ver", "v4");
        map.put("key", AppKeyProvider.getAppKey(mContext.getApplicationContext()));
        map.put("cf", LeCloudPlayerConfig.getInstance().getCf());
        map.put("spf", LeCloudPlayerConfig.getInstance().getSpf());
        map.put("pf", "android");
        return map;
    }

    @Override
    public Object parseData(Object data) {
        // Any failure gives null rather than an exception. That includes null data, which
        // String.valueOf turns into "null", and "null" is no JSON object.
        try {
            return LiveInfo.fromJson(new JSONObject(String.valueOf(data)));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final String getUrlPath() {
        return "rtmp/getPlayUrl";
    }
}
