/*
 * Builds request signatures and the login password hash by joining the given strings with no
 * separator and hashing the result with MD5 into 32 lowercase hex digits.
 */
package com.letv.android.push.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名与xmpp登录密码: 各参数依次拼接后取MD5(小写十六进制)
 */
public class EncryptUtil {

    public static String sign(String apikey, String imei, String imsi, String mac, String deviceId, String secretKey) {
        // The order of the parts is part of the result. A null argument is joined as the text
        // "null" by string concatenation.
        return md5(apikey + imei + imsi + mac + deviceId + secretKey);
    }

    public static String unRegistSign(String apikey, String deviceToken, String appkey, String servId, String pkgName,
            String secretKey) {
        return md5(apikey + deviceToken + appkey + servId + pkgName + secretKey);
    }

    public static String encryptPwd(String password) {
        return md5(password);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0-255, so -1 prints as ff. %02x
                // pads 10 to 0a, keeping exactly two digits per byte.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
