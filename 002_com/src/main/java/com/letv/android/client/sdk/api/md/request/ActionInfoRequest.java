/*
 * Builds the HTTP request for an activity's details and parses the JSON reply into ActionInfo. The
 * host comes from HostSelector under the ACTION key, and the query comes from the extras Bundle
 * plus the app key and player config values. A null or unparseable body gives null.
 */
package com.letv.android.client.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.api.md.entity.action.ActionInfo;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;
import com.letv.android.client.sdk.utils.AppKeyProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动直播 详细信息
 */

public class ActionInfoRequest extends BaseRequest {
    protected Bundle extras;
    @Override
    public final void setExtras(Bundle extra) {
        this.extras = extra;
    }

    @Override
    public Uri.Builder buildUrl() {
	Uri.Builder builder = new Uri.Builder();
	builder.scheme("http");
	builder.authority(new HostSelector().resolveHost("ACTION"));
	builder.path("rtmp/getActivityInfoForPlayer");
	return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
	Map<String, String> map = new HashMap<String, String>();
        // extras must be set before parameters are built; its businessline and actionId entries
        // are sent as p and activityId.
        map.put("p", extras.getString("businessline"));
        map.put("activityId", extras.getString("actionId"));
        map.put("ver", "v4");
        map.put("key", AppKeyProvider.getAppKey(mContext.getApplicationContext()));
	map.put("keyType", "2");
	map.put("cf", LeCloudPlayerConfig.getInstance().getCf());
	map.put("spf", LeCloudPlayerConfig.getInstance().getSpf());
	map.put("pf", "android");
	return map;
    }

    @Override
    public Object parseData(Object data) {
	if (data == null)
	    return null;
	try {
	    // String.valueOf accepts whatever body object the base class passes in; a JSON syntax
	    // error is caught and returns null.
	    return ActionInfo.fromJson(new JSONObject(String.valueOf(data)));
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return null;
    }

    @Override
    public final String getUrlPath() {
        // Returns the same path that buildUrl sets.
        return "rtmp/getActivityInfoForPlayer";
    }
}
