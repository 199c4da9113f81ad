/*
 * Robolectric tests of the play screen's control rules on the music stream. They check how swipes
 * on each half set volume and brightness and where those stop, and how the volume keys act at the
 * ends and hand their volume on to later swipes. They also check that sideways swipes change
 * nothing and that a long press toggles the lock. Each test sets its own starting volume so the
 * expected steps are known; the stream's max is read before each test.
 */
package com.letv.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.play.BasePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
    private AudioManager am;
    private int max;

    @Before
    public void audio() {
        am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int volume() {
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private float brightness(BasePlayActivity play) {
        return play.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void eachHalfSetsItsOwnValueWithinBoundsAndBrightnessKeepsItsFloor() {
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        BasePlayActivity play = Drive.tapPlay().get();
        View g = play.getPlayGestrue();
        // x 0.55 is just right of the middle. A swipe 0.9 of the height up from max/2 overshoots
        // and stops at the max, leaving brightness at its opening 0.8.
        Drive.swipe(g, 0.55f, 0.95f, 0.05f);
        Drive.lift(g);
        assertEquals(max, volume());
        assertEquals(0.8f, brightness(play), 0.001f);
        // A swipe 0.9 of the height down from 0.8 on the left would go below zero, but brightness
        // stops at 0.01, not 0.
        Drive.swipe(g, 0.45f, 0.05f, 0.95f);
        Drive.lift(g);
        assertEquals(0.01f, brightness(play), 0.0001f);
        assertEquals(max, volume());
    }

    @Test
    public void volumeKeysStopAtTheEndsAndASmallSwipeDoesNotMute() {
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        BasePlayActivity play = Drive.tapPlay().get();
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(max, volume());
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0, volume());

        View g = play.getPlayGestrue();
        Drive.swipe(g, 0.75f, 0f, 1f);
        Drive.lift(g);
        assertEquals(0, volume());
        // A full-height swipe down from 0 keeps the volume at 0. A twentieth of the height up from
        // silence must still give volume 1.
        Drive.swipe(g, 0.75f, 0.5f, 0.45f);
        Drive.lift(g);
        assertEquals(1, volume());
    }

    @Test
    public void aSwipeAfterTheVolumeKeysGoesOnFromTheirVolume() {
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        BasePlayActivity play = Drive.tapPlay().get();
        for (int i = 0; i < 6; i++)
            play.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, volume());
        Drive.swipe(play.getPlayGestrue(), 0.75f, 0.5f, 0.25f);
        Drive.lift(play.getPlayGestrue());
        // The swipe starts from the key-set volume 3, not the opening 9. With a max of 15 that
        // gives 15 × (0.2 + 0.25) = 6.75, which truncates to 6.
        assertEquals((int) (max * (3f / max + 0.25f)), volume());
    }

    @Test
    public void sidewaysSwipeChangesNeitherVolumeNorBrightness() {
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        BasePlayActivity play = Drive.tapPlay().get();
        Drive.sideways(play.getPlayGestrue(), 0.1f, 0.9f);
        assertEquals(3, volume());
        assertEquals(0.8f, brightness(play), 0.001f);
    }

    @Test
    public void longPressTogglesTheLockWhichOutlastsTheLiftedFinger() {
        BasePlayActivity play = Drive.tapPlay().get();
        View lock = play.findViewById(R.id.lock);
        Drive.longPress(play.getPlayGestrue());
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The lock was still shown after the first press's lift. The second long press unlocks it.
        Drive.longPress(play.getPlayGestrue());
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals("屏幕已解定，长按加锁", ShadowToast.getTextOfLatestToast());
    }
}
