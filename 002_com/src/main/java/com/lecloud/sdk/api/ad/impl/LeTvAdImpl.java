/*
 * Runs the pre-play ad flow. init checks that the app's assets hold the ad SDK files, then
 * initialises the SDK on a background task. getAdData fetches the ad list, combineAds has the
 * server merge those ads into one stream, and the outcome reaches the AdListener as an event code
 * plus a bundle. During playback the player calls adTime with its position in the merged stream.
 * adTime maps that position to an ad by summing durations, sends complete and start events through
 * an AdEventSender bound to the current ad, and reports progress inside that ad; the click and
 * state callbacks use the same sender.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.IAdContext;
import com.lecloud.sdk.api.ad.ILeTvAd;
import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.device.DeviceIdHelper;
import com.lecloud.sdk.api.ad.device.DeviceIdentity;
import com.lecloud.sdk.api.ad.entity.AdCombineInfo;
import com.lecloud.sdk.api.ad.request.AdCombineRequest;
import com.lecloud.sdk.api.ad.request.AdDataRequest;
import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：播放广告的实现
 */
public final class LeTvAdImpl extends BaseAd implements ILeTvAd {
	private final String TAG = "LeTvAd";
	private ILeTvAdContext leTvAdContext;
	/**
	 * Sum of the durations of the ads kept by the combine answer; reset to 0 at each getAdData
	 * call.
	 */
	private int totalDuration = 0;
	/**
	 * The ads kept by the combine step, in stream order. It stays null until a combine answer has
	 * a non-empty ahs, and adTime and clickAd do nothing while it is null.
	 */
	private ArrayList<AdElementMime> adElements;
	private ArrayList<String> clickUrls;
	/**
	 * Starts at -1, so the first adTime call always counts as an ad switch. Once playback passes
	 * the last ad it equals adElements.size().
	 */
	private int currentIndex = -1;
	/**
	 * Null until adTime first starts an ad; every event method sends nothing while it is null.
	 */
	private AdEventSender adEventSender;
	/**
	 * Optional "mark" value passed on to the combine request; it keeps the value from the previous
	 * call when getAdData gets a null bundle.
	 */
	private String mark;
	/** The combined ad url of the last answer with ads kept. */
	private String adUrl;
	
	public LeTvAdImpl(
			ILeTvAdContext adContext) {
		super(adContext);
		this.leTvAdContext = adContext;
	}
	
	/**
	 * 初始化内核
	 * 
	 * @param context
	 *            环境对象
	 * @param bundle
	 *            初始化参数，包含 version_name
	 */
	@Override
	public final void init(final Context context, final Bundle bundle) throws Exception {
		// Only top-level asset names are listed here. The search needs three names at that level,
		// plus two files listed inside the ad_jars directory.
		AssetManager manager = context.getAssets();
		String[] files = manager.list("");
		//要寻找的文件
		String[] targetFiles = {"arkapsconf.json", "sdkconfig.xml", "ad_jars"};
		
		boolean foundFlag = false;
		// The nested loops only test whether each name is present, so the order of the listing
		// does not matter. The labelled break ends the whole search at the first full match.
		lbReturn: for (String file : files) {
			if (file.equals(targetFiles[0])) {			//arkapsconf.json
					for (String file2 : files) {
						if (file2.equals(targetFiles[1])) {		//sdkconfig.xml
								for (String file3 : files) {
										if (file3.equals(targetFiles[2])) {		//ad_jars 文件夹
												String dirPath = file3;
												String[] files_jars = manager.list(dirPath);
												for (String file4 : files_jars) {
														if (file4.equals("ad_jarsconfig.xml")) {		//ad_jarsconfig.xml
																for (String file5 : files_jars) {
																		if (file5.equals("Letv_Ads.apk")) {		//Letv_Ads.apk
																			BaseAd.assetsFound = true;
																			foundFlag = true;
																			break lbReturn;
																		}
															}
														}
												}
										}
								}
						}
				}
			}
		}
		
		// Thrown before any background work starts, so the caller learns at once that SDK setup
		// will not run.
		if (!foundFlag) {
			throw new Exception("Some Assets Files are missed, please check demo app");
		}
		
		// SDK setup runs off the calling thread, and init returns before it finishes. Any
		// exception inside it is caught and ignored, so a setup failure, including one from a null
		// bundle, is never reported.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				run();
				return null;
			}

