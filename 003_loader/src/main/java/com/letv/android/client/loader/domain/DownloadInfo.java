/*
 * Holds one download as public fields that the engine, the database code and the tests read and
 * write directly. The three constructors cover a plain url, a video whose url is resolved later
 * from its mmsid, and a row read back together with its parts.
 */
package com.letv.android.client.loader.domain;

import com.letv.android.client.loader.service.DownloadListener;
import com.letv.android.client.loader.service.FileDownloader;

/**
 * One download: what to fetch, where it lands, its byte ranges and its state. Part threads, the
 * download task and the manager share it, so the counters they poll are volatile.
 */
public class DownloadInfo {

	public enum DownloadState {
		/**
		 * Declaration order is what gets stored: TOSTART 0, STARTED 1, STOPPED 2, ERROR 3,
		 * FINISHED 4. The database constructor indexes values() with that number, so reordering or
		 * inserting states changes the meaning of saved rows.
		 */
		TOSTART, STARTED, STOPPED, ERROR, FINISHED;

		/** The number kept in the database's state column. */
		public int toInt() {
			return ordinal();
		}

		/** DownloadDBUtil compares the state column with {@code state + ""}, so this is the number. */
		@Override
		public String toString() {
			return String.valueOf(toInt());
		}
	}

	public long rowId;
	public String id;
	public String url;
	public String fileName;
	public String fileDir;
	public int threads;
	public long created;
	/**
	 * Part threads add to it through incrementBytes, whose lock keeps concurrent += from losing
	 * updates; volatile lets readers that take no lock see the sum.
	 */
	public volatile long downloaded;
	public long total;
	public long elapsedTime;
	public long lastStarted;
	public volatile DownloadState state = DownloadState.TOSTART;
	/**
	 * The first two constructors leave it null; only the database constructor fills it.
	 */
	public PartInfo[] parts;

	public String mmsid;
	public boolean isHd;
	public String pcode;
	public String version;

	public DownloadListener listener;
	public FileDownloader downloader;

	public DownloadInfo(String id, String url, String fileName, String fileDir, int threads) {
		this.id = id;
		this.url = url;
		this.fileName = fileName;
		this.fileDir = fileDir;
		this.threads = threads;
		// Stamped from the clock here; the database constructor overwrites it with the saved
		// value.
		this.created = System.currentTimeMillis();
	}

	/** A video download: vu is the mmsid resolved to the real url when the download starts. */
	public DownloadInfo(String id, String url, String fileName, String fileDir, int threads, String vu, boolean isHd,
			String pcode, String version) {
		this(id, url, fileName, fileDir, threads);
		this.mmsid = vu;
		this.isHd = isHd;
		this.pcode = pcode;
		this.version = version;
	}

	/** A download read back from the database. */
	public DownloadInfo(long rowId, String id, String url, String fileName, String fileDir, int threads, long created,
			long downloaded, long total, long elapsedTime, int state, PartInfo[] parts) {
		this(id, url, fileName, fileDir, threads);
		this.rowId = rowId;
		this.created = created;
		this.downloaded = downloaded;
		this.total = total;
		this.elapsedTime = elapsedTime;
		// A stored number outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
		this.state = DownloadState.values()[state];
		this.parts = parts;
	}

	/** Called by every part thread after each write. */
	public synchronized void incrementBytes(long n) {
		downloaded += n;
	}
}
