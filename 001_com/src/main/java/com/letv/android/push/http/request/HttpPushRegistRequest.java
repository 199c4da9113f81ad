/*
 * Builds the push registration HTTP request. The async base class calls getRequestParams with six
 * positional values, which are packed into a Bundle of named form fields. The server's reply text
 * is then passed to parseData, which delegates to RegistInfoParser. Callers must supply the values
 * in the order apikey, IMEI, IMSI, MAC, token, sign.
 */
package com.letv.android.push.http.request;

import android.content.Context;
import android.os.Bundle;

import com.letv.android.lcm.DebugLog;
import com.letv.android.push.http.parser.RegistInfoParser;
import com.letv.coresdk.async.LetvHttpAsyncRequest;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.impl.LetvHttpParameter;

/**
 * 注册信息请求
 */
public class HttpPushRegistRequest extends LetvHttpAsyncRequest {
	public final String TAG = "HttpPushRegistRequest";

	public HttpPushRegistRequest(Context pContext, TaskCallBack tcb) {
		super(pContext, tcb);
	}

	@Override
	public LetvHttpParameter getRequestParams(Object... parameter) {
		// Each value is read by fixed index, so fewer than six entries throws
		// ArrayIndexOutOfBoundsException, while a null entry becomes the literal text "null"
		// through String.valueOf.
		String apikey = String.valueOf(parameter[0]);
		String imei = String.valueOf(parameter[1]);
		String imsi = String.valueOf(parameter[2]);
		String mac = String.valueOf(parameter[3]);
		String registToken = String.valueOf(parameter[4]);
		String sign = String.valueOf(parameter[5]);

		Bundle bundle = new Bundle();
		bundle.putString("apikey", apikey);
		bundle.putString("IMEI", imei);
		bundle.putString("IMSI", imsi);
		bundle.putString("MAC", mac);
		// The registration token is sent under the DEVICEID key, not under a token key.
		bundle.putString("DEVICEID", registToken);
		bundle.putString("sign", sign);

		DebugLog.log(TAG, "RegistRequest: regiest token is----" + registToken);

		return new LetvHttpParameter("http://api.push.platform.letv.com/reg",
				"", bundle, 8193);
	}

	@Override
	public LetvBaseBean parseData(String dataSource) throws Exception {
		DebugLog.log(TAG, "regiest back data is:" + dataSource);
		// Whatever RegistInfoParser produces is cast to LetvBaseBean, so a parser result of
		// another type fails here with ClassCastException.
		return (LetvBaseBean) new RegistInfoParser().initialParse(dataSource);
	}
}
