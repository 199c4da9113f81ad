/*
 * Live media data that can also replace its action info at runtime and request it.
 */
package com.letv.android.client.sdk.api.md;

import com.letv.android.client.sdk.api.md.entity.action.ActionInfo;

public interface IActionMediaData extends ILiveMediaData {

    /**
     * 动态更新Action
     */
    void resetActionInfo(ActionInfo actionInfo);

    /**
     * 请求Action
     */
    @Override
    void requestAction();
}
