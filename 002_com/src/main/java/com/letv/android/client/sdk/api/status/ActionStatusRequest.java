/*
 * Queries the status of a live activity. The three id setters should be called before the request
 * is built, since buildUrlParameter puts them into the query together with version "v4". parseData
 * turns the response body into an ActionStatus and copies this request's live and stream ids into
 * it.
 */
package com.letv.android.client.sdk.api.status;

import android.net.Uri;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.host.HostSelector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ActionStatusRequest extends HttpRequest {
    private String activityId;
    private String liveId;
    private String streamId;

    public final void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public final void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public final void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    @Override
    public final Uri.Builder buildUrl() {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("http");
        uri.authority(new HostSelector().resolveHost("ACTION_PLAY_CONTROL"));
        uri.path("/rtmp/getActivityStatus");
        return uri;
    }

    @Override
    public final Object parseData(Object data) {
        if (data != null) {
            try {
                // The response object is turned into text with String.valueOf before JSON parsing,
                // whatever its type.
                ActionStatus actionStatus = new ActionStatus(new JSONObject(String.valueOf(data)));
                actionStatus.setLiveId(liveId);
                actionStatus.setStreamId(streamId);
                return actionStatus;
            } catch (Exception e) {
            }
        }
        // A null body and malformed JSON both end here, so callers must treat null as meaning no
        // status.
        return null;
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("liveId", liveId);
        params.put("streamId", streamId);
        params.put("ver", "v4");
        return params;
    }

    @Override
    public final Map<String, String> buildHttpHeadParameter() {
        return new HashMap<>();
    }

    @Override
    public final Map<String, String> buildHttpClientParameter() {
        return new HashMap<>();
    }

}
