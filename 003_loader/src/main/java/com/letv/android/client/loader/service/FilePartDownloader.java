/*
 * Downloads one inclusive byte range of a shared URL into a shared output file using an HTTP Range
 * request. It writes at the matching file offset through RandomAccessFile. Progress goes both into
 * its PartInfo.downloaded and into DownloadInfo.incrementBytes, which FileDownloader polls. A
 * failed attempt closes its resources, waits 5 seconds and resumes from firstByte+downloaded,
 * until the range completes or the part is flagged cancelled.
 */
package com.letv.android.client.loader.service;

import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.PartInfo;
import com.letv.android.client.loader.utils.Constants;
import com.letv.android.client.loader.utils.LetvLogTool;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FilePartDownloader implements Runnable {
	private static final String TAG = FilePartDownloader.class.getSimpleName();
	public PartInfo info;
	public DownloadInfo downloadInfo;

	private URL url;
	private File file;

	public FilePartDownloader(PartInfo info,DownloadInfo downloadInfo, URL url, File file) {
		this.info = info;
		this.downloadInfo = downloadInfo;
		this.url = url;
		this.file = file;
	}

	public void run() {
		Constants.debug(
				"(" + downloadInfo.rowId + ")" + "Thread #"+info.rowId+" run. "
						+ info.cancelled);
		boolean finish = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile out = null;
		// The cancelled flag is set from another thread by FileDownloader.stopPartDownload.
		while (!finish && !info.cancelled) {

			try {
				// Resumes after bytes already written: with firstByte 334, downloaded 100 and
				// lastByte 667, the request is "bytes=434-667". A start past lastByte means the
				// range is already complete.
				long start = info.firstByte + info.downloaded;
				Constants.debug("info.firstByte:"+info.firstByte+",info.downloaded:"+info.downloaded+",info.lastByte:"+info.lastByte);
				if (start > info.lastByte) {
					break;
				}

				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("User-Agent", FileDownloader.userAgent);
				conn.setRequestProperty("Range",
						new StringBuilder("bytes=").append(start).append("-")
								.append(info.lastByte).toString());
				conn.connect();

				is = conn.getInputStream();
				out = new RandomAccessFile(file, "rw");
				// Each part seeks to its own offset, so parallel threads write disjoint regions of
				// the same file.
				out.seek(info.firstByte + info.downloaded);

				byte[] buf = new byte[1024];
				// n starts at 0, so the first pass writes nothing. Reading continues until end of
				// stream (-1), and cancellation is checked before each chunk is written.
				for (int n = 0; n != -1 && !info.cancelled; n = is.read(buf)) {
					out.write(buf, 0, n);
					info.downloaded += n;
					downloadInfo.incrementBytes(n);
				}
				out.close();
				is.close();
				conn.disconnect();
				// Also set when the read loop ended early because of cancellation; the log below
				// checks the cancelled flag to tell the two cases apart.
				finish = true;
			} catch (Exception e) {
				// Releases the file, stream and connection of the failed attempt before any retry
				// opens new ones.
				try {
					if(out != null){
						out.close();
					}
					if(is != null){
						is.close();
					}
					if(conn != null){
						conn.disconnect();
					}
				} catch (Exception e1) {
					Constants.debug("FilePartDownload close Exception:" + e);
				}
				Constants.debug("FilePartDownload Exception:" + e);
				if(e != null){
					e.printStackTrace();
				}
				LetvLogTool.log("File:"+downloadInfo.fileDir + "-" + "FilePartDownload Exception:" + e);
				// retry after a pause unless the part was cancelled
				if(!info.cancelled){
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
					}
				}else{
					break;
				}

			}

		}
		Constants.debug("FilePartDownloader:info.cancelled:"+info.cancelled+",finish:"+finish);
		if(info.cancelled){
			Constants.debug("Thread #"+info.rowId+"info.firstByte:"+info.firstByte+",info.downloaded:"+info.downloaded+",info.lastByte:"+info.lastByte+" info.cancelled ");
			LetvLogTool.log("File:"+downloadInfo.fileDir + "-" + "Thread #"+info.rowId+"info.firstByte:"+info.firstByte+",info.downloaded:"+info.downloaded+",info.lastByte:"+info.lastByte+" info.cancelled ");
		}else{
			Constants.debug("Thread #"+info.rowId+"info.firstByte:"+info.firstByte+",info.downloaded:"+info.downloaded+",info.lastByte:"+info.lastByte+" successfully");
			LetvLogTool.log("File:"+downloadInfo.fileDir + "-" + "Thread #"+info.rowId+"info.firstByte:"+info.firstByte+",info.downloaded:"+info.downloaded+",info.lastByte:"+info.lastByte+" successfully");
		}
	}
}
