/*
 * Sends environment, play-event and error reports, each only while playInfo exists and is not yet
 * ready. This is the opposite gate to PlayActionStats. Each report fills a parameter map and then
 * branches on isVod(). On-demand playback takes ids from vodInfo and sets ty "0". Live playback
 * takes ids from liveInfo and activityInfo and sets ty "1". Missing info objects leave their keys
 * out of the map. getCustomerId picks the id from the vod user or from the live user, falling back
 * to the default user. buildLogParams assembles an error log from a bundle and extras.
 */
package com.letv.android.client.sdk.api.stats.collector;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.letv.android.client.sdk.api.stats.IPlayAction;
import com.letv.android.client.sdk.api.stats.IStatsContext;
import com.letv.android.client.sdk.api.stats.request.EnvStatsRequest;
import com.letv.android.client.sdk.api.stats.request.ErrorLogRequest;
import com.letv.android.client.sdk.api.stats.request.PlayerStatsRequest;
import com.letv.android.client.sdk.utils.PlayerErrorFormatter;

import java.util.HashMap;
import java.util.Map;

public final class PlayContextStats extends PlayStatsBase {

	public PlayContextStats(Context context) {
		this.context = context;
	}

	/**
	 * 上报播放器运行环境统计数据
	 */
	public final void reportAppRun() {
		// No request is made when playInfo is null; only the run id and uuid are sent.
		if (playInfo != null && !playInfo.isReady()) {
			EnvStatsRequest request = new EnvStatsRequest(context);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(IStatsContext.APPRUNID, getAppRunId());
			params.put(IStatsContext.UUID, uuid);
			request.setExtraParams(params);
			request.executeOnPoolExecutor();
		}
	}

	/**
	 * Builds one player event for the current action; stc and joint are added only for play, and
	 * pt only for time.
	 */
	public final void reportPlayEvent() {
		if (playInfo != null && !playInfo.isReady()) {
			PlayerStatsRequest request = new PlayerStatsRequest(context);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(IStatsContext.AC, action);
			params.put(IStatsContext.PAY, "0");
			params.put(IStatsContext.CH, "bcloud_" + getCustomerId());
			params.put(IStatsContext.VT, getVideoTypeName());
			// With replayType 1 and businessline "x" this gives "replaytype=1&p=x"; with no
			// businessline, p is empty.
			params.put(IStatsContext.PY, "replaytype=" + replayType + "&p=" + extras.getString("businessline", ""));
			params.put(IStatsContext.AP, "1");
			params.put(IStatsContext.CUSTID, getCustomerId());
			params.put(IStatsContext.UUID, uuid);
			params.put(IStatsContext.APPRUNID, getAppRunId());

			// On-demand sends the real video length; live always sends vlen "6000".
			if (isVod()) {
				if (vodInfo != null) {
					params.put(IStatsContext.CID, vodInfo.getCid());
					params.put(IStatsContext.PID, vodInfo.getPid());
					params.put(IStatsContext.VID, vodInfo.getVideoId());
				}
				params.put(IStatsContext.TY, "0");
				params.put(IStatsContext.VLEN, "" + playInfo.getVideoLength());
			} else {
				if (liveInfo != null) {
					params.put(IStatsContext.LID, liveInfo.getLiveId());
					params.put(IStatsContext.SID, liveInfo.getStreamIdByVtype(getVideoTypeName()));
				}
				if (activityInfo != null) {
					params.put(IStatsContext.ZID, activityInfo.getActivityId());
				}
				params.put(IStatsContext.TY, "1");
				params.put(IStatsContext.VLEN, "6000");
			}

			// Play duration is divided by 1000 and truncated to an int, e.g. 12345 gives 12; zero
			// or negative gives 0.
			params.put(IStatsContext.PRG, playInfo.getPlayDuration() > 0 ? (int) (playInfo.getPlayDuration() / 1000) + "" : 0 + "");

			if (action == IPlayAction.PLAY) {
				// Collects mr, gslbr, addr and playTime as one encoded query string.
				Uri.Builder busines = new Uri.Builder();
				busines.appendQueryParameter(IStatsContext.MR, String.valueOf(playInfo.getMr()));
				busines.appendQueryParameter(IStatsContext.GSLBR, String.valueOf(playInfo.getGslbr()));
				busines.appendQueryParameter(IStatsContext.ADDR, String.valueOf(addr));
				busines.appendQueryParameter(IStatsContext.PR, String.valueOf(playTime));

				// With only query parameters the builder renders "?mr=..&gslbr=..&addr=..&pr=..";
				// substring(1) drops the leading "?".
				params.put(IStatsContext.STC, busines.toString().substring(1));
				params.put(IStatsContext.JOINT, String.valueOf(playInfo.getJoint()));
			}

			if (action == IPlayAction.TIME) {
				// A zero or negative elapsed time is sent as 0; otherwise it is divided by 1000.
				if (timeElapsed <= 0) {
					params.put(IStatsContext.PT, 0 + "");
				} else {
					params.put(IStatsContext.PT, timeElapsed / 1000 + "");
				}
			}

			request.setExtraParams(params);
			request.executeOnPoolExecutor();
		}
	}

