/*
 * Paired success and failure callbacks for starting CDE and initializing the CMF core, plus a
 * disconnect notice.
 */
package com.letv.android.client.sdk.listener;

public interface OnInitCmfListener {

    public void onCdeStartSuccess();

    public void onCdeStartFail();

    public void onCmfCoreInitSuccess();

    public void onCmfCoreInitFail();

    public void onCmfDisconnected();

}
