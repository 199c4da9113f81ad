/*
 * Records one part's byte range, its progress and its download, either built fresh from a range or
 * restored from a saved row.
 */
package com.letv.android.client.loader.domain;

/**
 * One inclusive byte range of a download, fetched by its own thread; downloaded counts the bytes
 * of this range already on disk.
 */
public class PartInfo {
	public long rowId;
	public long downloadRowId;
	public long firstByte;
	public long lastByte;
	public long downloaded;
	/**
	 * New parts start unfinished; only the row constructor can set this to false.
	 */
	public boolean unfinished = true;
	/**
	 * Volatile, so the thread fetching the part sees a cancel set from another thread.
	 */
	public volatile boolean cancelled;
	public DownloadInfo info;

	public PartInfo(long firstByte, long lastByte) {
		this.firstByte = firstByte;
		this.lastByte = lastByte;
	}

	/** A part read back from the database. */
	public PartInfo(long rowId, long downloadRowId, long firstByte, long lastByte, long downloaded, boolean unfinished) {
		this(firstByte, lastByte);
		this.rowId = rowId;
		this.downloadRowId = downloadRowId;
		this.downloaded = downloaded;
		this.unfinished = unfinished;
	}
}
