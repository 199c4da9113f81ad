/*
 * Holds SDK-wide settings and starts the media core. Static state covers the host region, the app
 * context, the disconnect listener and the broadcast receiver. init stores the context, starts the
 * monitoring and ad SDKs, initialises CmfHelper, registers a receiver for six core status actions
 * and then starts the core, while destory stops it and unregisters. A lazily created singleton
 * carries per-app settings such as the device class and SSL checking, with chainable setters;
 * StatsRequest reads the device class through getCf.
 */
package com.letv.android.client.sdk.config;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.lecloud.sdk.api.ad.impl.LeTvAdImpl;
import com.letv.android.client.sdk.listener.OnInitCmfListener;
import com.letv.android.client.sdk.utils.AppInfoUtils;
import com.letv.android.client.sdk.utils.DeviceUtils;
import com.letvcloud.cmf.CmfHelper;
import com.letvcloud.cmf.utils.LocalBroadcastManager;

public class LeCloudPlayerConfig {
	public static final boolean DEBUG_PLAY_STATS = false;
	public static final int HOST_DEFAULT = 1;
	public static final int HOST_GUOGUANG = 2;
	public static final int HOST_US = 3;
	/** 当前是什么国家podId */
	private static int HOST_TYPE=HOST_DEFAULT;
	/** 调试标志 */
	public static final boolean DEBUG = false;
	/** app运行所在设备，0：手机；1：机顶盒；2：pad */
	public static final String SPF_APP = "0";
	public static final String SPF_TV = "1";
	public static final String SPF_PAD = "2";
	/** 如果app运行所在机顶盒、手机、固定1:"tv", 0:"app", 2:"pad" */
	public static final String CF_APP = "android-app";
	public static final String CF_TV = "android-tv";
	public static final String CF_PAD = "android-pad";

	public static final String CHANNEL = "letv_cloud";

	public static final String VERSION_CODE = "45";
	public static final String VERSION_NAME = "4.3.1";
	/** 本地context */
	private static Context context;

	/**
	 * 获取getContext
	 * 
	 * @return {@link Context}
	 */
	public static Context getContext() {
		return context;
	}
	
	
	/**
	 * Set through setmInitCmfListener, read when the media service disconnects, and cleared by
	 * destory.
	 */
	static OnInitCmfListener mInitCmfListener=null;
	/** The status receiver init registers and destory unregisters. */
	private static CmfStatusReceiver receiver;
	/**
	 * The callback reads this field when it fires, so a listener set after init still receives
	 * later disconnects.
	 */
	public static void setmInitCmfListener(OnInitCmfListener listener){
		mInitCmfListener=listener;
	}
	private static void initIR() {
		IRMonitor.getInstance().init(context, "YOUR_IR_APP_KEY", DeviceUtils.getDeviceId(context));
	}

