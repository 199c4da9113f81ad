/*
 * Resolves a download URL for one video. It fetches the video file's scheduling addresses, then
 * probes them in order for one that answers 200. Finally it asks that address for the real
 * download location. All network calls go through the shared HttpApiV1 instance.
 */
package com.letv.android.client.loader.letvUtil;

import android.content.Context;

import com.letv.android.client.loader.utils.Constants;

import org.apache.http.HttpStatus;

public class LetvUtil {
	private static final String TAG = LetvUtil.class.getSimpleName();

	public static final String URL = "http://api.video-app.example/android/mindex.phtml";

	String mmsid;
	boolean isHd;
	String pcode;
	String version;
	Context mContext;

	public LetvUtil(String mmsid, boolean isHd,	String pcode,String version,Context context) {
		this.mmsid = mmsid;
		this.isHd = isHd;
		this.pcode = pcode;
		this.version = version;
		mContext = context;
	}

	public String[] getDDUrls() throws Exception{
		// An empty format string is sent as the videoformat query value.
		String format = "";
		VideoFile videoFile = HttpApiV1.getInstance(mContext).getVideoFile(mmsid, format, pcode, version);
		// Slot 0 holds the main address and slots 1 to 3 hold the three backups, in the order they
		// are probed.
		String[] urls =  new String[4];
		VideoFile.VideoSchedulingAddress videoSchedulingAddress = null;
		if(isHd){
			Constants.debug("高清调度地址");
			// High definition uses the Mp4_1000 address and falls back to Mp4_350 when there is
			// none.
			videoSchedulingAddress = videoFile.getMp4_1000();
			if(null == videoSchedulingAddress){
				Constants.debug("没有高清调度地址，使用普通调度地址");
				videoSchedulingAddress = videoFile.getMp4_350();
			}
			urls[0] = videoSchedulingAddress.getMainUrl();
			urls[1] = videoSchedulingAddress.getBackUrl0();
			urls[2] = videoSchedulingAddress.getBackUrl1();
			urls[3] = videoSchedulingAddress.getBackUrl2();
		}else{
			Constants.debug("普通调度地址");
			videoSchedulingAddress = videoFile.getMp4_350();
			urls[0] = videoSchedulingAddress.getMainUrl();
			urls[1] = videoSchedulingAddress.getBackUrl0();
			urls[2] = videoSchedulingAddress.getBackUrl1();
			urls[3] = videoSchedulingAddress.getBackUrl2();
		}
		return urls;
	}

	public String getRealUrl() throws Exception{
		String[] urls = getDDUrls();
		for(String url : urls){
			// Each address is probed in order. For example, if the main address gives 404 and
			// backup 0 gives 200, backup 0 is returned.
			int statusCode = HttpApiV1.getInstance(mContext).getResponseCode(url);
			if(statusCode == HttpStatus.SC_OK){
				Constants.debug("code=200,调度地址:"+url);
				return url;
			}else if(statusCode == 426){
				Constants.debug("code=426,重新获取调度地址:"+url);
				 // A 426 abandons the remaining addresses and starts over, fetching a fresh video
				 // file through getDDUrls.
				 return getRealUrl();
			}
		}
		// The method returns null when no address answered 200 or 426.
		return null;
	}
	
	public String getDownloadUrl() throws Exception {
		String ddUrlCanGetDownload = getRealUrl();
		Constants.debug("使用的调度地址: "+ddUrlCanGetDownload);
		String downloadUrl = HttpApiV1.getInstance(mContext).getDownloadUrl(ddUrlCanGetDownload);
		Constants.debug("下载地址: "+downloadUrl);
		return downloadUrl;
	}

}
