package com.lecloud.sdk.api.ad;

/**
 * 类描述：广告
 */
public interface ILeTvAd extends IAd{

	/** Bundle keys of the ad progress event: position and duration of the ad stream, in ms. */
	public static final String CURRENT_POSITION = "ad_current_position";
	public static final String DURATION = "ad_duration";

	/**
	 * 描述：合并后的广告地址（7003 的 "adUrl"）
	 */
	public String getAdUrl();

	/**
	 * 描述：时间驱动
	 */
	public void adTime(int playtime);
	
	/**
	 * 描述：点击广告
	 */
	public void clickAd();
	
	/**
	 * 描述：广告播放开始
	 */
	public void onAdPlayStart();
	
	/**
	 * 描述：广告播放结束
	 */
	public void onAdPlayComplete();
	/**
	 * 描述：广告暂停
	 */
	public void onAdPaused();
	/**
	 * 描述：广告继续
	 */
	public void onAdResumed();
	/**
	 * 描述：广告加载失败
	 */
	public void onAdLoadError();
	/**
	 * 描述：实时返回当前广告播放的进度
	 * @param playtime 已经播放的进度
	 */
	public void onAdPlayProgress(int playtime);
}
