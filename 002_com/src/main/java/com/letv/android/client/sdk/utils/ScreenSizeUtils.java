/*
 * Returns the full screen size in pixels as a (width, height) pair. From API 17 on it reads the
 * display's real metrics, which include the navigation bar. Below API 17 it calls the Display
 * methods getRawWidth and getRawHeight by reflection. If that reflection fails, it falls back to
 * the resource display metrics.
 */
package com.letv.android.client.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class ScreenSizeUtils {

	/**
	 * 获取屏幕宽高，同时兼容17以下 注意：17 以上的包含了Nav bar
	 */
	public static Pair<Integer, Integer> getScreenSize(Context context) {
		int realWidth = 0, realHeight = 0;
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			realWidth = metrics.widthPixels;
			realHeight = metrics.heightPixels;
		} else if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return getRawScreenSize(context);
		}
		return new Pair<Integer, Integer>(realWidth, realHeight);
	}

	private static Pair<Integer, Integer> getRawScreenSize(Context context) {
		int realWidth = 0, realHeight = 0;
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			realWidth = (Integer) mGetRawW.invoke(display);
			realHeight = (Integer) mGetRawH.invoke(display);
		} catch (Exception e) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			realWidth = metrics.widthPixels;
			realHeight = metrics.heightPixels;
		}
		return new Pair<Integer, Integer>(realWidth, realHeight);
	}
}
