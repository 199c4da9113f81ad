package com.letv.android.client.sdk.api.stats.request;

import android.content.Context;

/**
 * 错误日志统计
 */
public final class ErrorLogRequest extends StatsRequest{

	public ErrorLogRequest(Context context) {
		super(context);
	}

	@Override
	public final Object parseData(Object arg0) {
		return null;
	}

	/**
	 * Keeps the base parameter set unchanged and only targets the "/er/" path.
	 */
	@Override
	public final String getPath() {
		return "/er/";
	}

}
