package com.letv.android.client.sdk.videoview;

import android.content.res.Configuration;

import com.letv.android.client.sdk.api.timeshift.ItimeShiftListener;

/**
 * Playback view contract. The host calls the lifecycle methods and onConfigurationChanged itself.
 * The cache setters may only store values until the player is ready, as MobileLiveVideoView
 * applies them on event 208.
 */
public interface IVideoView {
    // videoview的宽高.
    public int getVideoWidth();

    public int getVideoHeight();

    public void onStart();

    public void onResume();

    public void onPause();

    public void onDestroy();

    /**
     * Implementations may release the player here. After this call, getVideoWidth, getDuration and
     * similar getters may no longer return useful values.
     */
    public void stopAndRelease();

    /**
     * 需要继承activity的configchange,手动进行处理
     * 
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig);

    /**
     * 设置播放数据源
     * 
     * @param albumId
     */
    public void setDataSource(String albumId);

    /**
     * 是否在播放中
     * 
     * @return
     */
    public boolean isPlaying();

    // ////////////////播放器属性//////////////////////////
    /**
     * 设置左右声道
     * 
     * @param left
     * @param right
     */
    public void setVolume(float left, float right);

    /**
     * 重试,主要是针对播放失败之后再次进行重试.
     */
    public boolean retry();

    /**
     * 跳转
     * 
     * @param time
     */
    public void seekTo(long time);

    /**
     * 获得当前播放的时间
     * 
     * @return
     */
    public long getCurrentPosition();

    /**
     * 获得影片总时长
     * 
     * @return
     */
    public long getDuration();

    /**
     * 时移seek进度
     * 
     * @param time
     */
    public void seekTimeShift(long time);

    /**
     * time shift listener
     * 
     * @param listener
     */
    public void setTimeShiftListener(ItimeShiftListener listener);

    // ////////////////播放器属性//////////////////////////
    /**
     * cache watermark 缓冲参数
     * 
     * @param HighWater
     * @param LowWater
     */
    public void setCacheWatermark(int HighWater, int LowWater);

    /**
     * cache presize 缓冲参数
     * 
     * @param presize
     */
    public void setCachePreSize(int presize);

    /**
     * cache maxsize 缓冲参数
     * 
     * @param maxSize
     */
    public void setCacheMaxSize(int maxSize);

    /**
     * set max delay time 缓冲参数
     * 
     * @param maxDelayTime
     */
    public void setMaxDelayTime(int maxDelayTime);

    /**
     * reset player
     */
    public void resetPlayer();


    /**
     * set videoviewlistener
     * 
     * @param listener
     */
    public void setVideoViewListener(VideoViewListener listener);
}
