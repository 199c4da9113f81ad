/*
 * Carries the fetch url parsed from a dispatch answer, with the answer's code stored beside it.
 */
package com.letv.android.client.loader.letvUtil;

/**
 * The dispatch answer: the location the file is fetched from.
 */
public class RealPlayUrlInfo implements BaseType {
	private String realUrl;
	private int code;

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
