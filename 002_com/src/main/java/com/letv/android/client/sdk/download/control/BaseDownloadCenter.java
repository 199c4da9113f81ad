/*
 * Takes each download from address to file. dispatchWorker marks it dispatching; a
 * BaseDownloadCallback then gets the media-data answer and either fails the download or calls
 * startDownload. startDownload picks the rate, hands the url to the engine and starts
 * followDownloads, which runs on the main looper every FOLLOW_MS while any download is followed.
 * Each look compares the engine's record with its LeDownloadInfo and turns each change into one
 * observer call. LeDownloadInfo keys are compared as objects, so stop and resume need the same
 * instance that was downloaded.
 */
package com.letv.android.client.sdk.download.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.DownloadInfo.DownloadState;
import com.letv.android.client.loader.service.DownloadManager;
import com.letv.android.client.sdk.api.md.entity.vod.VideoHolder;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.download.info.LeDownloadInfo;
import com.letv.android.client.sdk.download.observer.LeDownloadObserver;
import com.letv.android.client.sdk.listener.MediaDataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载中心：downloadVideo asks for the video's address (dispatchWorker), hands the url of the rate
 * to the download engine and follows the engine's download each second, telling the registered
 * observers of each change with the info's state (LeDownloadObserver.DOWLOAD_STATE_*).
 */
public abstract class BaseDownloadCenter {

	private static final long FOLLOW_MS = 1000;

	protected Context mContext;
	protected DownloadManager mDownloadMgr;
	private final List<LeDownloadObserver> observers = new ArrayList<LeDownloadObserver>();
	/**
	 * Downloads given to the engine and still followed. An entry leaves only on success or
	 * failure, so stopped downloads stay here and are still polled.
	 */
	private final Map<LeDownloadInfo, DownloadInfo> downloads = new HashMap<LeDownloadInfo, DownloadInfo>();
	/** The downloads this center stopped; the engine's stop of any other is a failure. */
	private final Set<LeDownloadInfo> stopped = new HashSet<LeDownloadInfo>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable follow = new Runnable() {
		@Override
		public void run() {
			followDownloads();
		}
	};

	public void allowShowMsg(boolean allow) {
		DownloadToastUtil.getInstances(mContext).allowShowMsg(allow);
	}

	public void registerDownloadObserver(LeDownloadObserver observer) {
		if (!observers.contains(observer))
			observers.add(observer);
	}

	/** 下载视频 */
	public void downloadVideo(LeDownloadInfo info) {
		dispatchWorker(info);
	}

	public void stopDownload(LeDownloadInfo info) {
		// Only a followed download that is not yet stopped gets paused. A second stop, or a stop
		// before the engine has the download, does nothing.
		if (downloads.containsKey(info) && stopped.add(info))
			mDownloadMgr.pauseDownload(engineId(info));
	}

	public void resumeDownload(LeDownloadInfo info) {
		if (downloads.containsKey(info) && stopped.remove(info))
			mDownloadMgr.resumeDownload(engineId(info));
	}

	/** 请求下载地址之前 */
	protected void dispatchWorker(LeDownloadInfo info) {
		info.setState(LeDownloadObserver.DOWLOAD_STATE_DISPATCHING);
		// The observers are walked over a copy, so an observer may register another from within
		// its callback without breaking the loop.
		for (LeDownloadObserver o : new ArrayList<LeDownloadObserver>(observers))
			o.onDownloadInit(info, "dispatching");
	}

	/** The engine's id of a download: a number, as the engine wants. */
	private static String engineId(LeDownloadInfo info) {
		// String.hashCode may be negative; masking the sign bit keeps the id a non-negative
		// number. E.g. a hash of -7 becomes 2147483641. The same uu and vu always give the same
		// id.
		return String.valueOf((info.getUu() + "_" + info.getVu()).hashCode() & 0x7fffffff);
	}

	private void startDownload(LeDownloadInfo info, VideoHolder video) {
		List<String> rates = new ArrayList<String>(video.getVtypes().keySet());
		for (LeDownloadObserver o : new ArrayList<LeDownloadObserver>(observers))
			o.onGetVideoInfoRate(info, rates);
		// A wanted rate the video doesn't offer, or no rate at all, falls back to the default.
		// E.g. wanting "x" when only "y" and "z" are offered downloads the default rate.
		String rate = rates.contains(info.getRate()) ? info.getRate() : video.getDefaultVtype();
		info.setRate(rate);
		File dir = new File(mContext.getFilesDir(), "download");
		dir.mkdirs();
		String id = engineId(info);
		String fileName = info.getVu() + "_" + rate + ".mp4";
		info.setFileSavePath(new File(dir, fileName).getPath());
		info.setState(LeDownloadObserver.DOWLOAD_STATE_WAITING);
		mDownloadMgr.addDownload(id, video.getUrl(rate), dir.getPath(), fileName, 1);
		// The engine's own record is kept; each look reads its bytes and state from it.
		downloads.put(info, mDownloadMgr.getDownloadInfo(id));
		for (LeDownloadObserver o : new ArrayList<LeDownloadObserver>(observers))
			o.onDownloadWait(info);
		// Looks at once instead of a second later; this also schedules the next look.
		followDownloads();
	}

