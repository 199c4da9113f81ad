/*
 * Scans /proc/cpuinfo line by line and returns the trimmed text after the first colon on the first
 * line that matches. Read errors are thrown to the caller, and the finally block closes the reader
 * on every path.
 */
package com.letv.android.client.sdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public final class CpuUtils {

    /** The processor's name from /proc/cpuinfo ("Hardware" or "model name"), else Build.HARDWARE. */
    public static String getCpuInfo() throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Example: "model name : X" gives "X".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } finally {
            reader.close();
        }
        return Build.HARDWARE;
    }
}
