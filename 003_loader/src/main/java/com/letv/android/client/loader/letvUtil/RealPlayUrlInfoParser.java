/*
 * Builds a RealPlayUrlInfo from the object's "location" string and marks it with code 200.
 * getString throws JSONException when that key is missing, and JSONUtils.consume rewraps it.
 */
package com.letv.android.client.loader.letvUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class RealPlayUrlInfoParser extends LetvMainParser<RealPlayUrlInfo> {

	@Override
	public RealPlayUrlInfo parse(JSONObject json) throws JSONException {
		RealPlayUrlInfo realPlayUrlInfo = new RealPlayUrlInfo();
		realPlayUrlInfo.setRealUrl(json.getString("location"));
		realPlayUrlInfo.setCode(HttpStatus.SC_OK);
		return realPlayUrlInfo;
	}

}
