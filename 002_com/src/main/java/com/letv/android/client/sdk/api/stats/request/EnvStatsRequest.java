/*
 * Sends an environment report to the stats host's "/env/" path: the base stats parameters plus CPU
 * info, the Wi-Fi SSID and fixed location fields.
 */
package com.letv.android.client.sdk.api.stats.request;

import android.content.Context;
import android.text.TextUtils;

import com.letv.android.client.sdk.utils.CpuUtils;
import com.letv.android.client.sdk.utils.DeviceUtils;

import java.util.Map;

/**
 * 环境信息统计
 */
public final class EnvStatsRequest extends StatsRequest{

	public EnvStatsRequest(Context context) {
		super(context);
	}

	@Override
	public final Map<String, String> buildUrlParameter() {
		Map<String, String> map = super.buildUrlParameter();
		map.put("src", "pl");
		try {
			// A failure reading CPU info is printed and leaves "cs" out instead of failing the
			// build.
			map.put("cs", CpuUtils.getCpuInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(DeviceUtils.getSsid(mContext))){
			map.put("ssid", "");
		}else{
			// Quotes are stripped, so "\"home\"" is sent as home.
			map.put("ssid", DeviceUtils.getSsid(mContext).replaceAll("\"", ""));
		}
		map.put("lo", "-");
		map.put("la", "-");
		map.putAll(extraParams);
		return map;
	}

	@Override
	public final Object parseData(Object data) {
		return null;
	}

	@Override
	public final String getPath() {
		return "/env/";
	}

}
