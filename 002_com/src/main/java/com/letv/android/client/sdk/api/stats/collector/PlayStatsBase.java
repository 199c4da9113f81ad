/*
 * Keeps what one play has told so far, so that subclasses can fill their reports from it. Each
 * onPlayStart starts a fresh PlayInfo, uuid and error count, and the later callbacks fill them in.
 * Before the first onPlayStart, playInfo is null, which is why onMediaData and onFirstFrame check
 * it. The app-run id stays the same for the whole process, while uuid changes with every play.
 */
package com.letv.android.client.sdk.api.stats.collector;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;

import com.letv.android.client.sdk.api.md.entity.action.ActionInfo;
import com.letv.android.client.sdk.api.md.entity.action.LiveInfo;
import com.letv.android.client.sdk.api.md.entity.vod.VideoHolder;
import com.letv.android.client.sdk.api.stats.IPlayAction;
import com.letv.android.client.sdk.api.stats.IStats;

import java.util.UUID;

/**
 * What the stats reports tell of the current play. A player feeds it: onPlayStart (a new play and
 * its media-data Bundle), onMediaData (the answer), onRate (the rate and url played), onReady (the
 * first frame), onAction (each play action with its time in ms) and onError.
 */
public abstract class PlayStatsBase implements IStats {

	/** One id per run of the app. */
	private static final String APP_RUN_ID = UUID.randomUUID().toString();

	protected Context context;
	protected PlayInfo playInfo;
	protected Bundle extras = new Bundle();
	protected String uuid;
	protected String url;
	protected String curl;
	protected String addr;
	protected String action;
	protected long playTime;
	protected long timeElapsed;
	protected long blockTime;
	protected int replayType;
	protected VideoHolder vodInfo;
	protected LiveInfo liveInfo;
	protected ActionInfo activityInfo;
	private boolean vod;
	private String vtype;
	private long dragTime;
	private int errorCount;

	public final void onPlayStart(Bundle extras, boolean vod) {
		this.extras = extras == null ? new Bundle() : extras;
		this.vod = vod;
		// Tells a replay from a first play. playInfo is null only before this collector's first
		// onPlayStart, so the first play gives 0 and every later one gives 1. It must be read
		// before the new PlayInfo is made on the next line.
		replayType = playInfo == null ? 0 : 1;
		playInfo = new PlayInfo();
		// A random UUID without its four dashes: 32 hex characters, new for each play.
		uuid = UUID.randomUUID().toString().replace("-", "");
		action = IPlayAction.INIT;
		errorCount = 0;
		vodInfo = null;
		liveInfo = null;
	}

	/** A VideoHolder, a LiveInfo or an ActionInfo, with the time the requests took. */
	public final void onMediaData(Parcelable data, long mzUseTime, long gslbUseTime) {
		// Each kind of answer lands in its own field. Any other Parcelable, or null, changes none
		// of them, but the request times are still stored.
		if (data instanceof VideoHolder)
			vodInfo = (VideoHolder) data;
		else if (data instanceof LiveInfo)
			liveInfo = (LiveInfo) data;
		else if (data instanceof ActionInfo)
			activityInfo = (ActionInfo) data;
		if (playInfo != null) {
			playInfo.mr = mzUseTime;
			playInfo.gslbr = gslbUseTime;
		}
	}

	public final void onRate(String vtype, String url) {
		this.vtype = vtype;
		this.url = url;
		this.curl = url;
		this.addr = url == null ? null : android.net.Uri.parse(url).getHost();
	}

	/** The first frame: the video's length and the ms from the play's start to it. */
	public final void onFirstFrame(long videoLength) {
		if (playInfo != null) {
			playInfo.videoLength = videoLength;
			// joint is the ms between onPlayStart, which built the PlayInfo, and this call. E.g. a
			// play started at elapsed 5,000 whose first frame comes at 6,200 gives 1,200.
			playInfo.joint = SystemClock.elapsedRealtime() - playInfo.start;
		}
	}

	/** The first frame, after which the play reports give way to the action reports. */
	public final void onReady(long videoLength) {
		onFirstFrame(videoLength);
		if (playInfo != null)
			playInfo.ready = true;
	}

	/** play: ms to the first frame; time: ms played; drag: ms dragged over; eblock: ms blocked. */
	public final void onAction(String action, long millis) {
		// Every action is kept as the last one, but only these four carry a time. Any other action
		// leaves the stored times as they were.
		this.action = action;
		if (IPlayAction.PLAY.equals(action))
			playTime = millis;
		else if (IPlayAction.TIME.equals(action))
			timeElapsed = millis;
		else if (IPlayAction.DRAG.equals(action))
			dragTime = millis;
		else if (IPlayAction.EBLOCK.equals(action))
			blockTime = millis;
	}

	public final void onError() {
		errorCount++;
	}

	protected final boolean isVod() {
		return vod;
	}

	protected final String getVideoTypeName() {
		return vtype;
	}

	/** The rate as a number where it is one (e.g. "1000"), else 0. */
	protected final int getVideoType() {
		// Integer.parseInt throws NumberFormatException both for text such as "abc" and for null,
		// so both give 0.
		try {
			return Integer.parseInt(vtype);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected final int getErrorCount() {
		return errorCount;
	}

	protected final long getDragTime() {
		return dragTime;
	}

	protected final String getAppRunId() {
		return APP_RUN_ID;
	}

	public String getCustomerId() {
		// extras is never null: it starts empty, and onPlayStart replaces a null Bundle with an
		// empty one. So this gives null only when the key is missing.
		return extras.getString("customerId");
	}

	protected final User getVodUser() {
		// The vod user comes from the video's answer and the live user from the activity's answer;
		// each is null until that answer has come. getDefaultUser needs no answer at all.
		return vodInfo == null ? null : new User(vodInfo.getUserId(), null);
	}

	protected final User getLiveUser() {
		return activityInfo == null ? null : new User(null, activityInfo.getCustomerId());
	}

	protected final User getDefaultUser() {
		return new User(null, extras.getString("customerId"));
	}

	/** The state of the current play. */
	public static final class PlayInfo {
		private final long start = SystemClock.elapsedRealtime();
		private boolean ready;
		private long videoLength;
		private long mr;
		private long gslbr;
		private long joint;

		public boolean isReady() {
			return ready;
		}

		public long getVideoLength() {
			return videoLength;
		}

		/** ms since the play started. */
		public long getPlayDuration() {
			return SystemClock.elapsedRealtime() - start;
		}

		public long getMr() {
			return mr;
		}

		public long getGslbr() {
			return gslbr;
		}

		public long getJoint() {
			return joint;
		}
	}

	protected static final class User {
		private final String userId;
		private final String customerId;

		User(String userId, String customerId) {
			this.userId = userId;
			this.customerId = customerId;
		}

		public String getUserId() {
			return userId;
		}

		public String getCustomerId() {
			return customerId;
		}
	}
}
