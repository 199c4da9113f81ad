/*
 * Turns a string's default-charset bytes into a lowercase hex MD5 digest, with two table digits
 * per byte.
 */
package com.lecloud.sdk.api.ad.device;

import java.security.MessageDigest;

public final class Md5Util {

    private final static String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String toHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int n = b[i];
            // Maps the signed byte onto 0..255 so it can index the table twice, e.g. -86 becomes
            // 170, giving d1 10 and d2 10, which is "aa".
            if (n < 0){
                n = 256 + n;
            }
            int d1 = n / 16;
            int d2 = n % 16;
            resultSb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
        }
        return resultSb.toString();
    }

    public static String md5(String sourceString) {
        String resultString = null;
        try {
            resultString = new String(sourceString);
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            String hexString = toHex(mDigest.digest(resultString.getBytes()));
            resultString = hexString;
        } catch (Exception e) {

        }
        // If hashing throws after the copy, the unhashed input is returned; if copying a null
        // input throws, null is returned.
        return resultString;
    }

}
