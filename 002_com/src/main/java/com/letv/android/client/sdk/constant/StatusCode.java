/*
 * Int status codes the SDK reports, grouped by where they come from. Kernel playback codes are in
 * 5000xx, media-data results in 6000xx and ad results in 8000x. Media-data error details are small
 * numbers in blocks per service: SDK and live basics, live server, action live, CDE, GPC, VOD
 * parsing, dispatch, video/play and user feedback. No two small detail codes share a value, so one
 * int names its block by range.
 */
package com.letv.android.client.sdk.constant;

public interface StatusCode {

	/** SDK 内核播放状态码 */
	/**
	 * 内核prepare或openfile错误；参数判断：config服务异常、文件下载异常、url异常；绑定PlayerView异常
	 */
	int PLAY_ERROR_PREPARE = 500001;
	/**
	 * Decode failure shares the 5000xx kernel range with the prepare error, and the kernel codes
	 * fill 500001 to 500008 with no gaps.
	 */
	int PLAY_ERROR_DECODE = 500002;
	// Player内核中停止或者结束的状态，不会走到 error()方法，目前只有在调用release的时候释放内核
	int PLAY_ERROR_UNKNOWN = 500003;
	/**
	 * Buffering start and end are info codes, not errors, even though they share the kernel range
	 * with the error codes.
	 */
	int PLAY_INFO_BUFFERING_START = 500004;
	int PLAY_INFO_BUFFERING_END = 500005;
	int PLAY_INFO_VIDEO_RENDERING_START = 500006;
	/** 当前播放时间段没有广告资源 */
	int PLAY_ERROR_NOADASSETS = 500007;
	/** 服务器http请求没有网络 */
	int PLAY_ERROR_NONETWORK = 500008;

	/** MediaData 相关返回码 */
	// 视频/直播/活动直播/栏目直播/pc直播信息获取成功
	int MEDIADATA_SUCCESS = 600001;
	/**
	 * 点播、直播请求服务器错误，包括鉴权失败等，参数调用错误，应该是应用方一些错误，这些错误的提示文案从errorMsg上获取
	 */
	int MEDIADATA_SERVER_ERROR = 600003;
	// 乐云网络请求的错误直播走的
	int MEDIADATA_NETWORK_ERROR = 600004;
	// 点播网络请求
	int MEDIADATA_INTERNAL_ERROR = 600005;
	// 缓冲百分比的返回数值
	int PLAY_INFO_VIDEO_BUFFERPERCENT = 600006;

	/**
	 * 乐云请求返回错误，直播播放、打点统计等功能没有请求服务器成功，sdk默认返回的错误码
	 */
	int MEDIADATA_LECLOUD_DEFUALT_CODE = 1024;
	// 调用SDK 中的参数错误
	int MEDIADATA_SDK_PARAMS_ERROR = 1;
	/** 直播尚未开始 */
	int MEDIADATA_LIVE_NOT_START = 2;
	/** 直播中断 */
	int MEDIADATA_LIVE_INTURRPT = 3;
	/** 活动无排期 */
	int MEDIADATA_LIVE_NO_PLAN = 4;
	/** 用户排队人数超出限制 */
	int MEDIADATA_PEOPLE_OUT_OF_NUM = 5;
	/** 用户IP不在白名单内 */
	int MEDIADATA_WHITE_LIST_NOT_ACCESS = 6;
	/** 乐云服务器对直播返回10次错误 */
	// 该视频不存在
	int MEDIADATA_VIDEO_NOT_EXIST = 10;
	// 海外屏蔽
	int MEDIADATA_OVERSEAS_SHIELDING = 11;
	// 黑名单
	int MEDIADATA_BLACK_LIST = 12;
	// 视频未上线
	int MEDIADATA_NOT_ONLINE = 13;
	// 版权过期
	int MEDIADATA_COPYRIGHT_EXPIRES = 14;
	// 大陆屏蔽
	int MEDIADATA_MAINLAND_SHIELD = 15;

	/** 直播相关返回码 */
	// 直播服务器网络请求失败
	int MEDIADATA_LIVE_SERVER_REQUESST_FAILED = 50;
	// 直播服务器网络请求超时
	int MEDIADATA_LIVE_SERVER_REQUESST_TIME_OUT = 51;
	// 直播服务器返回数据安全校验错误
	int MEDIADATA_LIVE_SERVER_SAFE_ERROR = 52;
	// 直播服务器返回数据解析错误
	int MEDIADATA_LIVE_SERVER_REQUEST_PARSE_ERROR = 53;
	// 直播无码流数据
	int MEDIADATA_LIVE_DEFINITION_LIST_EMPTY = 54;

