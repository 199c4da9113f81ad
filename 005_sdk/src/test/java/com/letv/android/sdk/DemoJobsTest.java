/*
 * Robolectric tests that follow the demo from the main screen into the play screen and check what
 * the SDK does there. They cover which URL and start position reach the player, how User_Main
 * commands and the touch layer drive it, which events the host app hears, and how the device's
 * decoding ability picks the stream type. Each test goes through Drive, so the main activity is
 * started afresh. The player is read as the RecordingVideoView the play fragment holds, whose
 * calls list records what was asked of it.
 */
package com.letv.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.sdk.bean.CloudBeanNew;
import com.letv.android.sdk.data.R;
import com.letv.android.sdk.main.BDVideoPartner;
import com.letv.android.sdk.main.User_Main;
import com.letv.android.sdk.main._S;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.PlayCenter;
import com.letv.android.sdk.play.PlayCenterView;
import com.letv.component.player.LetvVideoViewBuilder;
import com.letv.component.player.RecordingVideoView;
import com.letv.component.player.utils.NativeInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    /**
     * The NativeInfos fields are static and one test below raises them. Resetting them here makes
     * every test start on a device with the lowest support level and no VFP/NEON.
     */
    @Before
    public void device() {
        NativeInfos.supportLevel = 0;
        NativeInfos.vfpOrNeon = false;
    }

    @Test
    public void tapPlaysTheUrlFrom240ms() {
        BasePlayActivity play = Drive.tapPlay().get();
        // After a tap on the main screen, _S.context is the application context, not the activity.
        assertSame(Drive.main.get().getApplicationContext(), _S.context);
        assertEquals("sssss", CloudBeanNew._getinstace().getVideoName());
        String url = CloudBeanNew._getinstace().getVideo_1();
        assertEquals(url, CloudBeanNew._getinstace().getVideo_2());
        RecordingVideoView v = Drive.player(play);
        assertSame(play.findViewById(R.id.video_view), v.getParent());
        // Seek comes before start, so playback begins at 240 ms rather than 0.
        assertEquals(Arrays.asList("setVideoPath " + url, "seekTo 240", "start"), v.calls.subList(0, 3));
        assertTrue(v.isPlaying());
        assertTrue(v.getCurrentPosition() >= 240 && v.getCurrentPosition() < 1000);
        assertEquals(View.GONE, play.findViewById(R.id.volume_layout).getVisibility());
        // 0.8 is the brightness the play screen has when it opens; later swipes are measured from
        // it.
        assertEquals(0.8f, play.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void userMainDrivesThePlayScreen() {
        BasePlayActivity play = Drive.tapPlay().get();
        RecordingVideoView v = Drive.player(play);
        User_Main u = User_Main.getInstance();
        u.pause();
        assertTrue(v.isPaused());
        u.seekTo(5000);
        u.start();
        assertTrue(v.isPlaying());
        assertEquals(5000, v.getCurrentPosition());
        u.stop();
        assertFalse(v.isInPlaybackState());
        View root = play.getPlayFragment().getView();
        u.setLayout(root);
        u.changebackground(false);
        // The main looper is run so that any work the call posted is done before the height is
        // read.
        Drive.idle(100);
        // false collapses the root to zero height. true, below, restores MATCH_PARENT so the root
        // fills its parent again.
        assertEquals(0, root.getHeight());
        u.changebackground(true);
        Drive.idle(100);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        assertEquals(((View) root.getParent()).getHeight(), root.getHeight());
    }

    @Test
    public void gesturesSetVolumeBrightnessAndLock() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0 so the swipe's result is known. x 0.75 is on the right half, and
        // moving from 0.75 to 0.25 is half the height up, a ratio of 0.5, so the volume becomes
        // max / 2.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        BasePlayActivity play = Drive.tapPlay().get();
        View g = play.getPlayGestrue();
        View volume = play.findViewById(R.id.volume_layout);
        Drive.swipe(g, 0.75f, 0.75f, 0.25f);
        // The volume panel shows while the finger is still down, and is gone again after the lift.
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Drive.lift(g);
        Drive.swipe(g, 0.25f, 0.25f, 0.75f);
        Drive.lift(g);
        // On the left half, a swipe half the height down from the opening 0.8 gives 0.3.
        assertEquals(0.3f, play.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(View.GONE, volume.getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.brightness_layout).getVisibility());
        Drive.longPress(g);
        assertEquals(View.VISIBLE, play.findViewById(R.id.lock).getVisibility());
        assertEquals("屏幕已锁定，长按解锁", ShadowToast.getTextOfLatestToast());
        int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The lock does not block the volume keys: the key is consumed and the volume still rises
        // by one step.
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(vol + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void appHearsStartOnceAndExitWithTimes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // stdout is captured to read what gets printed during the run. It is restored in finally,
        // even if the run fails.
        System.setOut(new PrintStream(out, true));
        List<String> heard = new ArrayList<String>();
        int at;
        try {
            Drive.start();
            final BDVideoPartner.Callback app = _S.getInstance().cb;
            // Wraps the app's callback: each event is recorded with its name and times, then
            // passed on to the app's callback.
            _S.getInstance().registerCallBack((event, name, video) -> {
                heard.add(event + " " + name + " " + video.mCurrentTime + "/" + video.mTotalTime);
                app.onEvent(event, name, video);
            });
            ActivityController<BasePlayActivity> play = Drive.tap();
            // 3000 ms on top of the 240 ms start puts the position at 3240 or later.
            Drive.idle(3000);
            at = Drive.player(play.get()).getCurrentPosition();
            play.pause().stop().destroy();
        } finally {
            System.setOut(stdout);
        }
        int total = RecordingVideoView.duration;
        // Exactly two events are heard: one start reported with 0/0 times, and one exit carrying
        // the position reached and the player's duration.
        assertEquals(Arrays.asList(BDVideoPartner.EVENT_PLAY_START + " EVENT_PLAY_START 0/0",
                BDVideoPartner.EVENT_PLAY_EXIT + " EVENT_PLAYING_EXIT " + at + "/" + total), heard);
        assertTrue(at >= 3240);
        assertTrue(out.toString().contains("name=EVENT_PLAY_START"));
        assertTrue(out.toString().contains("name=EVENT_PLAYING_EXIT"));
    }

    @Test
    public void videoTypeFollowsTheDeviceAndPlayCenterViewPlays() {
        // A device with support level 2 and VFP/NEON gets the "ios" format, a non-live URL and an
        // M3U8 H.264 player.
        NativeInfos.supportLevel = 2;
        NativeInfos.vfpOrNeon = true;
        BasePlayActivity play = Drive.tapPlay().get();
        assertEquals("ios", _S.getInstance().getVideoFormat());
        assertFalse(_S.getInstance().isLiveUrl_350());
        assertEquals(LetvVideoViewBuilder.Type.MOBILE_H264_M3U8, Drive.player(play).type);

        assertTrue(_S.getInstance().setVType(1));
        PlayCenterView center = new PlayCenterView(play, Robolectric.buildAttributeSet().build());
        // The type is checked on a second view, built after initNativeInfos has run with vType 1;
        // that view gets the MP4 player.
        center.initNativeInfos();
        center = new PlayCenterView(play, Robolectric.buildAttributeSet().build());
        RecordingVideoView v = (RecordingVideoView) center.mLetvMediaPlayerControl;
        assertEquals(LetvVideoViewBuilder.Type.MOBILE_H264_MP4, v.type);
        center.playNet("http://api.video-app.example/v.mp4", false, false, 0);
        Drive.idle(0);
        assertTrue(center.isPlaying());
        // With 0 as playNet's last argument there is no seekTo among the calls, and the media
        // controller is set before the path.
        assertEquals(Arrays.asList("setMediaController", "setVideoPath http://api.video-app.example/v.mp4", "start"), v.calls);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("vid", "21648326");
        data.put("videoName", "center");
        PlayCenter.setCloudData(data);
        assertEquals("21648326", CloudBeanNew._getinstace().getVid());
        // launch with PLAY_MODE_SYSTEM and 500 opens a new play screen. It switches _S.context to
        // the launching activity, and the new player seeks to 500 before it starts.
        PlayCenter.getInstance(play).launch(play, "http://api.video-app.example/v.mp4", PlayCenter.PLAY_MODE_SYSTEM, 500);
        assertSame(play, _S.context);
        assertEquals(Arrays.asList("setVideoPath http://api.video-app.example/v.mp4", "seekTo 500", "start"),
                Drive.player(Drive.opened().get()).calls.subList(0, 3));
    }
}
