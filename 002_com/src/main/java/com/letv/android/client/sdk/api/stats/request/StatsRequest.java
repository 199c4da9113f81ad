/*
 * Common base for the stats reports. It builds an http URL on the host resolved for "STATS", with
 * a path each subclass supplies, and a parameter map of device, OS, network and screen facts.
 * Subclasses call super.buildUrlParameter(), add their own keys and then merge extraParams with
 * putAll, so caller entries override same-named keys and setExtraParams must have been called
 * beforehand.
 */
package com.letv.android.client.sdk.api.stats.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;
import com.letv.android.client.sdk.utils.DeviceUtils;
import com.letv.android.client.sdk.utils.ScreenSizeUtils;
import com.letvcloud.cmf.CmfHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class StatsRequest extends HttpRequest {
	protected Map<String, String> extraParams;

	public StatsRequest(Context context) {
		setContext(context);
	}

	public final void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
	}

	@Override
	public Uri.Builder buildUrl() {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority(new HostSelector().resolveHost("STATS"));
		String path = getPath();
		// A null path from a subclass leaves the URL with only the scheme and host.
		if (null != path) {
			builder.path(path);
		}
		return builder;
	}

	@Override
	public Map<String, String> buildUrlParameter() {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("ver", "3.0.5");
		map.put("p1", "3");
		
		// The device class comes from the config singleton: after setIsTv() the TV pair is sent,
		// and for phone or pad the other pair.
		if(LeCloudPlayerConfig.getInstance().getCf().equals(LeCloudPlayerConfig.CF_TV)){
			map.put("p2", "33");
			map.put("p3", "330");
		}else{
			map.put("p2", "32");
			map.put("p3", "322");
		}
		
		map.put("auid", DeviceUtils.getAuid(mContext));
		map.put("nt", DeviceUtils.getNetworkType(mContext));
		// A fresh random number in [0, 1) on each build, so two otherwise identical reports still
		// differ.
		map.put("r", Math.random() + "");

		Pair<Integer, Integer> pair = ScreenSizeUtils.getScreenSize(mContext);

		map.put("mac", DeviceUtils.getMacAddress(mContext));
		map.put("os", "android");
		map.put("osv", Build.VERSION.RELEASE);
		map.put("app", LeCloudPlayerConfig.VERSION_NAME);
		map.put("bd", DeviceUtils.getBrand());
		map.put("xh", DeviceUtils.getModel());
		// The pair's first and second values joined by "_", e.g. 1080 and 1920 give 1080_1920.
		map.put("ro", pair.first + "_" + pair.second);

		map.put("cdev", CmfHelper.getInstance().getCdeVersion());
		map.put("caid", "600");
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

	public abstract String getPath();
}
