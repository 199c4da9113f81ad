/*
 * Gathers device and network facts. Identifiers come from DeviceIdHelper and DeviceIdentity,
 * hardware strings from android.os.Build, and the connection type and Wi-Fi SSID from the system
 * services. Every method is a static lookup with no state of its own.
 */
package com.letv.android.client.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lecloud.sdk.api.ad.device.DeviceIdHelper;
import com.lecloud.sdk.api.ad.device.DeviceIdentity;

/**
 * Device facts sent with the stats reports; the ids come from the ad module's device helpers.
 */
public final class DeviceUtils {

    public static String getDeviceId(Context context) {
        return DeviceIdHelper.buildDeviceId(context);
    }

    /** The id of this install: the device id with the time it was first asked for. */
    public static String getAuid(Context context) {
        return DeviceIdHelper.getUuid(context);
    }

    public static String getClientCode(Context context) {
        // Returns the same value as getDeviceId, because both call buildDeviceId.
        return DeviceIdHelper.buildDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceIdentity.getMacAddress(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        // Example: manufacturer "Acme" and model "X1" give "Acme_X1".
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /** "wifi", "mobile", "other", or "none" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi or mobile, such as ethernet, gives "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static String getSsid(Context context) {
        // The WifiManager is taken from the application context; a missing manager or missing
        // connection info gives null.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }
}
