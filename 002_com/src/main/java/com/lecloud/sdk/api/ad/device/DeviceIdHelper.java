/*
 * Derives a hashed device id and a cached UUID for ad requests from telephony, Wi-Fi and build
 * values. The device id, MAC, model and brand getters turn a null context, a missing value or a
 * lookup exception into an empty string. getImsi instead substitutes a hash from buildFallbackId,
 * and it returns null if the lookup throws. buildDeviceId joins device id, IMSI, model, brand and
 * MAC, then md5 turns them into lowercase hex. getUuid keeps that hash with a timestamp in a
 * static field.
 */
package com.lecloud.sdk.api.ad.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIdHelper {

    /**
     * getImsi uses this hash when no subscriber id is available; it leaves out the IMSI, so it
     * never calls back into getImsi.
     */
    private static String buildFallbackId(Context context) {
        String text = getDeviceId2(context) + getModel() + getBrand() + getMacAddress(context);
        return md5(text);
    }

    private static String md5(String text) {
        // Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex
        // digits, so a returned value is 32 characters long.
        try {
            byte[] md5sumBytes;
            final String MD5 = "MD5";
            MessageDigest mDigest = MessageDigest.getInstance(MD5);
            mDigest.reset();
            mDigest.update(text.getBytes("UTF-8"));
            md5sumBytes = mDigest.digest();
            StringBuilder sbDeviceId = new StringBuilder();
            for (int i = 0; i < md5sumBytes.length; i++) {
                int m1 = md5sumBytes[i];
                // Masking undoes sign extension: byte -1 becomes 255, giving "ff" rather than
                // "ffffffff".
                m1 = m1 & 0x00FF;
                String s1 = Integer.toHexString(m1);
                // Values below 16 get a leading zero, e.g. 10 gives "a" and is appended as "0a",
                // keeping two characters per byte.
                if (s1.length() == 1) {
                    sbDeviceId.append("0").append(Integer.toHexString(m1 & 0x00FF));
                } else {
                    sbDeviceId.append(Integer.toHexString(m1 & 0x00FF));
                }
            }
            return sbDeviceId.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 or UTF-8 is unavailable, so callers get an unchecked exception
        // rather than an empty id.
        throw new RuntimeException("no device Id");
    }

    /**
     * 获取 DeviceId2
     *
     * @param context 环境参数
     * @return 设别ID 2
     */
    private static String getDeviceId2(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Spaces are stripped; a null or empty id, or any exception from the lookup, yields an
            // empty string.
            String deviceId2 = tm.getDeviceId();
            if (deviceId2 != null && deviceId2.length() > 0) {
                deviceId2 = deviceId2.replace(" ", "");
            } else {
                deviceId2 = "";
            }
            return deviceId2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取 Imsi
     *
     * @param context 环境参数
     * @return Imis
     */
    private static String getImsi(Context context) {
        if (context == null) {
            return "";
        }
        String imsi = null;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = mTelephonyMgr.getSubscriberId();//IMSI号，用来唯一的标识一个用户的
            if (imsi != null && imsi.length() > 0) {
                imsi = imsi.replace(" ", "");
                // A subscriber id made only of spaces, e.g. "   ", is empty after stripping and
                // also takes the fallback hash.
                if (TextUtils.isEmpty(imsi)) {
                    imsi = buildFallbackId(context);
                }
            } else {
                imsi = buildFallbackId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup throws, imsi keeps whatever it held at that point, so the result may be
        // null.
        return imsi;
    }

    /**
     * 获取 MacAddress
     *
     * @param context 环境参数
     */
    private static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Each missing link (no WifiManager, no connection info, no MAC) ends in an empty
            // string.
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiMgr != null) {
                wifiInfo = wifiMgr.getConnectionInfo();
            }
            String macAddr = null;
            if (wifiInfo != null) {
                macAddr = wifiInfo.getMacAddress();
            }
            if (macAddr != null && macAddr.length() > 0) {
            } else {
                macAddr = "";
            }
            return macAddr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取 Model
     *
     * @return Model
     */
    private static String getModel() {
        // A null or empty Build.MODEL becomes an empty string, so the concatenation in the callers
        // gets no "null" text from it.
        String model = Build.MODEL;
        if (model != null && model.length() > 0) {
        } else {
            model = "";
        }
        return model;
    }

    /**
     * 获取 Brand
     *
     * @return Brand
     */
    private static String getBrand() {
        String brand = Build.BRAND;
        if (brand != null && brand.length() > 0) {
        } else {
            brand = "";
        }
        return brand;
    }

    /**
     * 获取 DeviceId
     *
     * @param context 环境参数
     * @return DeviceId
     */
    public static String buildDeviceId(Context context) {
        String deviceId = getDeviceId2(context);
        String imsi = getImsi(context);
        String model = getModel();
        String brand = getBrand();
        String macAddress = getMacAddress(context);

        // The parts are joined with no separator before hashing; imsi may itself already be a
        // fallback hash.
        String text = deviceId + imsi + model + brand + macAddress;
        return md5(text);
    }

    /**
     * Set by the first getUuid call that has a context; later calls return it unchanged.
     */
    private static String cachedUuid;

    /**
     * 获取 UUID
     *
     * @param context 环境参数
     * @return UUID
     */
    public static String getUuid(Context context) {
        if(TextUtils.isEmpty(cachedUuid) && context != null) {
            // The result is 32 hex characters, an underscore, then the current epoch milliseconds;
            // with a null context before the first build, null is returned.
            cachedUuid =buildDeviceId(context) + "_" + System.currentTimeMillis();
        }

        return cachedUuid;
    }

}
