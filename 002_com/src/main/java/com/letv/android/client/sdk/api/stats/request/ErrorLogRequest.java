package com.letv.android.client.sdk.api.stats.request;

import android.content.Context;

import java.util.Map;

/**
 * 错误日志统计
 */
public final class ErrorLogRequest extends StatsRequest{

	public ErrorLogRequest(Context context) {
		super(context);
	}

	@Override
	public final Object parseData(Object data) {
		return null;
	}

	/**
	 * The base parameters with the caller's error entries, to the "/er/" path.
	 */
	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> map = super.buildUrlParameter();
		map.putAll(extraParams);
		return map;
	}

	@Override
	public final String getPath() {
		return "/er/";
	}

}
