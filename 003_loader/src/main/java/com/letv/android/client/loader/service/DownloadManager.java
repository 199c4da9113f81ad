/*
 * Keeps the unfinished downloads in memory, loaded from the database at construction, and starts a
 * new FileDownloader only when no entry in the map is STARTED; otherwise it marks entries TOSTART.
 * The finish, pause and error paths call startPendingDownload, which promotes the first TOSTART
 * entry in map order. Each state change is also sent out through NotifyManage and a
 * LetvSDKDownUtils broadcast that carries the id parsed with Integer.parseInt, so ids must be
 * numeric strings. Listeners made by newListener call back into this manager to drop finished
 * entries and start the next one.
 */
package com.letv.android.client.loader.service;

import android.content.Context;
import android.text.format.Formatter;

import com.letv.android.client.loader.db.DownloadDBUtil;
import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.DownloadInfo.DownloadState;
import com.letv.android.client.loader.domain.PartInfo;
import com.letv.android.client.loader.letvUtil.LetvSDKDownUtils;
import com.letv.android.client.loader.utils.Constants;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 * 下载管理类，负责从数据库保存和获取下载信息，创建下载，停止下载等操作。 
 */
public class DownloadManager {
	private final static String TAG = DownloadManager.class.getSimpleName();

	// 下载map
	public Map<String, DownloadInfo> downloadMaps = new LinkedHashMap<String, DownloadInfo>();

	private Context mContext;
	// 数据库工具类
	private DownloadDBUtil mDbUtil;
	// 单例对象
	private static DownloadManager mInstance = null;

	private DownloadManager(Context context) {
		this.mContext = context;
		this.mDbUtil = new DownloadDBUtil(context.getContentResolver());
		initDownloadMap();
	}

