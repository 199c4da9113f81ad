/*
 * Builds the push unregister HTTP request from six positional values: sign, apikey, token, old
 * key, servid and pkgname, in that order. It raises the read timeout above the base class default
 * and parses nothing from the reply.
 */
package com.letv.android.push.http.request;

import android.content.Context;
import android.os.Bundle;

import com.letv.coresdk.async.LetvHttpAsyncRequest;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.impl.LetvHttpBaseParameter;
import com.letv.coresdk.http.impl.LetvHttpParameter;

/**
 * 注销信息请求
 */
public class HttpPushUnregistRequest extends LetvHttpAsyncRequest {

	public HttpPushUnregistRequest(Context pContext, TaskCallBack tcb) {
		super(pContext, tcb);
	}

	@Override
	public LetvHttpBaseParameter getRequestParams(Object... parameter) {
		String sign = String.valueOf(parameter[0]);
		String api_key = String.valueOf(parameter[1]);
		String registToken = String.valueOf(parameter[2]);
		// The fourth value is sent as the appid field, separate from the current apikey carried by
		// the second value.
		String oldAPIKey = String.valueOf(parameter[3]);
		String servid = String.valueOf(parameter[4]);
		String pkgname = String.valueOf(parameter[5]);

		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		bundle.putString("apikey", api_key);
		bundle.putString("token", registToken);
		bundle.putString("appid", oldAPIKey);
		bundle.putString("servid", servid);
		bundle.putString("pkgname", pkgname);

		return new LetvHttpParameter(
				"http://api.push.platform.letv.com/unreg", "", bundle,
				8193);
	}

	@Override
	protected int getReadTimeOut() {
		// Overrides the base read timeout with 50 * 1000 = 50000.
		return 50 * 1000;
	}

	@Override
	public LetvBaseBean parseData(String dataSource) throws Exception {
		// The reply body is never inspected, so every response yields a null bean.
		return null;
	}

}
