/*
 * Supplies the three request hooks of ActionMediaData: action info, the play URL and the live
 * configuration. Each hook builds its own parameter object from the shared extras and context. It
 * then runs that object on the pool executor with the matching result listener from the base
 * class.
 */
package com.letv.android.client.cp.sdk.api.md.loader;

import android.content.Context;

import com.letv.android.client.cp.sdk.api.md.request.CPLiveUrlParameters;
import com.letv.android.client.cp.sdk.api.md.request.CPUrlParameters;
import com.letv.android.client.cp.sdk.api.md.request.CPVodUrlParameters;
import com.letv.android.client.sdk.api.md.action.ActionMediaData;

public final class CpMdLoader extends ActionMediaData {

    public CpMdLoader(Context mContext) {
        super(mContext);
    }

    @Override
    protected final void requestActionInfo() {
        // Only the action info and URL requests call onRequestStart; the live config request does
        // not.
        onRequestStart();
        CPLiveUrlParameters parameters = new CPLiveUrlParameters();
        parameters.setExtras(extras);
        parameters.setContext(this.context);
        parameters.setOnResultListener(getInfoResultListener());
        parameters.executeOnPoolExecutor();
    }

    @Override
    protected final void requestUrl() {
        onRequestStart();
        CPUrlParameters parameters = new CPUrlParameters();
        parameters.setExtras(extras);
        parameters.setContext(this.context);
        parameters.setOnResultListener(getUrlResultListener());
        parameters.executeOnPoolExecutor();
    }

    @Override
    protected final void requestLiveConfig() {
        CPVodUrlParameters parameters = new CPVodUrlParameters();
        parameters.setExtras(extras);
        // The activity id is added only when action info has already been loaded; otherwise the
        // request is sent without it.
        if (actionInfo != null) {
            parameters.setActivityId(actionInfo.getActivityId());
        }
        parameters.setContext(this.context);
        parameters.setOnResultListener(getLiveConfigResultListener());
        parameters.executeOnPoolExecutor();
    }
}
