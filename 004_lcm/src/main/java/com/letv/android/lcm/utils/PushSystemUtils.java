/*
 * Gathers the device and environment facts the push SDK needs: a device identifier, the IMEI,
 * whether a package is in front or installed, and network state. checkRunBefore combines the
 * thread, network and install checks into one guard that throws a PushException with a numeric
 * code. getPushComp builds the explicit component of the push service from the names in Constants.
 */
package com.letv.android.lcm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.android.lcm.PushException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 系统信息获取类
 * 
 * 
 */
public class PushSystemUtils {

	private static final int SDK_VERSION = 1505;

	public static int getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * 获取实例id
	 * 
	 * @param context
	 *            上下文
	 * @return 实例id
	 */
	public static String getDeviceId(Context context) {
		// Sources are tried in order: the reflected platform id, then the model plus the Ethernet
		// MAC, then the IMEI; null comes back only when all three are missing. For example, model
		// "A B-C" with MAC "AA:BB" gives "A_B_C-aa:bb-", while no MAC and IMEI "123" gives
		// "--123".
		String id = getLetvId();
		if (null == id || id.length() <= 0) {
			StringBuffer sb = new StringBuffer();
			String mac = getEthMac();
			String imei = getIMEI(context);
			if (null != mac && mac.length() > 0) {
				String model = Build.MODEL;
				if (null != model && model.length() > 0) {
					model = model.replace(" ", "_");
					model = model.replace("-", "_");
					sb.append(model);
				}
				sb.append("-");
				sb.append(mac.toLowerCase(Locale.ENGLISH));
				sb.append("-");
			} else if (null != imei && imei.length() > 0) {
				sb.append("--");
				sb.append(imei);
			} else {
				// 实在没法了
				return null;
			}
			id = sb.toString();
		}
		return id;
	}

	private static String getLetvId() {
		String id = null;
		try {
			// The class is loaded by name so the code runs on devices without it; any failure,
			// including a missing class or method, is swallowed and yields null.
			Class<?> aClass = Class.forName("com.android.letvmanager.LetvManager");
			Method m = aClass.getMethod("getID");
			id = (String) m.invoke(aClass);
		} catch (Exception e) {
			
		}
		return id;
	}

	private static String getEthMac() {
		String mac = null;
		BufferedReader br = null;
		// Reads the trimmed first line of the sysfs file for interface eth0; the result is null
		// when the file is absent or unreadable.
		File f = new File("/sys/class/net/eth0/address");
		if (f.exists()) {
			try {
				br = new BufferedReader(new FileReader(f));
				mac = br.readLine();
				if (null != mac) {
					mac = mac.trim();
				}
			} catch (Exception e) {
				PushLogUtils.e(e);
			} finally {
				try {
					if (null != br)
						br.close();
				} catch (IOException e) {
					PushLogUtils.e(e);
				}
			}
		}
		return mac;
	}

	/**
	 * 获取IMEI号，优先使用LEUI接口，不可用时使用系统getDeviceId
	 * 
	 * @param context
	 *            上下文
	 * @return IMEI号
	 */
	public static String getIMEI(Context context) {
		if (null == context) {
			return null;
		}
		// Reflection is tried first; a null from a missing method or a null result falls back to
		// TelephonyManager.getDeviceId.
		String imei = getLEUIDeviceId(context);
		if (null == imei) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}

	private static String getLEUIDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			Method method = tm.getClass().getMethod("getLEUIDeviceId", new Class[] {});
			imei = (String) method.invoke(tm, new Object[] {});
		} catch (Exception e) {
			PushLogUtils.w("Hasn't getLEUIDeviceId method, use android original getDeviceId.");
		}
		return imei;
	}

	/**
	 * 判断包名应用是否在前台运行
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            应用包名
	 * @return 应用是否在前台运行
	 */
	public static boolean isRunningForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top activity of the most recent task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packageName)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断包名应用是否安装
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            包名
	 * @return 是否存在
	 */
	public static boolean isExistPushApp(Context context, String packageName) {
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 *            上下文
	 * @return 网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// An active network that reports itself unavailable still counts as not connected.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 进行主线程、网络连接、push包是否存在的校验
	 * 
	 * @param context
	 *            上下文
	 * @throws PushException
	 */
	public static void checkRunBefore(Context context) throws PushException {
		// The checks run in this order and the first failure throws: 2000 on the main thread, 2010
		// with no usable network, and 2020 when the push package is not installed.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new PushException(2000, "error_main_thread");
		}
		if (!isNetworkConnected(context)) {
			throw new PushException(2010,
					"network is not available");
		}
		if (!isExistPushApp(context, Constants.PUSH_PKG)) {
			throw new PushException(2020,
					"server does not exit");
		}
	}
	
	private static ComponentName sComp = null;
	/**
	 * Created once on first use and then returned as the same object.
	 */
	public static ComponentName getPushComp() {
		if(null == sComp) {
			sComp = new ComponentName(Constants.PUSH_PKG, Constants.PUSH_SERVICE_CLASS);
		}
		
		return sComp;
	}
}
