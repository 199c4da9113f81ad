/*
 * Shares request state between the live path here and the vod subclass. This state is the extras
 * Bundle, the listener, the stored answer, the requesting and released flags, and timings measured
 * with elapsedRealtime. Every network callback first checks isReleased. A result that arrives
 * after cancel() is therefore dropped rather than reported. Both success and failure reach the
 * listener as the same event; the status code in the Bundle tells them apart.
 */
package com.letv.android.client.sdk.api.md.action;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.md.ILiveMediaData;
import com.letv.android.client.sdk.api.md.entity.action.LiveInfo;
import com.letv.android.client.sdk.api.md.entity.live.NodeInfoList;
import com.letv.android.client.sdk.api.md.entity.vod.VideoHolder;
import com.letv.android.client.sdk.api.md.request.ActionLiveUrlRequest;
import com.letv.android.client.sdk.api.md.request.NodeInfoRequest;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.listener.MediaDataListener;
import com.letv.android.client.sdk.utils.LeLog;

/**
 * 媒资信息基类：holds the media-data Bundle (extras), the listener and the answer (a VideoHolder for
 * vod, a LiveInfo for live). Live: the live url request gives the streams per rate, then each
 * stream's node list gives its play url, then event 6001 carries the LiveInfo under "data".
 * After cancel() nothing more is requested or reported.
 */
public class BaseMediaData implements ILiveMediaData {
    protected Context context;
    protected Bundle extras = new Bundle();
    protected MediaDataListener mediaDataListener;
    protected VideoHolder videoHolder;
    protected LiveInfo liveInfo;
    /**
     * Set only by cancel() and never cleared, so an instance cannot be restarted after cancel().
     */
    private boolean released;
    /**
     * True from onRequestStart until the success event or an error clears it; isActive reads it.
     */
    private boolean requesting;
    /**
     * Start time for both timings. requestGSLB resets it, so gslbUseTime covers only the node-list
     * requests.
     */
    private long requestStart;
    private long mzUseTime;
    private long gslbUseTime;

