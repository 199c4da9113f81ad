/*
 * Writes each message to logcat and keeps a copy in a bounded in-memory deque, prefixed with "D/"
 * or "E/" and the tag. getCurrentLog joins the kept lines from oldest to newest, one per line.
 */
package com.letv.android.client.sdk.utils;

import android.util.Log;

import java.util.ArrayDeque;

/**
 * The SDK's log: lines go to logcat and the last 200 are kept for user feedback.
 */
public final class LeLog {

    private static final int KEEP = 200;
    private static final ArrayDeque<String> lines = new ArrayDeque<String>();

    public static void dPrint(String tag, String msg) {
        // The logcat write happens outside the lock; only the deque update is synchronized.
        Log.d(tag, msg);
        keep("D/" + tag + ": " + msg);
    }

    public static void ePrint(String tag, String msg) {
        Log.e(tag, msg);
        keep("E/" + tag + ": " + msg);
    }

    public static synchronized String getCurrentLog() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Shares the class lock with getCurrentLog. When the deque is full, the 201st line pushes out
     * the oldest one first.
     */
    private static synchronized void keep(String line) {
        if (lines.size() == KEEP) {
            lines.removeFirst();
        }
        lines.addLast(line);
    }
}
