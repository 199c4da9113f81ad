/*
 * Downloads one file over HTTP in a background AsyncTask by splitting it into byte ranges, with
 * one FilePartDownloader thread per range. doInBackground resolves the real URL through LetvUtil
 * when an mmsid is set. On a first run it also asks the server for the content length and builds
 * the PartInfo ranges. It then saves the DownloadInfo, starts the part threads and polls the
 * shared counters until downloaded reaches total or the state becomes FINISHED or STOPPED.
 * setStatus reports each state change to the DownloadInfo listener, and its return value tells
 * callers to stop. onPostExecute, onCancelled, doCancelled and errorCancel settle the final state,
 * flag the parts cancelled and save the info through DownloadManager.
 */
package com.letv.android.client.loader.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.DownloadInfo.DownloadState;
import com.letv.android.client.loader.domain.PartInfo;
import com.letv.android.client.loader.letvUtil.LetvUtil;
import com.letv.android.client.loader.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<Void, Void, DownloadInfo> {
	private static final String TAG = FileDownloader.class.getSimpleName();
	public static String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401";
	private Context mContext;
	private DownloadInfo info;
	/**
	 * Holds one Thread per part, index-aligned with parts.
	 */
	private Thread[] threads;

	/**
	 * Set only in doInBackground; stopPartDownload nulls its entries after flagging each part
	 * cancelled.
	 */
	public FilePartDownloader[] parts;

	public String status;

	public FileDownloader(DownloadInfo info, Context context) {
		this.info = info;
		this.mContext = context;
		status = "Starting...";
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Notifies the listener about the current state and returns true when the
	 * download should stop.
	 */
	private boolean setStatus(String status) {

		// A missing listener is fetched from DownloadManager first. The callback is chosen by the
		// current state, and downloaded is clamped to total so reported progress does not pass the
		// file size.
		if (info.listener == null) {
			info.listener = DownloadManager.getInstance(mContext)
					.newListener();
		}

		if (info.listener != null) {
			if (info.state == DownloadState.FINISHED)
				info.listener.finishDownload(info);

			if (info.state == DownloadState.STARTED) {
				if (info.downloaded > info.total) {
					info.downloaded = info.total;
				}
				info.listener.updateProgress(info);
			}
			if (info.state == DownloadState.STOPPED) {
				info.listener.stopDownload(info,isStartPending);
			}
			if (info.state == DownloadState.ERROR) {
				info.listener.errorDownload(info,isStartPending);
			}
		}

		// The status text only reaches the debug log; the return value is what callers act on,
		// true once the state is STOPPED or ERROR or the task is cancelled.
		Constants.debug(Log.WARN, mContext.getApplicationInfo().processName
				+ "--" + status);
		if (info.state == DownloadState.STOPPED
				|| info.state == DownloadState.ERROR || isCancelled())
			return true;
		else
			return false;

	}

	/**
	 * Runs only when no parts exist yet, so ranges saved by an earlier run are reused. With total
	 * 1000 and 3 threads, partLength is 333 and the inclusive ranges are 0-333, 334-667 and
	 * 668-999; the last part always ends at total-1.
	 */
	private void makeParts() {
		if (info.parts == null) {
			info.parts = new PartInfo[info.threads];
			
			long current = 0;
			long partLength = info.total / info.threads;
			long lastByte = 0;
			for (int i = 0; i < info.threads; i++) {
				lastByte = current + partLength;
				if (i == info.threads - 1)
					lastByte = info.total - 1;
				info.parts[i] = DownloadManager.getInstance(mContext)
						.newDownloadPart(info, current, lastByte);
				current = lastByte + 1;
			}
		}
	}

	/**
	 * Retries with no delay while the network is connected and the task is not cancelled. It
	 * returns 0 when setStatus asks to stop, on cancellation, on a malformed URL, or after
	 * connectivity is lost; only the last case sets isNetError. A server that sends no length
	 * yields -1.
	 */
	private int getContentLength(String url) {

		URL u = null;
		URLConnection conn = null;
		try {
			u = new URL(url);
			while (Constants.isConnect(mContext) && !isCancelled) {
				try {

					if (setStatus("Connecting to " + u.getHost()))
						return 0;
					conn = u.openConnection();
					conn.setConnectTimeout(15000);
					conn.setRequestProperty("User-Agent",
							FileDownloader.userAgent);
					conn.connect();
					int length = conn.getContentLength();
					// Only the response headers are needed, so the connection is closed before the
					// body is read.
					if (conn instanceof HttpURLConnection)
						((HttpURLConnection) conn).disconnect();
					return length;
				} catch (IOException e) {
					Constants.debug("Could not open connection:" + e);
					setStatus("Could not connect. Retrying...");
				}
				if (isCancelled) {
					return 0;
				}
			}
			this.isNetError = true;
		} catch (MalformedURLException e) {
		}
		return 0;
	}

	/**
	 * Retries LetvUtil.getDownloadUrl every 2 seconds while connected. It returns null with
	 * isNetError set when connectivity is lost, and null without it when cancelled.
	 */
	private String getRealUrl() {

		Constants.debug("init LetvUtil:" + info.isHd + "<" + info.fileName
				+ ">");
		LetvUtil letvUtil = new LetvUtil(info.mmsid, info.isHd, info.pcode,
				info.version, mContext);

		while (Constants.isConnect(mContext) && !this.isCancelled) {
			try {
				return letvUtil.getDownloadUrl();
			} catch (Exception e) {
				Constants.debug("get real url fail. Retry...." + e);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
				}
				if(isCancelled){
					return null;
				}
			}
		}
		this.isNetError = true;
		return null;
	}

	/**
	 * Lets onPostExecute tell a network failure (ERROR) apart from a user stop (STOPPED) when the
	 * byte count is short.
	 */
	boolean isNetError = false;

	@Override
	protected DownloadInfo doInBackground(Void... params) {

		// A finished download is returned untouched, so onPostExecute takes the completed branch
		// if its counts match.
		if (info.state == DownloadState.FINISHED) {
			return info;
		}
		Constants.debug("notifyProgress");
		info.state = DownloadState.STARTED;
		this.isNetError = false;
		this.isCancelled = false;
		File outputFile = new File(info.fileDir, info.fileName);

		// Only a video download (one with an mmsid) is resolved; a plain download keeps its url.
		String real = TextUtils.isEmpty(info.mmsid) ? info.url : getRealUrl();

		// A null result still reaches onPostExecute, which judges the outcome from the byte counts
		// and isNetError rather than from the return value.
		if (real == null)
			return null;

		info.url = real;
		
		// Existing parts mean a resumed download: clearing their cancel flags lets each thread
		// continue from its saved downloaded offset, and the size lookup and file creation are
		// skipped.
		if (info.parts != null) {
			for (int i = 0; i < info.parts.length; i++) {
				info.parts[i].cancelled = false;
			}
		} else {
			if (setStatus("Getting file size..."))
				return info;
			info.total = getContentLength(info.url);
			// -1 means the server sent no length and 0 comes from a failed or stopped lookup; both
			// abort before any part is built.
			if (info.total == -1 || info.total == 0) {
				Constants.debug("File size not returned by server");
				return null;
			}
			Constants.debug("File<" + info.fileName + "> is "
					+ Formatter.formatFileSize(mContext, info.total)
					+ " bytes");

			if (setStatus("Creating " + info.fileName + "..."))
				return info;

			try {
				createEmptyFile(outputFile, info.total);
			} catch (IOException e) {
				Constants
						.debug("Could not create output file. Check space and permissions:"
								+ e);
				return null;
			}
		}

		if (setStatus("Spawning threads..."))
			return info;
		// lastStarted marks the start of this running interval; getTotalTime and the finish step
		// add it to elapsedTime.
		if (info.state == DownloadState.TOSTART
				|| info.state == DownloadState.STARTED) {
			info.state = DownloadState.STARTED;
			info.lastStarted = System.currentTimeMillis();
		}
		makeParts();
		Constants.debug(info.fileName
				+ "-makeParts:"
				+ (info.parts == null ? "info.parts==null" : info.parts.length));

		// Saved before the threads start so the part ranges persist even if the run is
		// interrupted.
		DownloadManager.getInstance(mContext).saveDownloadInfo(info);

		URL url = null;
		try {
			url = new URL(info.url);
		} catch (MalformedURLException e) {
			return null;
		}

		this.parts = new FilePartDownloader[info.parts.length];
		this.threads = new Thread[info.parts.length];
		for (int i = 0; i < info.parts.length; i++) {
			parts[i] = new FilePartDownloader(info.parts[i], info, url,
					outputFile);
			threads[i] = new Thread(parts[i]);
			threads[i].setPriority(Thread.MAX_PRIORITY);
			threads[i].start();
		}

		// Busy-polls the counters that the part threads update. Every 2 seconds it reports a
		// status such as "500/1000-7" (downloaded/total-rowId). Losing connectivity ends the wait
		// with isNetError set.
		long beforeTime = System.currentTimeMillis();
		while (info.downloaded < info.total
				&& info.state != DownloadState.FINISHED
				&& info.state != DownloadState.STOPPED) {
			if (!Constants.isConnect(mContext)) {
				isNetError = true;
				return null;
			}
			if (System.currentTimeMillis() - beforeTime > 2000) {
				beforeTime = System.currentTimeMillis();
				StringBuffer download = new StringBuffer();
				download.append(info.downloaded).append("/").append(info.total)
						.append("-").append(info.rowId);
				if (setStatus(download.toString()))
					return info;
			}
		}

		// The run is marked FINISHED only when it was not stopped and the network stayed up; the
		// current interval is then folded into elapsedTime.
		if (info.state == DownloadState.STARTED && !isNetError) {
			info.elapsedTime += (System.currentTimeMillis() - info.lastStarted);
			info.lastStarted = 0;
			info.state = DownloadState.FINISHED;
		}
		if (this.isCancelled())
			setStatus("Canceled");
		return info;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}


	@Override
	protected void onPostExecute(DownloadInfo result) {
		// Runs on the main thread. Completion is judged by downloaded >= total with a known size;
		// otherwise isNetError chooses between STOPPED and ERROR, and every branch flags the parts
		// cancelled and saves the info.
		if (info.downloaded >= info.total && info.total > 0) {

			Constants.debug("File " + info.fileName + "<"
					+ Formatter.formatFileSize(mContext, info.total)
					+ "> download finished in " + getFormattedDuration());

			stopPartDownload();
			info.state = DownloadState.FINISHED;
			setStatus(Formatter.formatFileSize(mContext, info.total)
					+ " downloaded in " + getFormattedDuration() + " "
					+ getFormattedSpeed());
		} else if (!isNetError) {
			Constants.debug("File " + info.fileName + " download cancelled");

			stopPartDownload();
			info.state = DownloadState.STOPPED;
			setStatus("Canceled");
		} else {
			Constants.debug("File " + info.fileName
					+ " download cancelled because net error");
			stopPartDownload();
			// Passed to the listener's errorDownload through setStatus.
			this.isStartPending = false;
			info.state = DownloadState.ERROR;
			setStatus("Cancelled");
		}
		DownloadManager.getInstance(mContext).saveDownloadInfo(info);
	}

	/**
	 * Setting cancelled on the shared PartInfo is what ends each FilePartDownloader loop, within
	 * one buffer read; the threads are not joined.
	 */
	private void stopPartDownload() {
		Constants.debug("stopPartDownload");
		if (this.parts != null) {
			for (int i = 0; i < this.parts.length; i++) {
				if (this.parts[i] != null) {
					Constants.debug("onCancelled thread #"
							+ parts[i].info.rowId);
					this.parts[i].info.cancelled = true;
					this.parts[i] = null;
				}
			}
		}
	}

	/**
	 * isStartPending is forwarded to the listener's stop and error callbacks; isCancelled is
	 * volatile because the polling and retry loops read it while other threads set it.
	 */
	boolean isStartPending = true;
	volatile boolean isCancelled =false;

	/**
	 * Leaves the state as it is, saves the info and cancels without interrupting. AsyncTask then
	 * calls onCancelled instead of onPostExecute.
	 */
	public void errorCancel(){
		this.isStartPending = false;
		stopPartDownload();
		this.isCancelled = true;
		Constants.debug("errorCancel:"+info.fileName+"--"+info.state.toString());
		DownloadManager.getInstance(mContext).saveDownloadInfo(info);
		cancel(false);
	}
	/**
	 * Setting STOPPED ends the polling loop in doInBackground and makes the next setStatus call
	 * return true.
	 */
	public void doCancelled(boolean isStartPending) {
		Constants.debug("doCancelled in FileDownloader");
		this.isStartPending = isStartPending;
		stopPartDownload();
		this.isCancelled = true;
		info.state = DownloadState.STOPPED;

		cancel(false);
	}

	/**
	 * Folds any running interval into elapsedTime and clears lastStarted so that time is not
	 * counted again on resume.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Constants.debug("File " + info.id + "--" + info.fileName
				+ " download cancelled");
		info.elapsedTime = getTotalTime();
		info.lastStarted = 0;
		setStatus("Cancelled");
		DownloadManager.getInstance(mContext).saveDownloadInfo(info);
	}

	public void createEmptyFile(File outputFile, long fileLength)
			throws IOException {
	}

	/**
	 * Durations above 60000 ms are shown in minutes, so 90000 ms gives "1.5mins" and 45000 ms
	 * gives "45.0s".
	 */
	private static String formatDuration(long duration) {
		if (duration > 60000)
			return String.format("%.1fmins", (double) duration / 60000);
		else
			return String.format("%.1fs", (double) duration / 1000);
	}

	/**
	 * Total active time is the saved elapsedTime plus the current interval, counted only while
	 * lastStarted is set.
	 */
	private long getTotalTime() {
		long total = info.elapsedTime;
		if (info.lastStarted > 0)
			total += System.currentTimeMillis() - info.lastStarted;

		return total;
	}

	public String getFormattedDuration() {
		return formatDuration(getTotalTime());
	}

	/**
	 * Speed is bytes per second of active time: 5,000,000 bytes over 10,000 ms gives 500,000 B/s.
	 * An empty string is returned when lastStarted is not in the past.
	 */
	public String getFormattedSpeed() {
		long now = System.currentTimeMillis();
		if (info.lastStarted >= now) {
			return "";
		}
		long avg = (long) (info.downloaded / ((getTotalTime()) / 1000.0));

		return "@ " + Formatter.formatFileSize(mContext, avg) + "/s";
	}
}
