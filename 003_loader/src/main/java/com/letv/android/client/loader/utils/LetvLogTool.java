/*
 * Appends text to download_error.log in letv/ErrLog on external storage, creating the folder when
 * it is absent and writing each input line with a CRLF ending.
 */
package com.letv.android.client.loader.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class LetvLogTool {

	private final static String PATH = Environment.getExternalStorageDirectory() + "/letv/ErrLog/";
	private final static String FILE_NAME = "download_error.log";

	public static void log(String data) {
		File errDir = new File(PATH);
		if (!errDir.exists()) {
			errDir.mkdirs();
		}
		BufferedReader reader = null;
		FileWriter writer = null;
		try {
			File file = new File(errDir, FILE_NAME);
			reader = new BufferedReader(new StringReader(data));
			writer = new FileWriter(file, true);
			String line = null;
			// readLine drops the original line endings, so "a\nb" is written as "a\r\nb\r\n".
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				writer.write("\r\n");
			}
			reader.close();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes again so the streams are also closed when an exception skipped the closes
			// above.
			try {
				reader.close();
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
