/*
 * Folds the numeric check code into the message text, so code 2010 reads "2010: network is not
 * available".
 */
package com.letv.android.lcm;

/**
 * Thrown by PushSystemUtils.checkRunBefore; the message leads with the code of the check that
 * failed (2000 main thread, 2010 no network, 2020 push app missing).
 */
public class PushException extends Exception {

    public PushException(int code, String msg) {
        super(code + ": " + msg);
    }
}
