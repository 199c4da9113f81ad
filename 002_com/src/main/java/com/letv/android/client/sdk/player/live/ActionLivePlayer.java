/*
 * Plays the live stream of an activity. When event 6005 brings the activity's media data, it keeps
 * the ActionInfo, reports it to both stats objects, starts the online-people monitor and picks a
 * live id. setDataSourceByLiveId stores that id, asks for the activity status and then requests
 * the live, whose result LivePlayer turns into a url by rate. The stored ActionInfo also drives
 * buildAdParams and requestStatus, and both do nothing until 6005 has set it.
 * setOnlinePeopleListener must be called before 6005, because only that event starts the monitor;
 * clearDataSource and release stop it.
 */
package com.letv.android.client.sdk.player.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.linepeople.OnlinePeopleChangeListener;
import com.letv.android.client.sdk.api.linepeople.OnlinePeopleMonitor;
import com.letv.android.client.sdk.api.md.ILiveMediaData;
import com.letv.android.client.sdk.api.md.action.ActionMediaData;
import com.letv.android.client.sdk.api.md.entity.action.ActionInfo;
import com.letv.android.client.sdk.api.status.ActionStatus;
import com.letv.android.client.sdk.api.status.ActionStatusListener;
import com.letv.android.client.sdk.api.status.ActionStatusRequest;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.player.IMediaDataActionPlayer;

/**
 * 活动直播播放器：the activity (actionId) → its info and live config (6005) → its status for the
 * status listener, its online count for the online people listener, and the live given by liveid
 * (else the activity's first) played as a live; ads first when the activity needs them.
 */
public class ActionLivePlayer extends LivePlayer implements IMediaDataActionPlayer {

    private static final long serialVersionUID = 1L;

    /**
     * Set on event 6005 and cleared by clearDataSource; while it is null, requestStatus returns
     * early and buildAdParams returns null.
     */
    private transient ActionInfo actionInfo;
    private transient ActionStatusListener actionStatusListener;
    private transient OnlinePeopleMonitor onlinePeopleMonitor;
    /**
     * The id last passed to setDataSourceByLiveId; requestStatus reads it, so it has to be stored
     * before the status request is built.
     */
    private String liveId;

    public ActionLivePlayer(Context context) {
        super(context);
    }

    @Override
    protected void initMediaData() {
        mediaData = new ActionMediaData(context);
    }

    @Override
    protected void onMediaDataEvent(int event, Bundle bundle) {
        // The parent handles every event first, so LivePlayer still sees the live result; only
        // 6005 goes on past the check below.
        super.onMediaDataEvent(event, bundle);
        if (event != 6005)
            return;
        // The lines below call methods on this value without a null check, so the 6005 bundle is
        // expected to carry "action_info".
        actionInfo = bundle.getParcelable("action_info");
        contextStats.onMediaData(actionInfo, mediaData.getMzUseTime(), 0);
        actionStats.onMediaData(actionInfo, mediaData.getMzUseTime(), 0);
        // A live id from the caller's Bundle wins. When it is missing or empty, the activity's
        // first live is used, and if that is null too the empty id is passed on as it is.
        String id = mediaDataBundle.getString(PlayerParams.KEY_PLAY_LIVEID);
        if (TextUtils.isEmpty(id) && actionInfo.getLiveInfo(0) != null)
            id = actionInfo.getLiveInfo(0).getLiveId();
        // The monitor exists only if setOnlinePeopleListener ran earlier; a listener set after
        // this event creates a monitor that nothing here starts.
        if (onlinePeopleMonitor != null) {
            onlinePeopleMonitor.setVideoId(actionInfo.getActivityId());
            onlinePeopleMonitor.start();
        }
        setDataSourceByLiveId(id);
    }

    @Override
    public void setDataSourceByLiveId(String liveId) {
        // Stored first because requestStatus sends this field as the live id.
        this.liveId = liveId;
        requestStatus();
        ((ILiveMediaData) mediaData).requestLive(liveId);
    }

    private void requestStatus() {
        // With no listener nobody would hear the result, and without actionInfo there is no
        // activity id; for example, a direct setDataSourceByLiveId call before 6005 sends no
        // status request.
        if (actionStatusListener == null || actionInfo == null)
            return;
        ActionStatusRequest request = new ActionStatusRequest();
        request.setContext(context);
        request.setActivityId(actionInfo.getActivityId());
        request.setLiveId(liveId);
        // The stream id comes from the same media-data Bundle the caller supplied and may be
        // absent.
        request.setStreamId(mediaDataBundle.getString(PlayerParams.KEY_PLAY_STREAMID));
        request.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object result) {
                // The listener is checked again here because the request finishes later and the
                // field may have been set to null by then.
                if (result != null && actionStatusListener != null)
                    actionStatusListener.onChange((ActionStatus) result);
            }
        });
        request.executeOnPoolExecutor();
    }

    @Override
    protected Bundle buildAdParams() {
        // Ads are requested only when getIsNeedAd is exactly 1; any other value, such as 0 or 2,
        // or a missing ActionInfo, gives null, which means no ad.
        if (actionInfo == null || actionInfo.getIsNeedAd() != 1)
            return null;
        Bundle ad = new Bundle();
        ad.putInt("adReqType", ILeTvAdContext.REQ_LIVE);
        ad.putString("ark", actionInfo.getArk());
        ad.putString("vid", actionInfo.getActivityId());
        return ad;
    }

    @Override
    public void setActionStatusListener(ActionStatusListener actionListener) {
        this.actionStatusListener = actionListener;
    }

    @Override
    public void setOnlinePeopleListener(OnlinePeopleChangeListener onlinePeopleListener) {
        // Created once and then reused, so each later call only replaces the listener on the same
        // monitor.
        if (onlinePeopleMonitor == null)
            onlinePeopleMonitor = new OnlinePeopleMonitor();
        onlinePeopleMonitor.setOnChangeListener(onlinePeopleListener);
    }

    @Override
    public void clearDataSource() {
        // The monitor is stopped but kept, so its listener stays in place for the next activity's
        // 6005.
        if (onlinePeopleMonitor != null)
            onlinePeopleMonitor.stop();
        // Clearing this before the parent's reset makes requestStatus and buildAdParams no-ops
        // until the next 6005 arrives.
        actionInfo = null;
        super.clearDataSource();
    }

    @Override
    public void release() {
        if (onlinePeopleMonitor != null)
            onlinePeopleMonitor.stop();
        super.release();
    }
}
