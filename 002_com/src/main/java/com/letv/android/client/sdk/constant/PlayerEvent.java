/*
 * Int event codes sent to player listeners, one range per source: kernel playback events in the
 * 200s, media-data requests in the 6000s, ad events in the 7000s, CDE events at 1 and 2, and view
 * surface-ready events in the 8000s.
 */
package com.letv.android.client.sdk.constant;

public interface PlayerEvent {

	/** 内核事件 */
	int PLAY_INIT = 200;
	/**
	 * Kernel codes run from 200 to 211 with no gaps.
	 */
	int PLAY_BUFFERING = 201;
	int PLAY_COMPLETION = 202;
	int PLAY_DECODER_CHANGED = 203;
	int PLAY_DOWNLOAD_FINISHED = 204;
	int PLAY_ERROR = 205;
	int PLAY_INFO = 206;
	int PLAY_LOADINGSTART = 207;
	int PLAY_PREPARED = 208;
	int PLAY_SEEK_COMPLETE = 209;
	int PLAY_VIDEOSIZE_CHANGED = 210;
	int PLAY_OVERLOAD_PROTECTED = 211;

	/** SDK 事件，包括 MediaData模块与 AD模块等 */
	/**
	 * 调用 MediaData 请求点播播放地址事件
	 */
	int MEDIADATA_VOD = 6000;
	/**
	 * 调用 MediaData 请求直播播放地址事件
	 */
	int MEDIADATA_LIVE = 6001;
	/**
	 * 调用 MediaData 获取播放地址事件
	 */
	int MEDIADATA_GET_PLAYURL = 6002;

	int MEDIADATA_ACTION = 6003;
	int AD_TIME = 7004;
	int AD_START = 7005;
	int AD_COMPLETE = 7006;
	int AD_PROGRESS = 7007;
	int AD_ERROR = 7008;

	/** CDE相关事件 */
	int CDEEVENT_EVENT_CDE_LINK_SHELL_ERROR = 1;
	/**
	 * The CDE codes sit far below every other range here, so their value alone tells them apart
	 * from kernel, media-data, ad and view events.
	 */
	int CDEEVENT_EVENT_CDE_READY = 2;

	/**
	 * xml容器中设置的surfaceview已经就绪
	 */
	int VIEW_PREPARE_VIDEO_SURFACE = 8001;
	/**
	 * xml容器中设置的广告surfaceview已经就绪
	 */
	int VIEW_PREPARE_AD_SURFACE = 8002;

}
