/*
 * Gathers device identifiers and network state, and keeps the push service's small files: the
 * login account and the list of app packages. Each is stored as a Properties XML file in the app's
 * files directory. The public parse and save methods build or read a Properties object and go
 * through the private load and save. So a missing or unreadable file always reads as empty, and a
 * save replaces the whole file.
 */
package com.letv.android.push.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.letv.android.lcm.LetvPushConstants;
import com.letv.android.push.pushservice.LetvCloudPushService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 设备信息、网络状态与服务的xml文件(登录信息、客户端列表, 存于files目录)
 */
public class CommonUtil {

    /**
     * Returns "" instead of failing when the caller lacks the phone-state permission. Other
     * failures are not caught.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Falls back to "" when there is no Wi-Fi manager or no connection info.
     */
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The active network when it is connected, else null. */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean checkPackage(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkFileIsExist(Context context, String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }

    /**
     * Keys the map by the same constants saveLoginInfo writes. A missing file or key leaves a null
     * value, not an absent entry.
     */
    public static Map<String, String> parseLoginInfoXml(Context context, String fileName) {
        Properties login = load(context, fileName);
        Map<String, String> info = new HashMap<String, String>();
        info.put(LetvPushConstants.DEVICE_TOKEN, login.getProperty(LetvPushConstants.DEVICE_TOKEN));
        info.put(LetvCloudPushService.PASSWORD, login.getProperty(LetvCloudPushService.PASSWORD));
        return info;
    }

    public static void saveLoginInfo(Context context, String userName, String passWord, String fileName) {
        Properties login = new Properties();
        login.setProperty(LetvPushConstants.DEVICE_TOKEN, userName);
        login.setProperty(LetvCloudPushService.PASSWORD, passWord);
        save(context, login, fileName);
    }

    public static List<String> parseAppListXml(Context context, String fileName) {
        return new ArrayList<String>(load(context, fileName).stringPropertyNames());
    }

    /**
     * Packages are stored as keys with empty values. Duplicates in appList therefore collapse to
     * one entry, and parseAppListXml returns each package once, in no set order.
     */
    public static void saveAppList(Context context, List<String> appList, String fileName) {
        Properties apps = new Properties();
        for (String pkgName : appList) {
            apps.setProperty(pkgName, "");
        }
        save(context, apps, fileName);
    }

    private static Properties load(Context context, String fileName) {
        Properties properties = new Properties();
        File file = context.getFileStreamPath(fileName);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // An I/O or XML error is only printed, and the method still returns the Properties
                // object instead of failing.
                properties.loadFromXML(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    private static void save(Context context, Properties properties, String fileName) {
        // FileOutputStream truncates the file first, so each save fully replaces the previous list
        // or account. Errors are printed, not thrown.
        try (OutputStream out = new FileOutputStream(context.getFileStreamPath(fileName))) {
            properties.storeToXML(out, null, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
