/*
 * Runs the vod path on top of BaseMediaData. requestVod marks the request as started, builds the
 * play request from extras and a random value, and sends it on the thread pool. The callback turns
 * the answer into one event Bundle. On success, the callback also stores the video as videoHolder,
 * which the getters of the base class then use.
 */
package com.letv.android.client.sdk.api.md.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.cp.sdk.api.md.entity.vod.cp.CPVideo;
import com.letv.android.client.cp.sdk.api.md.request.CPVideoRequest;
import com.letv.android.client.sdk.api.md.IVodMediaData;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.constant.StatusCode;

/**
 * 点播媒资：uuid, vuid and businessline of the media-data Bundle → the signed play request → event
 * 6000 with the CPVideo under "data", or with the error status.
 */
public class VodMediaData extends BaseMediaData implements IVodMediaData {

    public VodMediaData(Context context) {
        super(context);
    }

    @Override
    public void requestAction() {
        requestVod();
    }

    @Override
    public void requestVod() {
        if (isReleased())
            return;
        // Sets requesting and starts the clock unless a subclass overrides prepareRequest.
        prepareRequest();
        CPVideoRequest request = new CPVideoRequest();
        request.setArguments(extras);
        String ran = extras.getString(PlayerParams.KEY_PLAY_RAN);
        // An empty or absent ran in extras is replaced by the current time in milliseconds, as a
        // decimal string.
        request.setRandom(TextUtils.isEmpty(ran) ? String.valueOf(System.currentTimeMillis()) : ran);
        request.setContext(context);
        request.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object data) {
                if (isReleased())
                    return;
                // Taken before the outcome is checked, so the time is recorded for failures too.
                setMzUseTime();
                // Cleared before the event is sent, so isActive is already false inside the
                // listener.
                setRequesting(false);
                Bundle bundle = new Bundle();
                int http = request.getStatusCode();
                bundle.putInt(PlayerParams.KEY_HTTP_CODE, http);
                CPVideo video = (CPVideo) data;
                // A null answer with HTTP 200 means the body did not parse and gives PLAY_ILLEGAL.
                // Any other code, including 0 when no response arrived, gives VIDEO_NOT_FOUND; for
                // example, 404 gives VIDEO_NOT_FOUND.
                if (video == null) {
                    reportError("Vod MediaData", http, null, null);
                    bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, StatusCode.MEDIADATA_INTERNAL_ERROR);
                    bundle.putInt(PlayerParams.KEY_STATS_CODE, http == 200 ? StatusCode.MEDIADATA_VIDEO_PLAY_ILLEGAL
                            : StatusCode.MEDIADATA_VIDEO_NOT_FOUND);
                } else if (video.isError()) {
                    reportError("Vod MediaData", http, String.valueOf(video.getCode()), video.getMessage());
                    bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, StatusCode.MEDIADATA_SERVER_ERROR);
                    bundle.putInt(PlayerParams.KEY_STATS_CODE, StatusCode.MEDIADATA_LECLOUD_DEFUALT_CODE);
                    bundle.putString(PlayerParams.KEY_RESULT_ERROR_CODE, String.valueOf(video.getCode()));
                    bundle.putString(PlayerParams.KEY_RESULT_ERROR_MSG, video.getMessage());
                } else {
                    // uuid and vuid are copied from the request parameters into the answer.
                    // videoHolder is set only on this path, so a failed request leaves any earlier
                    // answer in place.
                    video.setUu(extras.getString(PlayerParams.KEY_PLAY_UUID));
                    video.setVu(extras.getString(PlayerParams.KEY_PLAY_VUID));
                    videoHolder = video;
                    bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, StatusCode.MEDIADATA_SUCCESS);
                    bundle.putParcelable(PlayerParams.KEY_RESULT_DATA, video);
                }
                // Success and both kinds of failure go out as the same vod event.
                if (mediaDataListener != null)
                    mediaDataListener.onMediaDataEvent(PlayerEvent.MEDIADATA_VOD, bundle);
            }
        });
        request.executeOnPoolExecutor();
    }
}
