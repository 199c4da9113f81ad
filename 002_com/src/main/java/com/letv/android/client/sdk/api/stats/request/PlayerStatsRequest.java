/*
 * Sends a playback log to the stats host's "/cloud_pl/" path, adding the player version, a
 * creation timestamp and fixed flags to the base stats parameters, then the caller's entries.
 */
package com.letv.android.client.sdk.api.stats.request;

import android.content.Context;

import com.letv.android.client.sdk.config.LeCloudPlayerConfig;

import java.util.Map;

/**
 * 播放日志统计
 */
public final class PlayerStatsRequest extends StatsRequest {

	public PlayerStatsRequest(Context context) {
		super(context);
	}

	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> map = super.buildUrlParameter();
		map.put("pv", LeCloudPlayerConfig.VERSION_NAME);
		map.put("pcode", "-");
		map.put("prl", "0");
		// Wall-clock milliseconds taken at build time, so each build of the same request carries a
		// new value.
		map.put("ctime", System.currentTimeMillis() + "");
		map.put("ipt", "0");
		map.put("owner", "1");
		map.putAll(extraParams);
		return map;
	}

	@Override
	public final Object parseData(Object data) {
		return null;
	}

	@Override
	public final String getPath() {
		return "/cloud_pl/";
	}

}