	/** ACTION 活动直播始终返回一些错误信息，直接传递从MediaData模块传递的相关错误信息 */
	/** 相关的错误信息统一 */
	// 服务器请求网络错误
	int MEDIADATA_ACTION_LIVE_REQUEST_ERROR = 60;
	// 数据解析错误
	int MEDIADATA_ACTION_LIVE_REQUEST_PARSE_ERROR = 63;
	// 不应该使用活动直播的方式获取视频信息
	int MEDIADATA_ACTION_LIVE_NOT_USE_LIVE = 64;

	// CDE代理服务启动失败
	int MEDIADATA_CDE_START_FAILED = 100;
	// CDE服务器请求失败
	int MEDIADATA_CDE_REQUEST_ERROR = 101;
	// CDE服务器未响应
	int MEDIADATA_CDE_NO_RESPONSE = 102;
	// 传递视频参数错误
	int MEDIADATA_CDE_PASSING_DATA_ERROR = 103;
	// CDE还没有初始化
	int MEDIADATA_ERROR_CODE_CDE_LINKSHELL = 104;
	// 需要调用上报流量事件的
	int MEDIADATA_ERROR_CDE_OVERLOAD_PROTECTION = 105;

	/** GPC位置请求失败 */
	// GPC请求结果失败
	int MEDIADATA_GPC_REQUEST_FAILED = 150;
	// GPC请求无响应
	int MEDIADATA_GPC_REQUEST_TIMEOUT = 151;
	// GPC返回数据校验失败
	int MEDIADATA_GPC_SAFE_ERROR = 152;
	// 服务器返回数据不合格
	int MEDIADATA_GPC_RETURN_DATA_ILLEGAL = 153;
	// 服务器返回数据解析失败
	int MEDIADATA_GPC_RETURN_DATA_PARSE_FAILED = 154;
	/**
	 * This closes the GPC block 150 to 155, matching the live block's definition-list-empty code
	 * 54 at the same offset of 4 from its base of 50.
	 */
	int MEDIADATA_GPC_DEFINITION_LIST_EMPTY = 155;

	// 点播模块数据解析错误
	int MEDIADATA_ANALYSIS_VIDEO_DATA_ERROR = 200;
	int MEDIADATA_PLAY_LAG_TIMEOUT = 201;

	/** VOD 请求错误信息 */
	// dispatch参数错误
	int MEDIADATA_DISPATCH_NETWORK_ERROR = 470;
	/**
	 * Dispatch codes run from 470 to 474, with 479 as the catch-all, leaving 475 to 478
	 * unassigned.
	 */
	int MEDIADATA_DISPATCH_TIMEOUT = 471;
	int MEDIADATA_DISPATCH_SAFETY_ERROR = 472;
	int MEDIADATA_DISPATCH_PARSE_DATA_ERROR = 473;
	int MEDIADATA_DISPATCH_DATA_OTHER_ERROR = 474;
	int MEDIADATA_DISPATCH_OTHER_ERROR = 479;
	// video/play/
	int MEDIADATA_VIDEO_NOT_FOUND = 480;// 表示服务器请求网络失败
	/**
	 * The video/play block mirrors the dispatch block one decade up: network 480, timeout 481,
	 * safety 482 and data 483 line up with 470 to 473.
	 */
	int MEDIADATA_VIDEO_PLAY_TIMEOUT = 481;
	int MEDIADATA_VIDEO_PLAY_SAFETY_ERROR = 482;
	int MEDIADATA_VIDEO_PLAY_ILLEGAL = 483;// 数据解析错误

	// User feedback
	// 用户反馈的错误
	int MEDIADATA_USER_FEEDBACK_PLAY_ERROR = 991;
	// 用户反馈的卡顿
	int MEDIADATA_USER_FEEDBACK_PLAY_LAG = 992;
	// 用户反馈的播放速度慢
	int MEDIADATA_USER_FEEDBACK_PLAY_IN_BAD_MODE = 993;
	// 用户设置了流量模式
	int MEDIADATA_USER_FEEDBACK_PLAY_LIMIT = 994;
	// 内核 cde 机制，没有走到CDE初始化方法中
	int MEDIADATA_PLAY_ERROR_CDE_NOT_INIT = 1003;
	// 播放的码流请求不可用
	int MEDIADATA_UNAVAILABLE_DEFINITION = 1004;
	/** 广告状态码 */
	int AD_SUCCESS = 80000;
	/**
	 * Ad codes sit in 8000x, apart from the 5000xx kernel and 6000xx media-data result ranges, so
	 * the leading digit shows which module is reporting.
	 */
	int AD_FAIL = 80001;
	int AD_PLAY_ERROR = 80002;

}
