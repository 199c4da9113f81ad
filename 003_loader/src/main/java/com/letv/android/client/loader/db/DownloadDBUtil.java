/*
 * Stores download records and their byte-range part records through a ContentResolver. There are
 * two content URIs: one row per download, and one row per part, linked by the download's row id.
 * Inserts read the new row id from the returned Uri and write it back onto the object, and updates
 * match by that row id, so a record must be inserted or loaded before it can be updated. Reads
 * rebuild DownloadInfo objects from text columns, load their parts by row id, and point each part
 * back at its download. Deletes remove the download row and then its part rows.
 */
package com.letv.android.client.loader.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.letv.android.client.loader.db.DownloadDatabase.DownloadsTable;
import com.letv.android.client.loader.db.DownloadDatabase.ThreadsTable;
import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.DownloadInfo.DownloadState;
import com.letv.android.client.loader.domain.PartInfo;
import com.letv.android.client.loader.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBUtil {
    public static final String TAG = DownloadProvider.class.getSimpleName();

    /**
     * Every query, insert, update and delete in this class goes through this resolver.
     */
    ContentResolver mResolver;

    public DownloadDBUtil(ContentResolver resolver) {
        super();
        this.mResolver = resolver;
    }

    /**
     * A negative total is clamped before storing, so total -1 is saved as 0. The new row id is
     * parsed from the returned Uri, stored in dlInfo.rowId and returned. A null Uri, a Uri with
     * fewer than two segments or a non-numeric segment makes this throw.
     */
    public long insertDownload(DownloadInfo dlInfo) {
        if (dlInfo.total < 0) {
            dlInfo.total = 0;
        }
        ContentValues values = new ContentValues();
        DownloadsTable.populateValues(values, dlInfo);
        Uri url = mResolver.insert(DownloadsTable.CONTENT_URI, values);
        // Segment 0 is the table name "download_info", so segment 1 is taken as the row id.
        String lastSegment = url.getPathSegments().get(1);
        dlInfo.rowId = Long.parseLong(lastSegment);
        return dlInfo.rowId;
    }

    /**
     * dlInfo.rowId must already be set, because populateValues writes it as the part's download_id
     * link. The part's new row id is stored in part.rowId, which updatePart matches on later.
     */
    public long insertPart(DownloadInfo dlInfo, PartInfo part) {
        ContentValues values = new ContentValues();
        ThreadsTable.populateValues(values, part, dlInfo);
        Uri url = mResolver.insert(ThreadsTable.CONTENT_URI, values);
        String lastSegment = url.getPathSegments().get(1);
        part.rowId = Long.parseLong(lastSegment);
        return part.rowId;
    }

    /**
     * Both deletes always run. The result is false if either removed nothing, so a download that
     * had no part rows returns false even though its own row was deleted.
     */
    public boolean deleteDownload(long id) {
        boolean success = true;
        int deleteSuccess = mResolver.delete(DownloadsTable.CONTENT_URI, DownloadsTable.KEY_ROWID + "=?", new String[] { id + "" });
        if (deleteSuccess == 0) {
            success = false;
        }
        int deleteThreadSuccess = mResolver.delete(ThreadsTable.CONTENT_URI, ThreadsTable.KEY_DOWNLOAD_ROWID + "=?", new String[] { id + "" });
        if (deleteThreadSuccess == 0) {
            success = false;
        }
        return success;
    }

    /**
     * Resolves the external id to a row id first, and acts only when exactly one row matches. With
     * zero or several matches nothing is deleted.
     */
    public void deleteDownloadById(final String id) {
        Cursor mCursor = mResolver.query(DownloadsTable.CONTENT_URI, DownloadsTable.columns, DownloadsTable.KEY_ID + "=?", new String[] { id }, null);
        if (mCursor != null) {
            if (mCursor.getCount() == 1) {
                mCursor.moveToFirst();
                String rowId = mCursor.getString(mCursor.getColumnIndex(DownloadsTable.KEY_ROWID));
                Constants.debug("deleteDownloadById: " + id + "--" + rowId);
                if (rowId != null) {
                    mResolver.delete(DownloadsTable.CONTENT_URI, DownloadsTable.KEY_ROWID + "=?", new String[] { rowId });
                    mResolver.delete(ThreadsTable.CONTENT_URI, ThreadsTable.KEY_DOWNLOAD_ROWID + "=?", new String[] { rowId + "" });
                }
            }
            mCursor.close();
        }
    }

    /**
     * Returns true only when both tables lost at least one row. An empty thread table makes the
     * result false even if downloads were removed.
     */
    public boolean deleteAll() {
        boolean success = mResolver.delete(DownloadsTable.CONTENT_URI, null, null) > 0;
        int deleteThreadSuccess = mResolver.delete(ThreadsTable.CONTENT_URI, null, null);
        if (deleteThreadSuccess == 0) {
            success = false;
        }
        return success;
    }

    /**
     * A null cursor counts as not existing.
     */
    public boolean isExistById(final String id) {
        final Cursor mCursor = mResolver.query(DownloadsTable.CONTENT_URI, DownloadsTable.columns, DownloadsTable.KEY_ID + "=?", new String[] { id }, null);
        boolean isExist = false;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                isExist = true;
            }
            mCursor.close();
        }
        return isExist;
    }

    /**
     * Counts rows whose state differs from the string form of DownloadState.FINISHED. A null
     * cursor gives 0.
     */
    public int fetchAllUnFinishDownloadNum() {
        int unFinishDownloadNum = 0;
        Cursor c = mResolver.query(DownloadsTable.CONTENT_URI, DownloadsTable.columns, DownloadsTable.KEY_STATE + "<>?", new String[] { DownloadState.FINISHED + "" }, null);
        if (c != null) {
            unFinishDownloadNum = c.getCount();
            Constants.debug("unFinishDownloadNum:" + unFinishDownloadNum);
            c.close();
        }
        return unFinishDownloadNum;
    }

    /**
     * Counts rows whose state equals the string form of DownloadState.STARTED.
     */
    public int getDownloadingInfoNum() {
        Cursor mCursor = mResolver.query(DownloadsTable.CONTENT_URI, DownloadsTable.columns, DownloadsTable.KEY_STATE + "=?", new String[] { DownloadState.STARTED + "" },
                null);
        int num = mCursor.getCount();
        mCursor.close();
        return num;
    }

    /**
     * If the row update matches, each part is updated by its own row id. If nothing matches, the
     * download is inserted instead, which assigns a new rowId but writes no part rows.
     */
    public void updateDownloadAll(DownloadInfo dlInfo) {
        if (updateDownload(dlInfo)) {
            if (dlInfo.parts != null) {
                for (int i = 0; i < dlInfo.parts.length; i++) {
                    PartInfo part = dlInfo.parts[i];
                    updatePart(part, dlInfo);
                }
            }
        }else{
            insertDownload(dlInfo);
        }
    }

    public boolean updateDownload(DownloadInfo dlInfo) {
        ContentValues values = new ContentValues();
        DownloadsTable.populateValues(values, dlInfo);
        // The row id is concatenated into the where clause. An object that was never inserted or
        // loaded matches nothing, so the method returns false.
        if (mResolver.update(DownloadsTable.CONTENT_URI, values, DownloadsTable.KEY_ROWID + "=" + dlInfo.rowId, null) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean updatePart(PartInfo part, DownloadInfo dlInfo) {
        ContentValues values = new ContentValues();
        ThreadsTable.populateValues(values, part, dlInfo);
        // Also rewrites the part's download_id from dlInfo.rowId, so this relinks the part if
        // dlInfo is a different download.
        if (mResolver.update(ThreadsTable.CONTENT_URI, values, ThreadsTable.KEY_ROWID + "=" + part.rowId, null) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when no row has this id. When several rows match, only the first is used.
     */
    public DownloadInfo getDownloadInfo(final String id) {
        Cursor c = mResolver.query(DownloadsTable.CONTENT_URI, DownloadsTable.columns, DownloadsTable.KEY_ID + "=?", new String[] { id }, null);
        if (c.getCount() <= 0) {
            c.close();
            return null;
        }
        int iRowId = c.getColumnIndex(DownloadsTable.KEY_ROWID);
        int iId = c.getColumnIndex(DownloadsTable.KEY_ID);
        int iUrl = c.getColumnIndex(DownloadsTable.KEY_URL);
        int iFileDir = c.getColumnIndex(DownloadsTable.KEY_FILE_DIR);
        int iFileName = c.getColumnIndex(DownloadsTable.KEY_FILE_NAME);
        int iCreated = c.getColumnIndex(DownloadsTable.KEY_CREATED);
        int iElapsedTime = c.getColumnIndex(DownloadsTable.KEY_ELAPSED_TIME);
        int iDownloaded = c.getColumnIndex(DownloadsTable.KEY_DOWNLOADED);
        int iTotal = c.getColumnIndex(DownloadsTable.KEY_TOTAL);
        int iThreads = c.getColumnIndex(DownloadsTable.KEY_THREADS);
        int iState = c.getColumnIndex(DownloadsTable.KEY_STATE);
        int iMmsid = c.getColumnIndex(DownloadsTable.KEY_MMSID);
        int iIsHd = c.getColumnIndex(DownloadsTable.KEY_ISHD);
        int iPcode = c.getColumnIndex(DownloadsTable.KEY_PCODE);
        int iVersion = c.getColumnIndex(DownloadsTable.KEY_VERSION);
        // Safe to move here because the count check above guarantees at least one row.
        c.moveToFirst();
        long rowId = c.getLong(iRowId);
        String retrievedId = c.getString(iId);
        String retrievedUrl = c.getString(iUrl);
        String retrievedFileName = c.getString(iFileName);
        String retrievedFileDir = c.getString(iFileDir);
        // Numeric fields are stored as text and parsed back, so a null or non-numeric value throws
        // here.
        int retrievedThreads = Integer.parseInt(c.getString(iThreads));
        long retrievedCreated = Long.parseLong(c.getString(iCreated));
        long retrievedDownloaded = Long.parseLong(c.getString(iDownloaded));
        long retrievedTotal = Long.parseLong(c.getString(iTotal));
        long retrievedElapsedTime = Long.parseLong(c.getString(iElapsedTime));
        int retrievedState = Integer.parseInt(c.getString(iState));
        // Parts are loaded first because the constructor takes them; the result is null when the
        // download has no part rows.
        final PartInfo[] parts = loadPartsFromDB(rowId);
        DownloadInfo dlInfo = new DownloadInfo(rowId, retrievedId, retrievedUrl, retrievedFileName, retrievedFileDir, retrievedThreads, retrievedCreated,
                retrievedDownloaded, retrievedTotal, retrievedElapsedTime, retrievedState, parts);
        dlInfo.mmsid = c.getString(iMmsid);
        dlInfo.pcode = c.getString(iPcode);
        dlInfo.version = c.getString(iVersion);
        // True only for "1", compared case-insensitively, which matches what populateValues
        // writes.
        dlInfo.isHd = c.getString(iIsHd).equalsIgnoreCase("1");
        // Parts are built without their download, so the back-reference is set here.
        if (parts != null) {
            for (int i = 0; i < parts.length; ++i) {
                parts[i].info = dlInfo;
            }
        }
        c.close();
        return dlInfo;
    }

    /**
     * Builds every stored download the same way getDownloadInfo does, but skips completed ones.
     * Returns an empty list, not null, when the table is empty.
     */
    public List<DownloadInfo> getAllDownloadInfo() {
        List<DownloadInfo> dataList = new ArrayList<DownloadInfo>();
        Cursor c = mResolver.query(DownloadsTable.CONTENT_URI, DownloadsTable.columns, null, null, null);
        if (c.getCount() <= 0) {
            c.close();
            return dataList;
        }
        int iRowId = c.getColumnIndex(DownloadsTable.KEY_ROWID);
        int iId = c.getColumnIndex(DownloadsTable.KEY_ID);
        int iUrl = c.getColumnIndex(DownloadsTable.KEY_URL);
        int iFileDir = c.getColumnIndex(DownloadsTable.KEY_FILE_DIR);
        int iFileName = c.getColumnIndex(DownloadsTable.KEY_FILE_NAME);
        int iCreated = c.getColumnIndex(DownloadsTable.KEY_CREATED);
        int iElapsedTime = c.getColumnIndex(DownloadsTable.KEY_ELAPSED_TIME);
        int iDownloaded = c.getColumnIndex(DownloadsTable.KEY_DOWNLOADED);
        int iTotal = c.getColumnIndex(DownloadsTable.KEY_TOTAL);
        int iThreads = c.getColumnIndex(DownloadsTable.KEY_THREADS);
        int iState = c.getColumnIndex(DownloadsTable.KEY_STATE);
        int iMmsid = c.getColumnIndex(DownloadsTable.KEY_MMSID);
        int iIsHd = c.getColumnIndex(DownloadsTable.KEY_ISHD);
        int iPcode = c.getColumnIndex(DownloadsTable.KEY_PCODE);
        int iVersion = c.getColumnIndex(DownloadsTable.KEY_VERSION);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            long rowId = c.getLong(iRowId);
            String retrievedId = c.getString(iId);
            String retrievedUrl = c.getString(iUrl);
            String retrievedFileName = c.getString(iFileName);
            String retrievedFileDir = c.getString(iFileDir);
            int retrievedThreads = Integer.parseInt(c.getString(iThreads));
            long retrievedCreated = Long.parseLong(c.getString(iCreated));
            long retrievedDownloaded = Long.parseLong(c.getString(iDownloaded));
            long retrievedTotal = Long.parseLong(c.getString(iTotal));
            long retrievedElapsedTime = Long.parseLong(c.getString(iElapsedTime));
            int retrievedState = Integer.parseInt(c.getString(iState));
            final PartInfo[] parts = loadPartsFromDB(rowId);
            DownloadInfo dlInfo = new DownloadInfo(rowId, retrievedId, retrievedUrl, retrievedFileName, retrievedFileDir, retrievedThreads, retrievedCreated,
                    retrievedDownloaded, retrievedTotal, retrievedElapsedTime, retrievedState, parts);
            dlInfo.mmsid = c.getString(iMmsid);
            dlInfo.pcode = c.getString(iPcode);
            dlInfo.version = c.getString(iVersion);
            dlInfo.isHd = c.getString(iIsHd).equalsIgnoreCase("1");
            if (parts != null) {
                for (int i = 0; i < parts.length; ++i) {
                    parts[i].info = dlInfo;
                }
            }
            // Keeps a download while its downloaded count differs from total, or while total is 0
            // or less. For example, total 500 with downloaded 500 is dropped, while total 0 with
            // downloaded 0 is kept.
            if (dlInfo.total != dlInfo.downloaded || dlInfo.total <= 0) {
                dataList.add(dlInfo);
            }
            c.moveToNext();
        }
        c.close();
        return dataList;
    }

    /**
     * Returns the parts of one download in cursor order, or null when it has none. The array is
     * sized from the row count, and the loop advances the cursor once per element.
     */
    private PartInfo[] loadPartsFromDB(long id) {
        Cursor c = mResolver.query(ThreadsTable.CONTENT_URI, ThreadsTable.columns, ThreadsTable.KEY_DOWNLOAD_ROWID + "=" + id, null, null);
        if (c.getCount() < 1) {
            c.close();
            return null;
        }
        int iRowId = c.getColumnIndex(ThreadsTable.KEY_ROWID);
        int iFirstByte = c.getColumnIndex(ThreadsTable.KEY_FIRST_BYTE);
        int iLastByte = c.getColumnIndex(ThreadsTable.KEY_LAST_BYTE);
        int iDownloaded = c.getColumnIndex(ThreadsTable.KEY_DOWNLOADED);
        final PartInfo[] parts = new PartInfo[c.getCount()];
        c.moveToFirst();
        for (int i = 0; i < parts.length; ++i) {
            long rowId = c.getLong(iRowId);
            long retrievedFirstByte = Long.parseLong(c.getString(iFirstByte));
            long retrievedLastByte = Long.parseLong(c.getString(iLastByte));
            // Checked against lastByte - firstByte, as the range is inclusive. For example, first
            // 1000, last 1999 and downloaded 999 give 999 <= 999, so one byte is left.
            long retrievedDownloaded = Long.parseLong(c.getString(iDownloaded));
            // True while the part still has bytes left to download
            boolean unfinished = retrievedDownloaded <= (retrievedLastByte - retrievedFirstByte);
            // The download row id is passed in here; the caller fills in the part's info reference
            // afterwards.
            parts[i] = new PartInfo(rowId, id, retrievedFirstByte, retrievedLastByte, retrievedDownloaded, unfinished);
            c.moveToNext();
        }
        c.close();
        return parts;
    }

}