	/**
	 * 初始化
	 * 
	 * @param appContext
	 *            {@link Context}
	 */
	public static void init(Context appContext) throws Exception {
		// Stored first because each later step in init reads it.
		context = appContext;

		// 初始化IR监测
		initIR();
		
		// 初始化广告配置
		Bundle params = new Bundle();
		params.putString("version_name", VERSION_NAME);
		// The region must be chosen with setHostType before init, since its current value goes
		// into the ad parameters here.
		params.putInt("host_type", HOST_TYPE);
		new LeTvAdImpl(null).init(context, params);

		CmfHelper.init(context, AppInfoUtils.getAppChannel());
		CmfHelper.getInstance().setOnStartStatusChangeListener(
				new CmfHelper.OnStartStatusChangeListener() {

					@Override
					public void onMediaServiceDisconnected() {
						// Null-checked because no listener may have been set, or destory may have
						// cleared it.
						if (LeCloudPlayerConfig.mInitCmfListener != null) {
							LeCloudPlayerConfig.mInitCmfListener.onCmfDisconnected();
						}
					}

					@Override
					public void onCdeStartComplete(int error_code) {

					}

					@Override
					public void onLinkShellStartComplete(int error_code) {

					}
				});
		receiver = new CmfStatusReceiver();
		IntentFilter filter = new IntentFilter();
		// Covers core init, link-shell auth and CDE start, each as a success and a failure action.
		filter.addAction("com.lecloud.cmf.CORE_INIT_SUCCESS");
		filter.addAction("com.lecloud.cmf.CORE_INIT_FAILED");
		filter.addAction("com.lecloud.cmf.LINKSHELL_AUTH_FAILED");
		filter.addAction("com.lecloud.cmf.LINKSHELL_AUTH_SUCCESS");
		filter.addAction("com.lecloud.cmf.CDE_START_FAILED");
		filter.addAction("com.lecloud.cmf.CDE_START_SUCCESS");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				filter);
		// Both the listener and the receiver are in place before start, so they are ready when the
		// core begins reporting.
		CmfHelper.getInstance().start();
	}
	public static void destory() {
		// Stops the media core, drops the disconnect listener and unregisters the broadcast
		// receiver, so a later init does not leave two of them.
		CmfHelper.getInstance().stop(true);
		mInitCmfListener=null;
		// Guards against destory being called before init ever created a receiver.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
	}

	/** 单例 */
	private static LeCloudPlayerConfig instance;

	private LeCloudPlayerConfig() {

	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the settings below live on
	 * it, while region and context stay static.
	 */
	public static synchronized LeCloudPlayerConfig getInstance() {
		if (instance == null) {
			instance = new LeCloudPlayerConfig();
		}
		return instance;
	}

	/** 是否开发者模式 */
	private boolean developerMode = true;
	/** 是否将日志打印到sdcard */
	private boolean printSdcardLog = false;
	/** app运行所在机顶盒、手机 */
	private String spf = SPF_APP;
	/** app运行所在机顶盒、手机 */
	private String cf = CF_APP;
	/** 是否使用直播转点播，默认否 */
	private boolean useLiveToVod;
	/** 服务器证书校验，1:校验;0:不校验；默认校验 */
	private int SSL_AUTH = 1;

	/**
	 * 获得developerMode
	 * 
	 * @return developerMode
	 */
	public boolean isDeveloperMode() {
		return developerMode;
	}

	/**
	 * 设置developerMode
	 * 
	 * @param developerMode
	 */
	public LeCloudPlayerConfig setDeveloperMode(boolean developerMode) {
		this.developerMode = developerMode;
		// Returning this lets setters chain, e.g. getInstance().setIsTv().setUseLiveToVod(true).
		return this;
	}

	/**
	 * 获得printSdcardLog
	 * 
	 * @return printSdcardLog
	 */
	public boolean isPrintSdcardLog() {
		return printSdcardLog;
	}

	/**
	 * 设置printSdcardLog
	 * 
	 * @param printSdcardLog
	 */
	public LeCloudPlayerConfig setPrintSdcardLog(boolean printSdcardLog) {
		this.printSdcardLog = printSdcardLog;
		return this;
	}

	/**
	 * 获得spf
	 * 
	 * @return spf
	 */
	public String getSpf() {
		return spf;
	}

	/**
	 * 设置为手机
	 */
	public LeCloudPlayerConfig setIsApp() {
		// spf and cf are always changed together, so each device class keeps a matching pair, e.g.
		// setIsTv gives "1" and "android-tv".
		this.spf = SPF_APP;
		this.cf = CF_APP;
		return this;
	}

	/**
	 * 设置为机顶盒
	 */
	public LeCloudPlayerConfig setIsTv() {
		this.spf = SPF_TV;
		this.cf = CF_TV;
		return this;
	}

	/**
	 * 设置为pad
	 */
	public LeCloudPlayerConfig setIsPad() {
		this.spf = SPF_PAD;
		this.cf = CF_PAD;
		return this;
	}

	/**
	 * 获得useLiveToVod
	 * 
	 * @return useLiveToVod
	 */
	public boolean isUseLiveToVod() {
		return useLiveToVod;
	}

	/**
	 * 设置useLiveToVod
	 * 
	 * @param useLiveToVod
	 */
	public LeCloudPlayerConfig setUseLiveToVod(boolean useLiveToVod) {
		this.useLiveToVod = useLiveToVod;
		return this;
	}

	/**
	 * 获得SSL_AUTH
	 * 
	 * @return SSL_AUTH
	 */
	public int getSSL_AUTH() {
		return SSL_AUTH;
	}

	/**
	 * 设置sSL_AUTH
	 * 
	 * @param sSL_AUTH
	 */
	public LeCloudPlayerConfig setSSL_AUTH(int sSL_AUTH) {
		// Stored as given; no range is checked here.
		SSL_AUTH = sSL_AUTH;
		return this;
	}

	/**
	 * 获得cf
	 * 
	 * @return cf
	 */
	public String getCf() {
		// StatsRequest compares this with CF_TV to choose which pair of device codes to send.
		return cf;
	}

	public static int getHostType() {
		return HOST_TYPE;
	}
	/**
	 * 设置国家
	 * HOST_DEFAULT 中国
	 * HOST_GUOGUANG 国广
	 * HOST_US 美国
	 */
	public static void setHostType(int newType) {
		// Static, so it changes the region for the whole process; init reads it once for the ad
		// parameters.
		HOST_TYPE = newType;
	}

	public static  String  getLangParam(){
		String langCountry="zh_CN";
		// Only HOST_US maps to en_US; HOST_DEFAULT, HOST_GUOGUANG and any other value give zh_CN.
		switch (HOST_TYPE) {
		case LeCloudPlayerConfig.HOST_US:
			langCountry="en_US";
			break;
		default:
			langCountry="zh_CN";
		}
		return langCountry;
	}
}
