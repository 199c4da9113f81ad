/*
 * String keys for the Bundle entries the SDK passes around, covering results, play parameters, ad
 * data and task settings, plus the int values stored under the play-mode key. The download center
 * builds its VOD request Bundle from these keys, filling the uuid, vuid, user key, check code and
 * pay name from the download item.
 */
package com.letv.android.client.sdk.constant;

public interface PlayerParams {

	/** SDK返回的结果code */
	String KEY_RESULT_STATUS_CODE = "status_code";
	/**
	 * Stats code and content form their own pair of keys, separate from the result status code key
	 * above.
	 */
	String KEY_STATS_CODE = "stats_code";// 统计状态码
	String KEY_STATS_CONTENT = "stats_content";// 统计内容
	String KEY_HTTP_CODE = "http_code";
	String KEY_RESULT_ERROR_CODE = "error_code";
	String KEY_RESULT_ERROR_MSG = "error_msg";
	String KEY_RESULT_DATA = "data";

	/** 播放模式，目前只有点播、直播之分 */
	String KEY_PLAY_MODE = "playMode";// 传递一个 int 值 {@link #VALUE_PLAYER_LIVE}

	/** 播放参数数据key值 */
	// 视频资源ID
	String KEY_PLAY_UUID = "uuid";
	String KEY_PLAY_VUID = "vuid";
	String KEY_PLAY_CHECK_CODE = "checkCode";
	String KEY_PLAY_PAYNAME = "payname";
	// 用户账户信息
	String KEY_PLAY_USERKEY = "userkey";
	String KEY_PLAY_PU = "pu";// 包月用户标识
	String KEY_PLAY_RAN = "ran";
	// 直播相关参数
	String KEY_PLAY_LIVEID = "liveid";
	String KEY_PLAY_STREAMID = "streamid";
	String KEY_PLAY_ACTIONID = "actionId";
	String KEY_PLAY_USEHLS = "usehls";
	String KEY_PLAY_ISLETV = "isletv";
	String KEY_PLAY_BUSINESSLINE = "businessline";
	String KEY_PLAY_CUSTOMERID = "customerId";
	// 持续运营数据上报sdk数据统计上报
	String KEY_PLAY_BUFFERPERCENT = "bufferpercent";
	// 广告请求缓存大小
	String KEY_VIDEO_BUFFER = "videobuff";
	// 宽高参数
	String KEY_WIDTH = "width";
	String KEY_HEIGHT = "height";
	// 广告参数
	String KEY_AD_URL = "adUrl";
	String KEY_AD_DURATION = "adDuration";
	String KEY_AD_ELEMENTS = "adElements";

	// SDK的相关设置参数
	/** 重试次数 */
	String KEY_TASK_RETRY = "task_retry";
	/** 线路切换标记 */
	String KEY_TASK_SWITCH = "task_switch";

	/** 直播和点播参数 */
	int VALUE_PLAYER_VOD = 10000;
	/**
	 * These values go under KEY_PLAY_MODE: VOD is 10000, and the three live variants follow at
	 * 10001 to 10003.
	 */
	int VALUE_PLAYER_LIVE = 10001;
	int VALUE_PLAYER_ACTION_LIVE = 10002;
	int VALUE_PLAYER_MOBILE_LIVE = 10003;

	/** 内核的错误信息 */
	String KEY_PLAYER_ERROR_WHAT = "error_what";
	/**
	 * This key and the one above carry the kernel's error what and extra values as two separate
	 * entries.
	 */
	String KEY_PLAYER_ERROR_EXTRA = "error_extra";

	/** 活动直播的参数 */
	String KEY_ACTION_CUID = "cuid";
	String KEY_ACTION_UTOKEN = "utoken";

}
