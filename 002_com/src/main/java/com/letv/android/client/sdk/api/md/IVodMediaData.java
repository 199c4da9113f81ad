/*
 * Media data whose only added request is the on-demand one.
 */
package com.letv.android.client.sdk.api.md;

public interface IVodMediaData extends IMediaData {
    /**
     * 点播请求
     */
    void requestVod();
}