    public BaseMediaData(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getMediaDataParams() {
        return extras;
    }

    @Override
    public void setMediaDataParams(Bundle bundle) {
        // A null argument becomes an empty Bundle, so extras is never null. A given Bundle is kept
        // by reference, so requestLive(liveId) also writes into the caller's Bundle.
        this.extras = bundle == null ? new Bundle() : bundle;
    }

    @Override
    public void setMediaDataListener(MediaDataListener listener) {
        this.mediaDataListener = listener;
    }

    @Override
    public void cancel() {
        // Requests already running are not stopped; their answers are ignored by the isReleased
        // checks.
        released = true;
        requesting = false;
    }

    protected final boolean isReleased() {
        return released;
    }

    @Override
    public boolean isActive() {
        return requesting && !released;
    }

    protected final void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /**
     * Subclasses may override this; by default it only marks the start of a request.
     */
    protected void prepareRequest() {
        onRequestStart();
    }

    protected void onRequestStart() {
        requesting = true;
        requestStart = SystemClock.elapsedRealtime();
    }

    /**
     * Only logs; the listener is told by the caller.
     */
    protected void reportError(String tag, int httpCode, String errorCode, String errorMsg) {
        LeLog.ePrint(tag, "http " + httpCode + " error " + errorCode + " " + errorMsg);
    }

    @Override
    public void requestAction() {
        requestLive();
    }

    @Override
    public void requestLive() {
        if (isReleased())
            return;
        onRequestStart();
        requestUrl();
    }

    @Override
    public void requestLive(String liveId) {
        // Overwrites any live id already in extras before the request reads them.
        extras.putString(PlayerParams.KEY_PLAY_LIVEID, liveId);
        requestLive();
    }

    protected void requestUrl() {
        ActionLiveUrlRequest request = new ActionLiveUrlRequest();
        request.setExtras(extras);
        request.setContext(context);
        request.setOnResultListener(getUrlResultListener());
        request.executeOnPoolExecutor();
    }

    private HttpRequest.OnResultListener urlResultListener;

    /**
     * Built once and reused for every live-url request of this instance.
     */
    protected final HttpRequest.OnResultListener getUrlResultListener() {
        if (urlResultListener == null) {
            urlResultListener = new HttpRequest.OnResultListener() {
                @Override
                public void OnRequestResult(HttpRequest request, Object data) {
                    if (isReleased())
                        return;
                    // Measured as soon as the live-url answer arrives, whether or not it
                    // succeeded.
                    setMzUseTime();
                    LiveInfo info = (LiveInfo) data;
                    // Failures are checked in order: no answer (network or parse), a non-empty
                    // errCode, and a list with no streams. Only an answer that passes all three is
                    // stored.
                    if (info == null) {
                        liveError(request.getStatusCode(), StatusCode.MEDIADATA_NETWORK_ERROR,
                                StatusCode.MEDIADATA_LIVE_SERVER_REQUESST_FAILED, null, null);
                    } else if (!TextUtils.isEmpty(info.getErrCode())) {
                        liveError(request.getStatusCode(), StatusCode.MEDIADATA_SERVER_ERROR,
                                StatusCode.MEDIADATA_LIVE_SERVER_REQUESST_FAILED, info.getErrCode(), info.getErrMsg());
                    } else if (info.getStreamCount() == 0) {
                        liveError(request.getStatusCode(), StatusCode.MEDIADATA_SERVER_ERROR,
                                StatusCode.MEDIADATA_LIVE_DEFINITION_LIST_EMPTY, null, null);
                    } else {
                        // Stored before any play url exists, so findUrlByRate returns null for a
                        // rate until its node list has been read.
                        liveInfo = info;
                        requestGSLB(null);
                    }
                }
            };
        }
        return urlResultListener;
    }

    /** Reads the node list of each stream of the live in turn, then reports the live. */
    @Override
    public void requestGSLB(String ver) {
        requestStart = SystemClock.elapsedRealtime();
        // Needs liveInfo already set by the live-url answer; the ver argument is not used.
        requestNodes(liveInfo, 0);
    }

    /**
     * Requests one stream at a time, with the next request started from the previous callback. For
     * two streams: index 0 fills stream 0's url, index 1 fills stream 1's, and index 2 equals the
     * count and reports success.
     */
    private void requestNodes(final LiveInfo info, final int index) {
        if (isReleased())
            return;
        // Equality with the count ends the chain, so a live with zero streams reports success at
        // once. The url listener rejects zero streams before this point.
        if (index == info.getStreamCount()) {
            gslbUseTime = SystemClock.elapsedRealtime() - requestStart;
            setRequesting(false);
            Bundle bundle = new Bundle();
            bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, StatusCode.MEDIADATA_SUCCESS);
            bundle.putParcelable(PlayerParams.KEY_RESULT_DATA, info);
            // With no listener, the success is still kept in liveInfo for findUrlByRate and
            // getVideoId.
            if (mediaDataListener != null)
                mediaDataListener.onMediaDataEvent(PlayerEvent.MEDIADATA_LIVE, bundle);
            return;
        }
        NodeInfoRequest request = new NodeInfoRequest();
        request.setUrl(info.getNodeUrl(index));
        request.setContext(context);
        request.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object data) {
                if (isReleased())
                    return;
                NodeInfoList nodes = (NodeInfoList) data;
                // The first failing stream stops the chain. Streams already read keep their play
                // urls and later ones get none.
                if (nodes == null) {
                    liveError(request.getStatusCode(), StatusCode.MEDIADATA_NETWORK_ERROR,
                            StatusCode.MEDIADATA_GPC_REQUEST_FAILED, null, null);
                } else if (nodes.getLocations().isEmpty()) {
                    liveError(request.getStatusCode(), StatusCode.MEDIADATA_SERVER_ERROR,
                            StatusCode.MEDIADATA_GPC_DEFINITION_LIST_EMPTY, null, null);
                } else {
                    // Takes the first location, which NodeInfoList keeps in answer order.
                    info.setPlayUrl(index, nodes.getLocations().get(0));
                    requestNodes(info, index + 1);
                }
            }
        });
        request.executeOnPoolExecutor();
    }

    /**
     * errorCode and errorMsg may be null. The HTTP code, status and stats codes always go into the
     * Bundle.
     */
    private void liveError(int httpCode, int status, int stats, String errorCode, String errorMsg) {
        reportError("Live MediaData", httpCode, errorCode, errorMsg);
        setRequesting(false);
        Bundle bundle = new Bundle();
        bundle.putInt(PlayerParams.KEY_HTTP_CODE, httpCode);
        bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, status);
        bundle.putInt(PlayerParams.KEY_STATS_CODE, stats);
        bundle.putString(PlayerParams.KEY_RESULT_ERROR_CODE, errorCode);
        bundle.putString(PlayerParams.KEY_RESULT_ERROR_MSG, errorMsg);
        if (mediaDataListener != null)
            mediaDataListener.onMediaDataEvent(PlayerEvent.MEDIADATA_LIVE, bundle);
    }

    /** The url of a rate of the answer held, or null. */
    @Override
    public String findUrlByRate(String rate) {
        // A stored vod answer is checked before the live one.
        if (videoHolder != null)
            return videoHolder.getUrl(rate);
        // Built anew from the JSON on each call; a rate without a play url gives null.
        return liveInfo == null ? null : liveInfo.getPlayUrls().get(rate);
    }

    @Override
    public String getVideoId() {
        if (videoHolder != null)
            return videoHolder.getVideoId();
        return liveInfo == null ? null : liveInfo.getLiveId();
    }

    @Override
    public String getUserId() {
        return videoHolder == null ? null : videoHolder.getUserId();
    }

    @Override
    public long getMzUseTime() {
        return mzUseTime;
    }

    @Override
    public long getGslbUseTime() {
        return gslbUseTime;
    }

    /**
     * Elapsed time since the last requestStart, that is, the last onRequestStart or requestGSLB.
     */
    protected final void setMzUseTime() {
        mzUseTime = SystemClock.elapsedRealtime() - requestStart;
    }
}
