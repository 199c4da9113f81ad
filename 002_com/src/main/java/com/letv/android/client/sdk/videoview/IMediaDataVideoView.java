package com.letv.android.client.sdk.videoview;

import android.os.Bundle;

/**
 * 多媒体数据videoview接口
 * 
 */
public interface IMediaDataVideoView extends IVideoView {

    /**
     * 直接设置播放数据源,数据类型为Bundle
     * 
     * @param bundle
     */
    public void setDataSource(Bundle bundle);

    /**
     * 设置自定义唯一身份id
     * 
     * @param id
     */
    public void setCustomId(String id);
}
