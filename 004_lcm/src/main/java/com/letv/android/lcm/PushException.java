package com.letv.android.lcm;

/**
 * Thrown by PushSystemUtils.checkRunBefore; the code tells which check failed
 * (2000 main thread, 2010 no network, 2020 push app missing).
 */
public class PushException extends Exception {

    private final int code;

    public PushException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
