// Stand-in for the native player component: told when the play view appears and goes.
package com.letv.component.player.Interface;

public interface OnPlayViewStateListener {
    void onPlayViewCreate();
    void onPlayViewChanged();
    void onPlayViewDestroyed(int mCurrentTime, int mTotalTime);
}
