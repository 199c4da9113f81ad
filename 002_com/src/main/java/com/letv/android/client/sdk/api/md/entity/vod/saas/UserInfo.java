/*
 * Reads userid from the userinfo JSON, giving "" when it is absent.
 */
package com.letv.android.client.sdk.api.md.entity.vod.saas;

import org.json.JSONObject;

/**
 * "userinfo" of the SAAS play answer.
 */
public class UserInfo {
	private final JSONObject json;

	UserInfo(JSONObject json) {
		this.json = json;
	}

	public String getUserId() {
		return json.optString("userid");
	}
}
