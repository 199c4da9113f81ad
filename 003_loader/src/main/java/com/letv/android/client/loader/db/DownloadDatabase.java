/*
 * Defines the SQLite schema and content URIs for the download and part tables, and maps domain
 * objects to ContentValues for them. Both tables live under one authority and use an autoincrement
 * _id key. thread_info.download_id references download_info._id. The populateValues methods never
 * write _id, so inserts get a new key and updates keep the existing one.
 */
package com.letv.android.client.loader.db;

import android.content.ContentValues;
import android.net.Uri;

import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.PartInfo;

public class DownloadDatabase {

	public static final String DATABASE_NAME = "letv_download.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Each content URI is built from this authority, so it must match the provider that the
	 * resolver calls resolve to.
	 */
	public static final String AUTHORITY = "com.letv.android.client.provider.letvloader.sdk";

	/**
	 * 下载信息表
	 * 
	 */
	public static final class DownloadsTable {
		public static final String TABLE_NAME = "download_info";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String KEY_ROWID = "_id";
		public static final String KEY_ID = "id";
		public static final String KEY_URL = "url";
		public static final String KEY_FILE_DIR = "directory";
		public static final String KEY_FILE_NAME = "name";
		public static final String KEY_CREATED = "created";
		public static final String KEY_ELAPSED_TIME = "elapsed_time";
		public static final String KEY_DOWNLOADED = "downloaded";
		public static final String KEY_TOTAL = "total";
		public static final String KEY_THREADS = "threads";
		public static final String KEY_STATE = "state";
		public static final String KEY_MMSID = "mmsid";
		public static final String KEY_ISHD = "ishd";
		public static final String KEY_PCODE = "pcode";
		public static final String KEY_VERSION = "version";

		/**
		 * The projection used by every download query. Readers look columns up by name, so the
		 * order here does not affect them.
		 */
		public static final String[] columns = { KEY_ROWID, KEY_ID, KEY_URL, KEY_FILE_DIR, KEY_FILE_NAME, KEY_CREATED, KEY_ELAPSED_TIME, KEY_DOWNLOADED,
				KEY_TOTAL, KEY_THREADS, KEY_STATE, KEY_MMSID, KEY_ISHD, KEY_PCODE, KEY_VERSION };

		/**
		 * Times, sizes and progress are declared as text and parsed back into numbers on read. The
		 * id, url, directory, name, created and elapsed_time columns are not null, so an insert
		 * with any of these fields null fails.
		 */
		public static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + KEY_ROWID + " integer primary key autoincrement, " + KEY_ID
				+ " text not null, " + KEY_URL + " text not null, " + KEY_FILE_DIR + " text not null, " + KEY_FILE_NAME + " text not null, " + KEY_CREATED
				+ " text not null, " + KEY_ELAPSED_TIME + " text not null, " + KEY_DOWNLOADED + " text," + KEY_TOTAL + " text," + KEY_THREADS + " int,"
				+ KEY_STATE + " int, " + KEY_MMSID + " text, " + KEY_ISHD + " text, " + KEY_PCODE + " text, " + KEY_VERSION + " text);";

		/**
		 * Fills every column except _id. State is stored as its int code.
		 */
		public static void populateValues(ContentValues values, DownloadInfo dlInfo) {
			values.put(KEY_ID, dlInfo.id);
			values.put(KEY_URL, dlInfo.url);
			values.put(KEY_FILE_DIR, dlInfo.fileDir);
			values.put(KEY_FILE_NAME, dlInfo.fileName);
			values.put(KEY_CREATED, dlInfo.created);
			values.put(KEY_ELAPSED_TIME, dlInfo.elapsedTime);
			values.put(KEY_DOWNLOADED, dlInfo.downloaded);
			values.put(KEY_TOTAL, dlInfo.total);
			values.put(KEY_THREADS, dlInfo.threads);
			values.put(KEY_STATE, dlInfo.state.toInt());
			values.put(KEY_MMSID, dlInfo.mmsid);
			// isHd is stored as the text "1" or "0" so that readers can compare it to "1".
			if (dlInfo.isHd) {
				values.put(KEY_ISHD, "1");
			} else {
				values.put(KEY_ISHD, "0");
			}
			values.put(KEY_PCODE, dlInfo.pcode);
			values.put(KEY_VERSION, dlInfo.version);
		}
	}

	/**
	 * 下载线程表
	 * 
	 */
	public static final class ThreadsTable {
		public static final String TABLE_NAME = "thread_info";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String KEY_ROWID = "_id";
		public static final String KEY_FIRST_BYTE = "first_byte";
		public static final String KEY_LAST_BYTE = "last_byte";
		public static final String KEY_DOWNLOADED = "downloaded";
		public static final String KEY_DOWNLOAD_ROWID = "download_id";

		public static final String[] columns = { KEY_ROWID, KEY_FIRST_BYTE, KEY_LAST_BYTE, KEY_DOWNLOADED, KEY_DOWNLOAD_ROWID };

		/**
		 * Byte positions and progress are text and not null. download_id is a required integer
		 * pointing at a download_info row.
		 */
		public static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + KEY_ROWID + " integer primary key autoincrement, " + KEY_FIRST_BYTE
				+ " text not null, " + KEY_LAST_BYTE + " text not null, " + KEY_DOWNLOADED + " text not null, " + KEY_DOWNLOAD_ROWID + " integer not null, "
				+ "FOREIGN KEY(" + KEY_DOWNLOAD_ROWID + ") REFERENCES " + DownloadsTable.TABLE_NAME + "(" + DownloadsTable.KEY_ROWID + "));";

		/**
		 * Numbers are written as strings to match the text columns. download_id comes from
		 * dlInfo.rowId, so the download must already have a row id.
		 */
		public static void populateValues(ContentValues values, PartInfo part, DownloadInfo dlInfo) {
			values.put(KEY_DOWNLOADED, String.valueOf(part.downloaded));
			values.put(KEY_FIRST_BYTE, String.valueOf(part.firstByte));
			values.put(KEY_LAST_BYTE, String.valueOf(part.lastByte));
			values.put(KEY_DOWNLOAD_ROWID, dlInfo.rowId);
		}
	}

}