	/**
	 * The first context passed in is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadManager(context);
		}
		return mInstance;
	}
	
	public void createDownloadMap(String areaid) {
	}

	/**
	 * FINISHED rows are skipped. Only the first STARTED or ERROR row in list order is started
	 * again. For example, with rows A STOPPED, B ERROR and C STARTED, all three go into the map,
	 * but only B gets a FileDownloader and becomes STARTED. C is cancelled only if it already has
	 * a downloader.
	 */
	private synchronized void initDownloadMap() {
		List<DownloadInfo> list = mDbUtil.getAllDownloadInfo();
		Constants.debug("initDownloadMap:" + list.size());
		boolean hasStart = false;
		for (DownloadInfo info : list) {
			Constants.debug("initDownloadMap:" + info.fileName + "--" + info.state.toString());
			if (info.state == DownloadState.FINISHED) {
				continue;
			}
			info.listener = newListener();
			downloadMaps.put(info.id, info);
			if (info.state == DownloadState.STARTED || info.state == DownloadState.ERROR) {
				if (!hasStart) {
					hasStart = true;
					if (info.downloader == null) {
						info.downloader = new FileDownloader(info, mContext);
					}
					info.downloader.execute();
					// The state is set after execute, so an ERROR row counts as downloading from
					// here on and blocks other starts.
					info.state = DownloadState.STARTED;
					LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(info.id), info.state.toInt());
				} else {
					if (info.downloader != null) {
						Constants.debug("cancel another started download");
						info.downloader.doCancelled(false);
					}
				}
			}
		}
	}

	/**
	 * First re-posts a notification for every entry. Then, only if nothing is STARTED, it resumes
	 * the ERROR and TOSTART entries; STOPPED ones stay paused. resumeDownload checks the running
	 * count again each time, so the first such entry starts and the rest go back to TOSTART.
	 */
	public synchronized void refresh() {
		Iterator<DownloadInfo> ite = downloadMaps.values().iterator();
		while (ite.hasNext()) {
			DownloadInfo info = ite.next();
			if (info.state == DownloadState.FINISHED) {
				NotifyManage.notifyFinish(mContext, info);
			} else {
				NotifyManage.notifyAdd(mContext, info);
			}
		}

		/**
		 * 如果没有一个任务是正在下载的，则把除了暂停的下载都再开始一遍
		 */
		int downloadingNum = getDownloadingNum();
		if (downloadingNum == 0) {
			ite = downloadMaps.values().iterator();
			while (ite.hasNext()) {
				DownloadInfo info = ite.next();
				if (info.state == DownloadState.ERROR || info.state == DownloadState.TOSTART) {
					resumeDownload(info.id);
				}
			}
		}
	}
	
	/**
	 * The database row and the map entry are added together under the map lock. The task is
	 * started at once only when nothing else is STARTED, and only then are a listener and
	 * downloader attached.
	 */
	public synchronized void addDownload(String id, String url, String fileDir, String fileName, int threadNum) {
		DownloadInfo info = new DownloadInfo(id, url, fileName, fileDir, threadNum);
		
		synchronized (downloadMaps) {
			mDbUtil.insertDownload(info);
			downloadMaps.put(id, info);
		}
		
		int downloadingNum = getDownloadingNum();
		if (downloadingNum < 1) {
			info.listener = newListener();
			info.downloader = new FileDownloader(info, mContext);
			info.downloader.execute();
			info.state = DownloadState.STARTED;
		}
		NotifyManage.notifyAdd(mContext, info);
	}
	
	/**
	 * The entry is first set to TOSTART and broadcast, then promoted to STARTED if nothing else is
	 * running. In that case receivers get two broadcasts, TOSTART then STARTED. A queued entry
	 * gets its listener later, from startPendingDownload.
	 */
	public void addDownloadLetv(String id, String url, String fileDir, String fileName, int threadNum,  String vu, boolean isHd, String pcode, String version) {
		DownloadInfo info = new DownloadInfo(id, url, fileName, fileDir, threadNum, vu, isHd, pcode, version);

		synchronized (downloadMaps) {
			mDbUtil.insertDownload(info);
			downloadMaps.put(id, info);
		}
		
		Constants.debug(info.id + "--" + info.isHd);
		info.state = DownloadState.TOSTART;
		NotifyManage.notifyAdd(mContext, info);
		LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(id), DownloadState.TOSTART.toInt());
		
		int downloadingNum = getDownloadingNum();
		Constants.debug("downloadingNum: " + downloadingNum);
		if (downloadingNum < 1) {		//当前没有正在下载的任务：新建线程自动下载
			info.listener = newListener();
			info.downloader = new FileDownloader(info, mContext);
			info.downloader.execute();			
			info.state = DownloadState.STARTED;
			LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(id), DownloadState.STARTED.toInt());
		}
	}

	/**
	 * The state is set to STOPPED before cancelling. That way getDownloadingNum no longer counts
	 * this entry, and startPendingDownload can pick the next TOSTART one. An entry with no
	 * downloader only has its database row updated.
	 */
	public synchronized void pauseDownload(String id) {
		Constants.debug("pauseDownload in manager");
		DownloadInfo info = downloadMaps.get(id);
		if (info == null) {
			return;
		}
		
		info.state = DownloadState.STOPPED;
		NotifyManage.notifyPause(mContext, info);
		LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(id), DownloadState.STOPPED.toInt());

		if (info.downloader != null) {
			info.downloader.doCancelled(true);
			startPendingDownload();
		} else {
			mDbUtil.updateDownload(info);
		}
	}
	
	/**
	 * Broadcasts each entry's current state unchanged. Entries that have a downloader are handed
	 * to errorCancel; the others are only written to the database.
	 */
	public synchronized void errorPauseAll() {
		Constants.debug("errorPauseAll in DownloadManager");
		Iterator<String> i = downloadMaps.keySet().iterator();
		while(i.hasNext()) {
			DownloadInfo info = downloadMaps.get(i.next());
			if (info == null) continue;
			Constants.debug("errorPauseAll:"+info.id+ "--" + info.fileName+ "--"+info.state.toString());
			LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(info.id), info.state.toInt());
			if (info.downloader != null) {
				info.downloader.errorCancel();
			} else {
				mDbUtil.updateDownload(info);
			}
		}
	}
	
	/**
	 * Every entry becomes STOPPED and no pending download is started, since nothing is left
	 * TOSTART to run.
	 */
	public synchronized void pauseAll() {
		Iterator<String> i = downloadMaps.keySet().iterator();
		while(i.hasNext()) {
			DownloadInfo info = downloadMaps.get(i.next());
			if (info == null) continue;
			if (info.downloader != null) {
				info.state = DownloadState.STOPPED;
				info.downloader.doCancelled(false);
			} else {
				info.state = DownloadState.STOPPED;
				mDbUtil.updateDownload(info);
			}
			LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(info.id), info.state.toInt());
			NotifyManage.notifyPause(mContext, info);
		}
	}
	
	/**
	 * Goes through the entries in map order. The first eligible one starts, and because it then
	 * counts as STARTED, the others become TOSTART.
	 */
	public synchronized void startAll() {
		Iterator<String> i = downloadMaps.keySet().iterator();
		while(i.hasNext()) {
			resumeDownload(i.next());
		}
	}
	
	/**
	 * STOPPED, ERROR and TOSTART entries start, or wait as TOSTART while another is STARTED;
	 * STARTED entries stay as they are.
	 */
	public synchronized void resumeDownload(String id) {
		DownloadInfo info = downloadMaps.get(id);
		if (info == null) {
			return;
		}
		
		if (info.state == DownloadState.STOPPED 
				|| info.state == DownloadState.ERROR || info.state == DownloadState.TOSTART) {
			int downloadingNum = getDownloadingNum();
			if (downloadingNum < 1) {
				// Any previous downloader on this info is cancelled before a new FileDownloader
				// replaces it.
				if (info.downloader != null) {
					info.downloader.doCancelled(false);
				}
				info.state = DownloadState.STARTED;
				info.downloader = new FileDownloader(info, mContext);
				info.downloader.execute();
				LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(id), DownloadState.STARTED.toInt());
			} else {
				info.state = DownloadState.TOSTART;
				mDbUtil.updateDownload(info);
				NotifyManage.notifyPending(mContext, info);
				LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(id), DownloadState.TOSTART.toInt());
			}
		}
	}

	/**
	 * Creates the record for one byte range of the file, links it to its download and stores it as
	 * a part row.
	 */
	public synchronized PartInfo newDownloadPart(DownloadInfo info, long startPos, long endPos) {
		PartInfo part = new PartInfo(startPos, endPos);
		synchronized (downloadMaps){
			part.info = info;
			mDbUtil.insertPart(info, part);
		}
		return part;
	}

	/**
	 * Does nothing while any entry is STARTED, because getaPendingDownload then returns null. A
	 * chosen entry gets a fresh listener and downloader.
	 */
	public synchronized void startPendingDownload() {
		Constants.debug("startPendingDownload");
		DownloadInfo pending = getaPendingDownload();
		if (pending == null)
			return;
		pending.listener = newListener();
		if (pending.downloader != null)
			pending.downloader.doCancelled(false);
		pending.downloader = new FileDownloader(pending, mContext);
		pending.downloader.execute();
		pending.state = DownloadState.STARTED;
		LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(pending.id), DownloadState.STARTED.toInt());
	}
	
	/**
	 * When updateDownload returns false, the download is inserted instead and its parts are not
	 * written. Parts are updated only after a successful update.
	 */
	public synchronized void saveDownloads() {
		Iterator<DownloadInfo> i = downloadMaps.values().iterator();
		while (i.hasNext()) {
			DownloadInfo info = i.next();
			if (mDbUtil.updateDownload(info)) {
				if (info.parts != null) {
					for (int j = 0; j < info.parts.length; j++) {
						PartInfo part = info.parts[j];
						mDbUtil.updatePart(part, info);
					}
				}
			} else {
				mDbUtil.insertDownload(info);
			}
		}
	}
	
	public synchronized boolean isDownloading(String id) {
		DownloadInfo info = downloadMaps.get(id);
		if (info != null && info.state == DownloadState.STARTED) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike saveDownloads, this is not synchronized, skips null part slots, and never inserts. A
	 * failed update is only logged.
	 */
	public void saveDownloadInfo(DownloadInfo info) {
		if (mDbUtil.updateDownload(info)) {
			if (info.parts != null) {
				for (int j = 0; j < info.parts.length; j++) {
					PartInfo part = info.parts[j];
					if (part != null) {
						mDbUtil.updatePart(part, info);
					}
				}
			} else {
				Constants.debug("<saveDownloadInfo> updatePart fail:info.parts==null " + info.fileName);
			}
		} else {
			Constants.debug("<saveDownloadInfo> updateDownload fail:" + info.fileName);
		}
	}

	/**
	 * Expects the id to be in the map, since info is dereferenced at once. The entry leaves the
	 * map but its database row is kept. The listener's finishDownload deletes the row as well.
	 */
	public void completeDownloadInfo(String id) {
		DownloadInfo info = downloadMaps.get(id);
		long total = info.total;
		String s = Formatter.formatFileSize(mContext, total);
		Constants.debug("finishDownload:" + info.id + "<"+info.isHd+">:" + s);
		synchronized (downloadMaps){
			downloadMaps.remove(id);
		}
		NotifyManage.notifyFinish(mContext, info);
		startPendingDownload();
	}

	/**
	 * Each call returns a new listener. Its callbacks lock downloadMaps rather than the manager,
	 * then call startPendingDownload so the queue moves on.
	 */
	public DownloadListener newListener() {
		DownloadListener listener = new DownloadListener() {

			@Override
			public void updateProgress(DownloadInfo info) {
			}

			@Override
			public void finishDownload(DownloadInfo info) {
				// The finished entry is removed from both the map and the database before the next
				// pending download is started.
				long total = info.total;
				String s = Formatter.formatFileSize(mContext, total);
				Constants.debug("finishDownload in Listener:" + info.id + ":" + s);
				synchronized (downloadMaps){
					downloadMaps.remove(info.id);
					mDbUtil.deleteDownloadById(info.id);
				}
				NotifyManage.notifyFinish(mContext, info);
				LetvSDKDownUtils.sendDownOperateBroadcast(mContext, Integer.parseInt(info.id), info.state.toInt());
				startPendingDownload();
			}

			@Override
			public void stopDownload(DownloadInfo info, boolean startPending) {
				if (startPending) {
					startPendingDownload();
				}
			}

			@Override
			public void errorDownload(DownloadInfo info, boolean startPending) {
				NotifyManage.notifyPause(mContext, info);
				if (startPending) {
					startPendingDownload();
				}
			}
		};
		return listener;
	}

	/**
	 * Counts STARTED entries. Callers treat any count of 1 or more as busy.
	 */
	public synchronized int getDownloadingNum() {
		int num = 0;
		Iterator<DownloadInfo> ite = downloadMaps.values().iterator();
		while (ite.hasNext()) {
			DownloadInfo info = ite.next();
			if (info.state == DownloadInfo.DownloadState.STARTED) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Counts ERROR entries together with STARTED ones.
	 */
	public synchronized int getErrorDownloadNum() {
		int num = 0;
		Iterator<DownloadInfo> ite = downloadMaps.values().iterator();
		while (ite.hasNext()) {
			DownloadInfo info = ite.next();
			if (info.state == DownloadInfo.DownloadState.ERROR 
					|| info.state == DownloadInfo.DownloadState.STARTED) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Returns the first TOSTART entry in insertion order, or null when any entry is STARTED or
	 * none is pending.
	 */
	private synchronized DownloadInfo getaPendingDownload() {
		if (getDownloadingNum() >= 1)
			return null;
		Iterator<DownloadInfo> ite = downloadMaps.values().iterator();
		while (ite.hasNext()) {
			DownloadInfo info = ite.next();
			if (info.state == DownloadInfo.DownloadState.TOSTART) {
				return info;
			}
		}
		return null;
	}

	public DownloadInfo getDownloadInfo(String id) {
		return downloadMaps.get(id);
	}
	
	public boolean isDownloadExist(String id) {
		return mDbUtil.isExistById(id);
	}
	
	public int getUnFinishNum() {
		return mDbUtil.fetchAllUnFinishDownloadNum();
	}

	/**
	 * Passes true to doCancelled only for a STARTED entry. The file at fileDir/fileName is
	 * deleted, and the database row is deleted even when the id is not in the map.
	 */
	public void removeDownload(String id) {
		Constants.debug("removeDonwload");
		DownloadInfo info = downloadMaps.get(id);
		if (info != null) {
			if (info.downloader != null) {
				if (info.state == DownloadState.STARTED) {
					info.downloader.doCancelled(true);
				} else {
					info.downloader.doCancelled(false);
				}
			}
			String fileDir = info.fileDir;
			String fileName = info.fileName;
			Constants.deleteFile(new File(fileDir, fileName));
		}
		mDbUtil.deleteDownloadById(id);
		downloadMaps.remove(id);
	}

	/**
	 * Cancels each downloader and deletes each file. After that, the map is cleared and every
	 * database row is removed.
	 */
	public synchronized void removeAllDownload() {
		Iterator<DownloadInfo> ite = downloadMaps.values().iterator();
		while (ite.hasNext()) {
			DownloadInfo info = ite.next();
			if (info.downloader != null) {
				info.downloader.doCancelled(false);
			}
			Constants.deleteFile(new File(info.fileDir, info.fileName));
		}
		downloadMaps.clear();
		mDbUtil.deleteAll();
	}

}
