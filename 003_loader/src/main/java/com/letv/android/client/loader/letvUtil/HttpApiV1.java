/*
 * Gives one process-wide entry point for the video API. The singleton owns a single pooled client
 * wrapped in HttpApiWithAuth. It fills the video-file query into the base URL and parses the reply
 * into a VideoFile. It also probes a URL for its status code and parses a download reply into a
 * real URL.
 */
package com.letv.android.client.loader.letvUtil;

import android.content.Context;

import com.letv.android.client.loader.utils.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpApiV1 {
	public static final String TAG = "HttpApiV1";
	public static HttpApiV1 mHttpApiV1 = null;
	
	private HttpApiWithAuth mHttpApi = null;
	private final DefaultHttpClient mHttpClient = AbstractHttpApi.createHttpClient();

	private final String mApiBaseUrl = "http://api.video-app.example/android/mindex.phtml";
	public static final String GET_VIDEO_FILE_URL  = "?mod=minfo&ctl=videofile&act=index&mmsid=%1$s&videoformat=%2$s&pcode=%3$s&version=%4$s";
	

	private HttpApiV1(Context context) {
		mHttpApi = new HttpApiWithAuth(mHttpClient, context);
	}
	
	/**
	 * The instance is created on the first call. Later calls return that same instance and ignore
	 * the context they pass.
	 */
	public static HttpApiV1 getInstance(Context context) {
		if (mHttpApiV1 == null) {
			mHttpApiV1 = new HttpApiV1(context);
		}
		return mHttpApiV1;
	}
	
	public VideoFile getVideoFile(String mmsid, String videoFormat, String pcode, String version) throws Exception{
		// The positional markers take the arguments in order; mmsid "m1", format "", pcode "p" and
		// version "v" give ...&mmsid=m1&videoformat=&pcode=p&version=v.
		String url = String.format(mApiBaseUrl + GET_VIDEO_FILE_URL, mmsid, videoFormat, pcode, version);
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		Constants.debug("获取VideoFile："+url);
		return (VideoFile)mHttpApi.doHttpRequest(httpGet, new VideoFileParser());
	}
	
	public int getResponseCode(String url) throws Exception{
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		// This makes a single attempt with no retry. Because redirects are off, a 3xx is returned
		// as is.
		HttpResponse response = mHttpApi.executeHttpRequest(httpGet);
		// Only the code is wanted: the body is read off so the pooled connection is freed.
		EntityUtils.consume(response.getEntity());
		return response.getStatusLine().getStatusCode();
	}
	
	public String getDownloadUrl(String url) throws Exception{
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		// The reply's "location" field, read by RealPlayUrlInfoParser, becomes the returned URL.
		RealPlayUrlInfo info =(RealPlayUrlInfo)mHttpApi.doHttpRequest(httpGet, new RealPlayUrlInfoParser());
		return info.getRealUrl();
	}
}
