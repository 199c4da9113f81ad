/*
 * Exposes the device id, IMSI and Wi-Fi MAC address, plus a hashed substitute for the IMSI.
 * getImsi calls buildHashedId when no usable subscriber id exists. buildHashedId then calls
 * getDeviceId and getMacAddress and hashes the joined values through Md5Util. The MAC address is
 * kept in a static cache once a non-empty value has been read.
 */
package com.lecloud.sdk.api.ad.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * getImsi and getMacAddress here expect a non-null context and let lookup exceptions propagate.
 * getDeviceId catches them instead.
 */
public final class DeviceIdentity {

    private static String deviceIdCache = "";

    /**
     * A null or empty value here counts as not cached, so the Wi-Fi lookup repeats on the next
     * call.
     */
    private static String macAddressCache = "";

    /**
     * 获取 DeviceId
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // Any exception, including one from a null context, resets the result to an empty
            // string instead of propagating.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (deviceId != null && deviceId.length() > 0) {
                deviceId = deviceId.replace(" ", "");
            } else {
                deviceId = "";
            }
        } catch (Exception e) {
            deviceId = "";
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取 Imis
     *
     * @param context
     * @return
     */
    public static String getImsi(Context context) {
        String imsi;
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = mTelephonyMgr.getSubscriberId();//IMSI号，用来唯一的标识一个用户的
        if (imsi != null && imsi.length() > 0) {
            imsi = imsi.replace(" ", "");
            // A subscriber id made only of spaces is empty after stripping and takes the hashed
            // fallback.
            if (TextUtils.isEmpty(imsi)) {
                imsi = buildHashedId(context);
            }
        } else {
            imsi = buildHashedId(context);
        }
        return imsi;
    }

    /**
     * 获取 MacAddress
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(macAddressCache)) {
            return macAddressCache;
        }
        String macAddress = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            macAddress = info.getMacAddress();
            // The value is stored even when it is null, but the isEmpty check above then treats it
            // as not cached.
            macAddressCache = macAddress;
        }
        return macAddress;
    }

    /**
     * MD5 of device id, model, brand and MAC address
     *
     * @param context
     * @return
     */
    private static String buildHashedId(Context context) {
        String deviceId = getDeviceId(context);
        String model = Build.MODEL;
        String BRAND = Build.BRAND;
        // An empty brand stays empty; otherwise spaces become underscores, e.g. "Le Max" becomes
        // "Le_Max".
        if (TextUtils.isEmpty(BRAND)) {
            BRAND = "";
        } else {
            BRAND = BRAND == null || BRAND.length() <= 0 ? "-" : BRAND.replace(" ", "_");
        }

        // The parts are joined without separators before Md5Util hashes them.
        return Md5Util.md5(deviceId + model + BRAND + getMacAddress(context));
    }

}
