/*
 * Receives the online viewer count as a string whenever it changes.
 */
package com.letv.android.client.sdk.api.linepeople;

/**
 * 当前观看人数
 */
public interface OnlinePeopleChangeListener {

    void onChange(String count);
}
