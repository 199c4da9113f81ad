/*
 * launch packs the url and seek into intent extras; onCreate then builds the layout, attaches the
 * fragment at once, creates the controller and registers this activity with User_Main. Playback
 * starts only in onPostCreate, from those extras. Keys go to the controller first, and onDestroy
 * takes the activity out of User_Main before the controller is torn down.
 */
package com.letv.android.sdk.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.main.User_Main;
import com.letv.android.sdk.play.Controller.PlayAlbumFullController;
import com.letv.android.sdk.play.utils.LetvPlayGestureLayout;

import java.util.HashMap;

/**
 * The play screen: BasePlayFragment with the player under the gesture layer, run by a
 * PlayAlbumFullController. launch opens it on a url and a start position in milliseconds (the play
 * mode is not used: the player type follows NativeInfos).
 */
public class BasePlayActivity extends Activity {

    /** Told of changes around the play screen. */
    public interface OnRelevantStateChangeListener {
    }

    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_SEEK = "seek";

    private BasePlayFragment playFragment;
    private LetvPlayGestureLayout playGestrue;
    private PlayAlbumFullController controller;

    /** Stores the cloud data of the video to play, as PlayCenter.setCloudData does. */
    public static void setCloudData(HashMap<String, String> mhashmap) {
        PlayCenter.setCloudData(mhashmap);
    }

    /**
     * The seek is stored as a long but narrowed to int when playback starts, and the int range
     * only reaches about 24.8 days of milliseconds.
     */
    public static void launch(Context context, String uriString, int playMode, long seek) {
        Intent intent = new Intent(context, BasePlayActivity.class);
        intent.putExtra(EXTRA_URI, uriString);
        intent.putExtra(EXTRA_SEEK, seek);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_pl_activity_play);
        playGestrue = (LetvPlayGestureLayout) findViewById(R.id.play_gestrue);

        playFragment = new BasePlayFragment();
        // The native infos are set up before the fragment is added.
        playFragment.initNativeInfos();
        getFragmentManager().beginTransaction().add(R.id.play_fragment, playFragment).commit();
        // Runs the add now rather than later, so the fragment is attached before the controller is
        // created and before onPostCreate plays.
        getFragmentManager().executePendingTransactions();

        controller = new PlayAlbumFullController(this);
        controller.create();
        // User_Main points at this activity until onDestroy clears it.
        User_Main.getInstance().setActivity(this);
    }

    /** The fragment has its player view once onCreate is done. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        playFragment.playNet(getIntent().getStringExtra(EXTRA_URI), false, false,
                (int) getIntent().getLongExtra(EXTRA_SEEK, 0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first; the default handling runs only when the controller
        // returns false.
        return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        User_Main.getInstance().setActivity(null);
        controller.onDestroy();
        super.onDestroy();
    }

    public BasePlayFragment getPlayFragment() {
        return playFragment;
    }

    public LetvPlayGestureLayout getPlayGestrue() {
        return playGestrue;
    }
}
