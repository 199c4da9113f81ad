/*
 * Hands the text to the ad module's Md5Util.md5 and adds nothing of its own.
 */
package com.letv.android.client.sdk.utils;

import com.lecloud.sdk.api.ad.device.Md5Util;

/**
 * Request signatures: the lower-case hex MD5 of the text.
 */
public final class SignUtils {

    public static String hash(String text) {
        return Md5Util.md5(text);
    }
}
