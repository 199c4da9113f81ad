/*
 * Carries a playback position and a total length, both in milliseconds, that are passed to
 * playback callbacks; both default to zero.
 */
package com.letv.android.sdk.main;

public class IVideo {
    public long mCurrentTime;// 当前播放位置时间，单位毫秒
    public long mTotalTime;//播放的全部时间，单位毫秒
}