			private void run(){
				try{
					JarUtil.initJars(context);
					String verName = bundle.getString("version_name");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("cuid", DeviceIdHelper.buildDeviceId(context));
					// 初始化平台
					params.put("p1", leTvAdContext.P1 + "");
					params.put("p2", leTvAdContext.P2 + "");
					params.put("p3", leTvAdContext.P3 + "");
					// 产品版本号
					params.put("pv", verName);
					params.put("pcode", "YOUR_PCODE");
					params.put("isTest","0");
					params.put("isDebug","1");
					params.put("mac", DeviceIdentity.getMacAddress(context));
					// The same MAC value is sent as both mac and wmac.
					params.put("wmac", DeviceIdentity.getMacAddress(context));
					params.put("im",  DeviceIdentity.getDeviceId(context));
					params.put("imsi",  DeviceIdentity.getImsi(context));
					// setShowAd and setIsVip run only if initAd returns without throwing.
					AdSDKManagerProxy.getInstance(context).initAd(context, params);
					// sdk是否显示广告
					AdSDKManagerProxy.getInstance(context).setShowAd(true);
					// 是否为VIP视频
					AdSDKManagerProxy.getInstance(context).setIsVip(false);
					
				} catch (Exception e) {
					// 初始化失败时忽略
				}
			}
		}.execute();
	}

	/**
	 * 描述：获取广告数据.
	 */
	@Override
	public final void getAdData(final Bundle adParams) {
		//重置时长
		totalDuration = 0;
		// With no request context, the listener gets code 7001 at once and no request is built.
		if(leTvAdContext == null){
			showNoAdError(7001);
			return;
		}
		if(adParams != null){
			mark = adParams.getString("mark");
		}
		AdDataRequest adDataRequest = new AdDataRequest();
		adDataRequest.setAdContext(leTvAdContext);
		// The data-return callback is empty; only the result listener below moves the flow on.
		adDataRequest.setAdServiceListener(new IAdServiceListener() {
			@Override
			public void onAdDataReturn(String pt, String marktype, long time,
					String adsdk) {
			}

		});
		adDataRequest.setOnResultListener(new HttpRequest.OnResultListener() {
			@Override
			public void OnRequestResult(HttpRequest request, Object result) {
				// A result that is not an AdInfo, or an AdInfo with no ads, ends in error 7000;
				// otherwise the ad list goes on to combineAds.
				if(result != null && result instanceof AdInfo){
					AdInfo adInfo = (AdInfo) result;
					ArrayList<AdElementMime> elementMimes = adInfo.adLists;
					if(elementMimes.size() > 0){
						combineAds(elementMimes);
					}else{
						showNoAdError(7000);
					}
				}else{
					showNoAdError(7000);
				}
			}
		});
		adDataRequest.executeOnPoolExecutor();
	}
	
	/**
	 * Sends all media URLs in one POST so the server can merge them. The answer's ahs field holds
	 * one comma-separated flag per input ad, in input order, and an ad is kept when its flag is
	 * above 0.
	 */
	public final void combineAds(final ArrayList<AdElementMime> elementMimes){
		AdCombineRequest combineRequest = new AdCombineRequest();
		combineRequest.setMark(mark);
		StringBuilder urls = new StringBuilder();
		int size = elementMimes.size();
		// Each URL gets a fixed suffix, and the entries are joined by "|". For two ads A and B the
		// value is "A&m3v=1&tss=ios|B&m3v=1&tss=ios".
		for (int i = 0; i < size; i++) {
			AdElementMime adElementMime = elementMimes.get(i);
			urls.append(adElementMime.mediaFileUrl);
			urls.append("&m3v=1&tss=ios");
			if (i < elementMimes.size() - 1) {
				urls.append("|");
			}
		}
		combineRequest.setAdUrls(urls.toString());
		combineRequest.addDefaultParams();
		combineRequest.setVideoUrl(leTvAdContext.getVideoUrl());
		combineRequest.setRequestMethod(HttpRequest.METHOD_POST);
		combineRequest.setOnResultListener(new HttpRequest.OnResultListener() {
			@Override
			public void OnRequestResult(HttpRequest request, Object result) {
				// A null answer, an empty ahs, or no kept ads all end in error 7003.
				if(result != null){
					final AdCombineInfo adCombineInfo = (AdCombineInfo) result;
					String c_Str = adCombineInfo.ahs;
					if(TextUtils.isEmpty(c_Str)){
						showNoAdError(7003);
					}else{
						// Flag i belongs to input ad i. With three ads and ahs "1,0,2", ads 0 and
						// 2 are kept and their durations are summed into totalDuration; ad 1 is
						// dropped. Each flag must parse as an integer.
						String[] checks = c_Str.split(",");
						adElements = new ArrayList<AdElementMime>();
						clickUrls = new ArrayList<String>();
						int add_ct = 0;
						for (int i = 0; i < checks.length; i++) {
							if(checks[i] != null &&
									Integer.valueOf(checks[i]) > 0){
								adElements.add(elementMimes.get(i));
								clickUrls.add(elementMimes.get(i).getClickThrough());
								add_ct += 1;
								totalDuration += elementMimes.get(i).duration;
							}else{
								new StringBuilder("Ad Combine failed").append(elementMimes.get(i).getShortPath()).toString();
							}
						}
						// Success is also reported as code 7003, but with status_code 80000; the
						// no-ad case uses 80001. Listeners must therefore check status_code.
						if(add_ct > 0){
							String erroMsg = "";
							Bundle adBundle = new Bundle();
							adBundle.putInt("status_code", 80000);
							adBundle.putString("error_msg", erroMsg);
							adBundle.putInt("adDuration", totalDuration);
							adBundle.putSerializable("adElements", adElements);
							// muri is the merged stream URL. It is stored for getAdUrl and also
							// sent in the bundle.
							adUrl = adCombineInfo.muri;
							adBundle.putString("adUrl", adCombineInfo.muri);
							adListener.onAdEvent(7003, adBundle);
						}else{
							showNoAdError(7003);
						}
					}
				}else{
					showNoAdError(7003);
				}
			}
		});
		combineRequest.executeOnPoolExecutor();
	}
	
	/**
	 * Every failure path reports here with status_code 80001 and the shared no-ad message, and
	 * erroCode tells which step failed. setAdListener must already have been called, because
	 * adListener is used without a null check.
	 */
	private void showNoAdError(int erroCode){
		String erroMsg = IAdContext.MSG_AD_NO_EXIST;
		Bundle adBundle = new Bundle();
		adBundle.putInt("status_code", 80001);
		adBundle.putString("error_msg", erroMsg);
		adListener.onAdEvent(erroCode, adBundle);
	}

	/**
	 * Adds up ad durations until the running total reaches the given time. A time exactly on a
	 * boundary belongs to the earlier ad. With durations 15 and 30: time 15 gives 0, 16 gives 1,
	 * and 46 gives 2, which equals the list size. Returns 0 when adElements is null.
	 */
	private int findAdIndex(int time) {
		int result = 0;
		int duration = 0;
		if (adElements != null) {
			for (int i = 0; i < adElements.size(); i++) {
				duration += adElements.get(i).duration;
				if(time <= duration){
					result = i;
					return result;
				}
			}
			result = adElements.size();
		}
		return result;
	}
	
	@Override
	public final String getAdUrl() {
		return adUrl;
	}

	/**
	 * 描述：时间驱动
	 */
	@Override
	public final void adTime(int playtime) {
		// Does nothing until a combine answer has produced the ad list.
		if (adElements != null) {
			// A change of index means the stream crossed an ad boundary. The ad that was playing
			// gets a complete event, then the new ad, if one remains, gets a start event.
			if (currentIndex != findAdIndex(playtime)) {
				currentIndex = findAdIndex(playtime);
				// 广告切换：结束上一条，开始当前一条
				if (adEventSender != null) {
					if (currentIndex > 0 && currentIndex < adElements.size() - 1) {
						adEventSender = new AdEventSender(leTvAdContext.getContext(), adElements.get(currentIndex - 1));
					}
					onAdPlayComplete();
				}
				// Past the last ad the sender is not rebound and no ad starts.
				if (currentIndex < adElements.size()) {
					adEventSender = new AdEventSender(leTvAdContext.getContext(),adElements.get(currentIndex));
					onAdPlayStart();
				}

			}
			// Progress is measured from the start of the current ad. With durations 15 and 30 and
			// playtime 20, the index is 1, so 15 is subtracted and 5 is sent. A playtime of 0 or
			// less sends no progress.
			if (playtime > 0) {
				// 上报当前广告内的播放进度
				int adIndex = currentIndex;
				int currentPlaytime = playtime;
				if (adElements != null && adElements.size() > 0) {
					int lastTime = 0;
					if (adIndex > 0) {
						for (int i = 0; i < adIndex; i++) {
							lastTime += adElements.get(i).duration;
						}
						currentPlaytime = playtime - lastTime;
					}else{
						currentPlaytime = playtime;
					}
				}else{
					currentPlaytime = playtime;
				}
				onAdPlayProgress(currentPlaytime);
			}
		}

	}
	
	/**
	 * 描述：点击广告
	 */
	@Override
	public final void clickAd() {
		// Sends event 102 for the ad the sender is bound to, and only while the index is still
		// inside the ad list.
		if (adElements != null && currentIndex < adElements.size()) {
			if (adEventSender != null) {
				adEventSender.sendEvent(102, null);
			}
		}
	}

	@Override
	public final void onAdPlayStart() {
		// Each state callback sends its own fixed code through the current sender and does nothing
		// before adTime has started an ad.
		if (adEventSender != null) {
			adEventSender.sendEvent(201, null);
		}
	}

	@Override
	public final void onAdLoadError() {
		if (adEventSender != null) {
			adEventSender.sendEvent(213, null);
		}
	}

	@Override
	public final void onAdPlayComplete() {
		if (adEventSender != null) {
			adEventSender.sendEvent(204, null);
		}
	}

	@Override
	public final void onAdResumed() {
		if (adEventSender != null) {
			adEventSender.sendEvent(203, null);
		}
	}

	@Override
	public final void onAdPaused() {
		if (adEventSender != null) {
			adEventSender.sendEvent(202, null);
		}
	}

	@Override
	public final void onAdPlayProgress(int playtime) {
		// The offset inside the current ad is sent with event 217 under the key
		// key_ad_current_play_progress.
		if (adEventSender != null) {
			Bundle playTime = new Bundle();
			playTime.putInt("key_ad_current_play_progress",
					playtime);
			adEventSender.sendEvent(217,
					playTime);
		}
	}

}
