/*
 * Marker subtype of IListener; statistics arrive through the inherited onStateResult callback.
 */
package com.letv.android.client.sdk.listener;

public interface StatsListener extends IListener {

}
