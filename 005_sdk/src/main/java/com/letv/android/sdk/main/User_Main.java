/*
 * Singleton that forwards start, pause, stop and seek requests to the play fragment of whichever
 * BasePlayActivity was last passed to setActivity. Each of these calls does nothing while no
 * activity is set. It also keeps a root view, set through setLayout, and either stretches that
 * view to fill its parent or passes it to UIs.zoomView with zero sizes.
 */
package com.letv.android.sdk.main;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.Controller.PlayAlbumFullController;
import com.letv.android.sdk.play.utils.UIs;

public class User_Main {

    private final static User_Main instance = new User_Main();

    public static User_Main getInstance() {
        return instance;
    }

    /**
     * Held until replaced; calling setActivity(null) turns every control call into a no-op.
     */
    private BasePlayActivity activity;
    private PlayAlbumFullController controller;

    private BasePlayActivity getActivity() {
        return activity;
    }


    public void setActivity(BasePlayActivity a) {
        activity = a;
        Log.d("-- User_Main --", "setActivity()=" + activity);

    }

    public void start() {
        if (activity != null) {
            activity.getPlayFragment().start();
        }
    }


    public void pause() {
        Log.i("oyys", "activity===" + activity);
        if (activity != null) {
            activity.getPlayFragment().pause();
        }
    }


    public void stop() {
        if (activity != null) {
            activity.getPlayFragment().stopPlayback();
        }
    }

    public void seekTo(int msec) {
        if (activity != null) {
            activity.getPlayFragment().seekTo(msec);

        }
    }

    private View root;

    public void setLayout(View root) {
        this.root = root;
    }


    /**
     * setLayout must be called first, because root is dereferenced in both branches. When change
     * is true, a root that has no layout params is left unchanged.
     */
    public void changebackground(boolean change) {
        if (change) {
            ViewGroup.LayoutParams params = root.getLayoutParams();

            if (params == null) {
                return;
            }

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(params);
        } else {
            UIs.zoomView(0, 0, root);
        }

    }
}
