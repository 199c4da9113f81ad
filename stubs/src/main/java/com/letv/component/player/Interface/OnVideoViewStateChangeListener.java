// Stand-in for the native player component: told each state the player view enters.
package com.letv.component.player.Interface;

public interface OnVideoViewStateChangeListener {
    void onChange(int state);
}
