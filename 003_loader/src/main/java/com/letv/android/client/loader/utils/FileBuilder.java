/*
 * Fills a file up to a given length with zero bytes on a background thread, then reports through
 * CreateFileListener on that thread. cancel sets a volatile flag that the worker checks before
 * each block and that createFile checks before starting the worker.
 */
package com.letv.android.client.loader.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件构造
 */
public class FileBuilder {

	private final File file;
	private final long fileLength;
	private final CreateFileListener listener;
	private volatile boolean isCancel = false;

	public FileBuilder(File file, long fileLength, CreateFileListener listener) {
		this.file = file;
		this.fileLength = fileLength;
		this.listener = listener;
	}

	public void createFile() {
		Thread t = new Thread() {
			public void run() {
				if (file != null) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						byte buffer[] = new byte[1024];
						int write = 0;
						long count = file.length();
						while (!isCancel) {
							if (count < fileLength) {
								// Each write is a full 1024-byte buffer or the remainder; for
								// fileLength 2500 the writes are 1024, 1024, then 452.
								write = (int) ((fileLength - count >= buffer.length ? buffer.length
										: fileLength - count));
								fos.write(buffer, 0, write);
								count += write;
							} else {
								break;
							}
						}
						// Also reached when the loop stops through cancel.
						listener.sucess();
					} catch (Exception e) {
						listener.error();
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		if (!isCancel) {
			t.start();
		}
	}

	public void cancel() {
		isCancel = true;
	}

	public interface CreateFileListener {
		void sucess();

		void error();
	}
}