	/**
	 * Sends an error log with media ids, an ep query string built from them, and err, taken from
	 * the bundle's "status_code" int.
	 */
	public final void reportError(Bundle bundle) {
		if (playInfo != null && !playInfo.isReady()) {
			ErrorLogRequest request = new ErrorLogRequest(context);
			HashMap<String, String> params;
			if (isVod()) {
				params = new HashMap<String, String>();
				if (vodInfo != null) {
					params.put(IStatsContext.CID, vodInfo.getCid());
					params.put(IStatsContext.PID, vodInfo.getPid());
					params.put(IStatsContext.VID, vodInfo.getVideoId());
				}
				Uri.Builder busines = new Uri.Builder();
				if (vodInfo != null) {
					busines.appendQueryParameter(IStatsContext.UUID, vodInfo.getUU());
					busines.appendQueryParameter(IStatsContext.VU, vodInfo.getVU());
				}
				params.put(IStatsContext.TY, "0");
				// ep is empty without the media data; otherwise the leading "?" is cut.
				params.put(IStatsContext.EP, vodInfo == null ? "" : busines.toString().substring(1));
			} else {
				params = new HashMap<String, String>();
				if (liveInfo != null) {
					params.put(IStatsContext.LID, liveInfo.getLiveId());
					params.put(IStatsContext.SID, liveInfo.getStreamIdByVtype(getVideoTypeName()));
				}
				// Live ep can carry liveId, streamId and activityId; each appears only when its
				// info object exists.
				Uri.Builder busines = new Uri.Builder();
				if (liveInfo != null) {
					busines.appendQueryParameter("liveId", liveInfo.getLiveId());
					busines.appendQueryParameter("streamId", liveInfo.getStreamIdByVtype(getVideoTypeName()));
				}
				if (activityInfo != null) {
					busines.appendQueryParameter("activityId", activityInfo.getActivityId());
				}
				// With nothing appended, the builder renders an empty string; this check keeps
				// substring(1) from running on it, which would throw.
				if (TextUtils.isEmpty(busines.toString())) {
					params.put(IStatsContext.EP, "");
				} else {
					params.put(IStatsContext.EP, busines.toString().substring(1));
				}

				params.put(IStatsContext.TY, "1");
			}
			params.put(IStatsContext.AP, "1");
			params.put(IStatsContext.APPRUNID, getAppRunId());
			// Bundle.getInt yields 0 when "status_code" is absent.
			params.put(IStatsContext.ERR, String.valueOf(bundle.getInt("status_code")));
			params.put(IStatsContext.UUID, uuid);
			request.setExtraParams(params);
			request.executeOnPoolExecutor();
		}
	}

    /**
     * On-demand returns the vod user's id, or "" with no vod user. Live tries the live user's
     * customer id first and uses the default user's id when that is null or empty. If neither user
     * exists, the result stays null.
     */
    @Override
    public final String getCustomerId() {
        String ret = "";
        if (isVod()) {
            ret = getVodUser() == null ? ret : getVodUser().getUserId();
        } else {
            ret = getLiveUser() == null ? null : getLiveUser().getCustomerId();
            if (TextUtils.isEmpty(ret)) {
                ret = getDefaultUser() == null ? ret : getDefaultUser().getCustomerId();
            }
        }
        return ret;
    }

	/**
	 * Error log params: ec comes from the bundle's "stats_code" int (0 if absent). cvid is the
	 * video id for on-demand or the stream id for live. logcontent is the report that
	 * PlayerErrorFormatter builds from the bundle and extras.
	 */
	protected final Map<String, String> buildLogParams(Bundle bundle) {

		Map<String, String> params = new HashMap<String, String>();
		int status = bundle.getInt("stats_code");
		params.put(IStatsContext.EC, status + "");

		if (isVod()) {
			params.put(IStatsContext.TY, "0");
			if (vodInfo != null) {
				params.put(IStatsContext.CVID, vodInfo.getVideoId());
			}
		} else {
			params.put(IStatsContext.TY, "1");
			if (liveInfo != null) {
				params.put(IStatsContext.CVID, liveInfo.getStreamIdByVtype(getVideoTypeName()));
			}
		}

		params.put(IStatsContext.UUID, uuid);
		params.put(IStatsContext.LOGCONTENT, PlayerErrorFormatter.buildErrorReport(bundle, extras));
		return params;
	}
}
