/*
 * Exposes the two download tables through a ContentProvider. The static matcher maps each table
 * name, with or without a numeric id, to that table's index in TABLES. Every operation resolves
 * its table through table() before calling the SQLite helper, which creates both tables on first
 * open. Selections, arguments and values pass straight to SQLite.
 */
package com.letv.android.client.loader.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.letv.android.client.loader.db.DownloadDatabase.DownloadsTable;
import com.letv.android.client.loader.db.DownloadDatabase.ThreadsTable;

/**
 * The provider behind DownloadDatabase.AUTHORITY: one table a path, download_info and thread_info.
 */
public class DownloadProvider extends ContentProvider {
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * The array index is the match code that table() reads back, so index 0 is DownloadsTable and
	 * 1 ThreadsTable, and the order must stay in step with the matcher.
	 */
	private static final String[] TABLES = { DownloadsTable.TABLE_NAME, ThreadsTable.TABLE_NAME };

	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(DownloadDatabase.AUTHORITY, TABLES[i], i);
			// An id path maps to the same code as the bare table, and the id is not added to the
			// selection, so /table/5 acts on the same rows as /table.
			MATCHER.addURI(DownloadDatabase.AUTHORITY, TABLES[i] + "/#", i);
		}
	}

	private SQLiteOpenHelper mHelper;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DownloadDatabase.DATABASE_NAME, null, DownloadDatabase.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DownloadsTable.TABLE_CREATE);
			db.execSQL(ThreadsTable.TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new Helper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		// NO_MATCH is -1, so any other path throws here before the database is opened.
		if (match < 0) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return TABLES[match];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.letv." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		// insertOrThrow raises SQLException on a failed insert instead of returning -1, so the id
		// used below comes from an actual row.
		long id = mHelper.getWritableDatabase().insertOrThrow(table, null, values);
		// The returned uri is rebuilt from the authority and table name, so any id in the incoming
		// uri plays no part.
		return ContentUris.withAppendedId(Uri.parse("content://" + DownloadDatabase.AUTHORITY + "/" + table), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}
}
