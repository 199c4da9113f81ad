package com.letv.android.sdk.play.bean;

/**
 * What a play controller hands out about the video it plays (PlayController.getShackVideoInfo).
 */
public class ShackVideoInfo {
}
