/*
 * Behaves exactly like VodMediaData. Whatever businessline and customerId the caller puts in the
 * Bundle go to the request unchanged.
 */
package com.letv.android.client.cp.sdk.api.md.loader;

import android.content.Context;

import com.letv.android.client.sdk.api.md.action.VodMediaData;

/**
 * 点播媒资 of a customer's (CP) video: the same signed play request, its Bundle carrying the
 * customer's businessline and customerId.
 */
public final class CPVodMediaData extends VodMediaData {

    public CPVodMediaData(Context context) {
        super(context);
    }
}
