/*
 * Builds a playback feedback report as a plain HTTP request to "/sdk/epl" on the host resolved for
 * feedback logs, with no parsed response. Unlike the stats requests, it extends HttpRequest
 * directly and takes its tag and URL through the constructor. Its query holds fixed SDK identity
 * fields merged with the caller's parameters.
 */
package com.letv.android.client.sdk.api.stats.request;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放反馈接口
 */
public final class FeedbackLogRequest extends HttpRequest {

	protected Map<String, String> extraParams;

	public FeedbackLogRequest(Context context, String tag, String url) {
		super(context, tag, url);
	}

	public final void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
	}

	@Override
	public final Uri.Builder buildUrl() {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority(new HostSelector().resolveHost("FEED_BACK_LOG"));
		builder.path("/sdk/epl");
		return builder;
	}

	@Override
	public final Object parseData(Object obj) {
		return null;
	}

	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ver", "1.0");
		map.put("p3", "android");
		map.put("leid", mContext.getPackageName());
		map.put("pver", LeCloudPlayerConfig.VERSION_NAME);
		map.put("mtype", "cloud");
		
		map.put("type", "1");
		
		// setExtraParams must be called first, since putAll on a null map throws. Caller keys
		// replace the fixed ones above, e.g. a caller "type" of "2" wins over "1".
		map.putAll(extraParams);
		return map;
	}

	@Override
	public final Map<String, String> buildHttpHeadParameter() {
		return new HashMap<String, String>();
	}

	@Override
	public final Map<String, String> buildHttpClientParameter() {
		return new HashMap<String, String>();
	}

}
