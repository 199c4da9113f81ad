// Stand-in for the ad SDK's plugin jar loader (com.letv.plugin.pluginloader.util.JarUtil): it copies
// the ad plugin files of the app's assets/ad_jars into the app's private "ad_jars" folder, as the
// loader does before loading them; the plugin code itself is not loaded.
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class JarUtil {
	private JarUtil() {
	}

	public static void initJars(Context context) throws IOException {
		AssetManager assets = context.getAssets();
		File dir = context.getDir("ad_jars", Context.MODE_PRIVATE);
		byte[] buffer = new byte[8192];
		for (String name : assets.list("ad_jars")) {
			InputStream in = assets.open("ad_jars/" + name);
			try {
				OutputStream out = new FileOutputStream(new File(dir, name));
				try {
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}
}
