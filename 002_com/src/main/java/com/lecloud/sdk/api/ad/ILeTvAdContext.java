/*
 * Describes the parameters an ad request reads: an Android context, several string identifiers, a
 * video URL and a request type, each as a getter/setter pair. The constants give the request-type
 * values and the fixed platform values that LeTvAdImpl sends as p1, p2 and p3 when it initialises
 * the ad SDK.
 */
package com.lecloud.sdk.api.ad;

import android.content.Context;

public interface ILeTvAdContext extends IAdContext {
	public Context getContext();
	public void setContext(Context context);
	
	public String getArkId();
	public void setArkId(java.lang.String arkId);
	
	public String getVid();
	public void setVid(String vid);
	
	public String getVlen();
	public void setVlen(String vlen);
	
	public String getSid();
	public void setSid(String sid);
	
	public String getExt();
	public void setExt(String ext);

	public String getVideoUrl();
	public void setVideoUrl(String videoUrl);
	
	public int getAdReqType();
	public void setAdReqType(int adReqType);
	
	/**请求类型：点播*/
	public static final int REQ_VOD = 1;
	/**请求类型：直播*/
	public static final int REQ_LIVE = 2;
	
	/** 请求 p1 参数 */
	public static final int P1 = 3;
	/** 请求 p2 参数 */
	public static final int P2 = 32;
	/** 请求 p3 参数 */
	public static final int P3 = 322;
	
	/** 广告版本号 */
	public static final String VERSION = "4.0";
	/**请求类型：轮播*/
	public static final int REQ_LOOP = 3;
	/**请求类型：离线播放*/
	public static final int REQ_OFFLINE = 4;
}