	private void fail(LeDownloadInfo info, int state, String msg) {
		info.setState(state);
		for (LeDownloadObserver o : new ArrayList<LeDownloadObserver>(observers))
			o.onDownloadFailed(info, msg);
		DownloadToastUtil.getInstances(mContext).showToast(msg);
	}

	/** Tells the observers what changed in each engine download since the last look. */
	private void followDownloads() {
		// Drops any look already queued, so calls from startDownload and from the timer never
		// leave two loops running.
		handler.removeCallbacks(follow);
		for (Map.Entry<LeDownloadInfo, DownloadInfo> e : new ArrayList<Map.Entry<LeDownloadInfo, DownloadInfo>>(downloads.entrySet())) {
			LeDownloadInfo info = e.getKey();
			DownloadInfo engine = e.getValue();
			// Progress is compared before it is overwritten. A state change and new progress in
			// the same look give only the state callback.
			boolean moved = info.getProgress() != engine.downloaded;
			info.setProgress(engine.downloaded);
			info.setFileLength(engine.total);
			int state = toState(engine.state);
			// The engine also stops downloads on its own. A stop this center didn't ask for is
			// reported as a failure.
			if (state == LeDownloadObserver.DOWLOAD_STATE_STOP && !stopped.contains(info))
				state = LeDownloadObserver.DOWLOAD_STATE_FAILED;
			if (state != info.getState()) {
				info.setState(state);
				for (LeDownloadObserver o : new ArrayList<LeDownloadObserver>(observers))
					tell(o, info);
				if (state == LeDownloadObserver.DOWLOAD_STATE_FAILED)
					DownloadToastUtil.getInstances(mContext).showToast("download failed");
			} else if (moved) {
				for (LeDownloadObserver o : new ArrayList<LeDownloadObserver>(observers))
					o.onDownloadProgress(info);
			}
			// Removing from the map here is fine because the loop walks a copy of the entries.
			if (state == LeDownloadObserver.DOWLOAD_STATE_SUCCESS || state == LeDownloadObserver.DOWLOAD_STATE_FAILED)
				downloads.remove(info);
		}
		// The poll ends by itself when nothing is followed; the next startDownload starts it
		// again.
		if (!downloads.isEmpty())
			handler.postDelayed(follow, FOLLOW_MS);
	}

	private static void tell(LeDownloadObserver o, LeDownloadInfo info) {
		switch (info.getState()) {
			case LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING:
				o.onDownloadStart(info);
				break;
			case LeDownloadObserver.DOWLOAD_STATE_STOP:
				o.onDownloadStop(info);
				break;
			case LeDownloadObserver.DOWLOAD_STATE_SUCCESS:
				o.onDownloadSuccess(info);
				break;
			case LeDownloadObserver.DOWLOAD_STATE_FAILED:
				o.onDownloadFailed(info, "download failed");
				break;
			default:
				o.onDownloadWait(info);
				break;
		}
	}

	private static int toState(DownloadState state) {
		switch (state) {
			case STARTED:
				return LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING;
			case STOPPED:
				return LeDownloadObserver.DOWLOAD_STATE_STOP;
			case FINISHED:
				return LeDownloadObserver.DOWLOAD_STATE_SUCCESS;
			case ERROR:
				return LeDownloadObserver.DOWLOAD_STATE_FAILED;
			default:
				return LeDownloadObserver.DOWLOAD_STATE_WAITING;
		}
	}

	/**
	 * 下载地址回调：takes the media-data answer for its LeDownloadInfo. A failed request, or a video
	 * that may not be downloaded, fails the download with the state that says so.
	 */
	protected class BaseDownloadCallback implements MediaDataListener {
		private final LeDownloadInfo info;

		public BaseDownloadCallback(LeDownloadInfo info) {
			this.info = info;
		}

		@Override
		public void onMediaDataEvent(int event, Bundle bundle) {
			// A failed request stops here without reading the data, and the download never reaches
			// the engine.
			if (bundle.getInt(PlayerParams.KEY_RESULT_STATUS_CODE) != StatusCode.MEDIADATA_SUCCESS) {
				fail(info, LeDownloadObserver.DOWLOAD_STATE_URL_REQUEST_FAILED, "URL request failed");
				return;
			}
			VideoHolder video = bundle.getParcelable(PlayerParams.KEY_RESULT_DATA);
			if (!video.isDownload()) {
				fail(info, LeDownloadObserver.DOWLOAD_STATE_NO_PERMISSION, "no permission to download");
				return;
			}
			startDownload(info, video);
		}
	}
}
