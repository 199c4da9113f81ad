/*
 * Fetches an activity's media data in two chained HTTP steps and reports the outcome to the media
 * data listener as Bundle events. requestAction starts the activity info request. When that result
 * carries no error code, actionInfo is cached and the live config request follows, and the second
 * result is sent together with actionInfo. An error in the first step ends the chain with a
 * MEDIADATA_ACTION event, and every callback returns early once the object is released.
 * requestLive later reads the cached actionInfo to set the HLS flag in extras before delegating to
 * the base class.
 */
package com.letv.android.client.sdk.api.md.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.md.IActionMediaData;
import com.letv.android.client.sdk.api.md.entity.action.ActionInfo;
import com.letv.android.client.sdk.api.md.entity.action.ActionLiveConfig;
import com.letv.android.client.sdk.api.md.entity.action.LiveInfo;
import com.letv.android.client.sdk.api.md.request.ActionInfoRequest;
import com.letv.android.client.sdk.api.md.request.ActionLiveConfigRequest;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.utils.LeLog;

/**
 * 活动媒资信息
 */
public class ActionMediaData extends BaseMediaData implements IActionMediaData {
    /**
     * Set by each parsed info response or replaced through resetActionInfo; read by
     * requestLiveConfig for the activity id and by requestLive to look up a LiveInfo.
     */
    protected ActionInfo actionInfo;

    public ActionMediaData(Context context) {
	super(context);
    }

    @Override
    public void requestAction() {
	// After release no new request starts, so no result is produced for a torn-down listener.
	if (isReleased())
	    return;

	requestActionInfo();
    }

    // 查询活动的详细信息
    protected void requestActionInfo() {
	// Runs before the request is built; the request then takes extras, which hold the businessline
	// and actionId keys that ActionInfoRequest reads.
	prepareRequest();
	ActionInfoRequest actionInfoRequest = new ActionInfoRequest();
	actionInfoRequest.setExtras(extras);
	actionInfoRequest.setContext(context);
	actionInfoRequest.setOnResultListener(getInfoResultListener());
	actionInfoRequest.executeOnPoolExecutor();
    }

    /**
     * Created lazily and then reused, so every info request shares one listener instance.
     */
    private HttpRequest.OnResultListener infoResultListener;

    protected final HttpRequest.OnResultListener getInfoResultListener() {
	if (infoResultListener == null) {
	    infoResultListener = new HttpRequest.OnResultListener() {
		@Override
		public final void OnRequestResult(HttpRequest request, Object data) {
		    if (isReleased())
			return;

		    Bundle bundle = new Bundle();
		    // The HTTP status is put in first so that both failure branches carry it.
		    bundle.putInt("http_code", request.getStatusCode());

		    if (data != null) {
			actionInfo = (ActionInfo) data;
			// An empty error code counts as success: the chain moves on to the live config without
			// sending an event or clearing the requesting flag here.
			if (TextUtils.isEmpty(actionInfo.getErrCode())) {
			    requestLiveConfig();
			    return;
			}
			bundle.putInt("status_code", StatusCode.MEDIADATA_SERVER_ERROR);
			bundle.putInt("stats_code", StatusCode.MEDIADATA_ACTION_LIVE_REQUEST_ERROR);
			bundle.putString("error_code", actionInfo.getErrCode());
			bundle.putString("error_msg", actionInfo.getErrMsg());
			reportError("Action MediaData", request.getStatusCode(), actionInfo.getErrCode(), actionInfo.getErrMsg());
		    } else {
			// Null data covers both a failed request and a body that ActionInfoRequest could not
			// parse, and both are reported as a network error.
			reportError("Action MediaData", request.getStatusCode(), null, null);
			bundle.putInt("status_code", StatusCode.MEDIADATA_NETWORK_ERROR);
		    }

		    // Only the two failure branches reach this point, and the requesting flag is cleared
		    // before the listener hears the error.
		    setRequesting(false);
		    if (mediaDataListener != null)
			mediaDataListener.onMediaDataEvent(PlayerEvent.MEDIADATA_ACTION, bundle);
		}
	    };
	}
	return infoResultListener;
    }

    // 查询活动直播的配置信息
    protected void requestLiveConfig() {
	ActionLiveConfigRequest configRequest = new ActionLiveConfigRequest();
	// The info listener calls this from its success branch right after storing actionInfo, so the
	// activity id comes from that fresh response.
	configRequest.setActivityId(actionInfo.getActivityId());
	configRequest.setContext(context);
	configRequest.setOnResultListener(getLiveConfigResultListener());
	configRequest.executeOnPoolExecutor();
    }

    private HttpRequest.OnResultListener liveConfigResultListener;

    protected final HttpRequest.OnResultListener getLiveConfigResultListener() {
	if (liveConfigResultListener == null) {
	    liveConfigResultListener = new HttpRequest.OnResultListener() {
		@Override
		public final void OnRequestResult(HttpRequest request, Object data) {
		    if (isReleased())
			return;

		    // On success the config and the cached actionInfo travel together in one Bundle under
		    // event 6005; on failure, event 6004 carries status code 600009.
		    Bundle bundle;
		    if (data != null) {
			ActionLiveConfig liveConfig = (ActionLiveConfig) data;
			bundle = new Bundle();
			bundle.putParcelable("action_live_config", liveConfig);
			bundle.putParcelable("action_info", actionInfo);
			if (mediaDataListener != null)
			    mediaDataListener.onMediaDataEvent(6005, bundle);
		    } else {
			reportError("Action MediaData", request.getStatusCode(), null, null);
			bundle = new Bundle();
			bundle.putInt("status_code", 600009);
			if (mediaDataListener != null)
			    mediaDataListener.onMediaDataEvent(6004, bundle);
		    }
		}
	    };
	}
	return liveConfigResultListener;
    }

    @Override
    public void resetActionInfo(ActionInfo actionInfo) {
	// Replaces the info used by later requestLive calls; a null value is accepted and logged, and
	// requestLive then skips the HLS lookup.
	this.actionInfo = actionInfo;
	LeLog.dPrint("ActionliveMediaData", "clone媒资 重新设置ActionInfo is null " + (actionInfo == null));
    }

    @Override
    public void requestLive(String liveId) {
	//需要切换机位，请求播放之前，先跟新hls
	if (null != actionInfo) {
	    // The matching stream's play type decides the usehls flag in extras; with no match the
	    // flag keeps whatever value it already had.
	    LiveInfo info = actionInfo.getLiveInfoById(liveId);
	    if (null != info) {
		extras.putBoolean("usehls", info.playTypeHls());
	    }
	} else {
	    LeLog.ePrint("ActionliveMediaData", "切换机位播放 没有活动信息，属于错误操作，接下来按照 所选择的liveId 进行请求播放");
	}
	// The base request runs even when no activity info is cached, using extras as they stand.
	super.requestLive(liveId);
    }
}
