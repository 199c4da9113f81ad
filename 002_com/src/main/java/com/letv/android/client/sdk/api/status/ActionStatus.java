/*
 * Holds the state of a live activity parsed from a JSON object: its id, a status code, begin and
 * end times, and an error code and message. Live and stream ids are not read from the JSON.
 * ActionStatusRequest fills them through the setters from its own fields after parsing.
 */
package com.letv.android.client.sdk.api.status;

import org.json.JSONObject;

public class ActionStatus {
    public static final int SATUS_NOT_START = 0;
    public static final int STATUS_LIVE_ING = 1;
    public static final int STATUS_INTERRUPTED = 2;
    public static final int STATUS_END = 3;
    private String activityId;
    private String liveId;
    private String streamId;
    /**
     * The constructor always replaces -1 with one of the four codes above; only setStatus can
     * store another value.
     */
    private int status = -1;
    private long beginTime;
    private long endTime;
    private String errCode;
    private String errMsg;

    public ActionStatus(JSONObject jsonObject) {
        this.activityId = jsonObject.optString("activityId");
        // Set before the checks, so a missing or unknown status string such as "" or "5" leaves
        // SATUS_NOT_START.
        status = SATUS_NOT_START;
        String actionStatus = jsonObject.optString("status");
        if ("0".equals(actionStatus)) {
            status = SATUS_NOT_START;
        } else if ("1".equals(actionStatus)) {
            status = STATUS_LIVE_ING;
        } else if ("2".equals(actionStatus)) {
            status = STATUS_INTERRUPTED;
        } else if ("3".equals(actionStatus)) {
            status = STATUS_END;
        }
        // optLong and optString give 0 and an empty string for absent keys, so missing fields
        // never throw.
        this.beginTime = jsonObject.optLong("beginTime");
        this.endTime = jsonObject.optLong("endTime");
        this.errCode = jsonObject.optString("errCode");
        this.errMsg = jsonObject.optString("errMsg");
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "ActionStatus{" +
                "activityId='" + activityId + '\'' +
                ", liveId='" + liveId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", status=" + status +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
