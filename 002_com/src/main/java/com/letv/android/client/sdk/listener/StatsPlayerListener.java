package com.letv.android.client.sdk.listener;

/**
 * 
 * @Description: 统计监听器观察者。
 *
 */
public interface StatsPlayerListener extends IListener {

}
