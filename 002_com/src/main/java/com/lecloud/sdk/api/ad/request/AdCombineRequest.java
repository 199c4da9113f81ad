/*
 * Collects the combine parameters in one map, which buildUrlParameter returns unchanged. parseData
 * turns the answer body into an AdCombineInfo, or null when it cannot.
 */
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.entity.AdCombineInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the mark host to join the ads' media into one stream ahead of the video: sends the ad urls
 * ("|" between them) and the video url; the answer says which ads were kept (ahs) and gives the
 * joined url (muri).
 */
public final class AdCombineRequest extends AdMarkRequest {

    /**
     * Each setter writes one key here, so calling a setter twice keeps only the last value.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    /** The mark host the request goes to. */
    public final void setMark(String mark) {
        setAuthority(mark);
    }

    public final void setAdUrls(String adUrls) {
        params.put("ads", adUrls);
    }

    public final void setVideoUrl(String videoUrl) {
        params.put("video", videoUrl);
    }

    /**
     * Adds the fixed p1, p2, p3 and ver values from ILeTvAdContext beside the caller's ads and
     * video.
     */
    public final void addDefaultParams() {
        params.put("p1", String.valueOf(ILeTvAdContext.P1));
        params.put("p2", String.valueOf(ILeTvAdContext.P2));
        params.put("p3", String.valueOf(ILeTvAdContext.P3));
        params.put("ver", ILeTvAdContext.VERSION);
    }

    @Override
    public final String getPathSegment() {
        return "combine";
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        return params;
    }

    @Override
    public final Object parseData(Object data) {
        // A body that is not a JSON object, or that AdCombineInfo rejects, gives null, which the
        // listener sees just as it sees a failed request.
        try {
            return new AdCombineInfo(new JSONObject(String.valueOf(data)));
        } catch (Exception e) {
            return null;
        }
    }
}
