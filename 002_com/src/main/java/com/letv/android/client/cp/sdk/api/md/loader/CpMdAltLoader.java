/*
 * Fetches the media URL for the current extras with one CPUrlParameters request, and its result
 * goes to the URL listener supplied by BaseMediaData.
 */
package com.letv.android.client.cp.sdk.api.md.loader;

import android.content.Context;

import com.letv.android.client.cp.sdk.api.md.request.CPUrlParameters;
import com.letv.android.client.sdk.api.md.action.BaseMediaData;

public final class CpMdAltLoader extends BaseMediaData {

    public CpMdAltLoader(Context mContext) {
        super(mContext);
    }

    @Override
    public final void requestUrl() {
        // This is the only request here; BaseMediaData.requestLive starts its timing.
        CPUrlParameters parameters = new CPUrlParameters();
        parameters.setExtras(extras);
        parameters.setContext(this.context);
        parameters.setOnResultListener(getUrlResultListener());
        // Extras, context and listener must all be set before this call starts the request.
        parameters.executeOnPoolExecutor();
    }
}
