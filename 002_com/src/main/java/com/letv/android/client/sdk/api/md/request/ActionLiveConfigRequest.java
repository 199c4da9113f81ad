/*
 * Requests an activity's player configuration and parses it into ActionLiveConfig. The caller sets
 * activityId before execution, and the query adds the device IP and fixed values. The host comes
 * from HostSelector under ACTION_COVER_CONFIG, and headers and client parameters are empty maps. A
 * null body or any parse exception yields null, which ActionMediaData treats as a failure.
 */
package com.letv.android.client.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.api.md.entity.action.ActionLiveConfig;
import com.letvcloud.cmf.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动直播 配置信息
 */

public class ActionLiveConfigRequest extends HttpRequest {
    protected Bundle extras;
    public final void setExtras(Bundle extra) {
        this.extras = extra;
    }

    private String activityId;
    public final void setActivityId(String activityId) {
	this.activityId = activityId;
    }

    @Override
    public Uri.Builder buildUrl() {
	Uri.Builder builder = new Uri.Builder();
	builder.scheme("http");
	builder.authority(new HostSelector().resolveHost("ACTION_COVER_CONFIG"));
	builder.path("rtmp/getPlayerConfigeration");
	return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
	Map<String, String> map = new HashMap<String, String>();
	// Null unless setActivityId was called; ActionMediaData passes the id from the cached
	// ActionInfo.
	map.put("activityId", activityId);
	map.put("ip", NetworkUtils.getIP());
	map.put("lientType", "3");
	map.put("ver", "v4");
	return map;
    }

    @Override
    public Object parseData(Object data) {
	if (data == null)
	    return null;
	try {
	    return ActionLiveConfig.fromJson(new JSONObject(String.valueOf(data)));
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
	return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
	return new HashMap<String, String>();
    }
}
