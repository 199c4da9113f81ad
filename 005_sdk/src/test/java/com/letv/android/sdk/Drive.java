/*
 * Helpers that act as the user under Robolectric. start builds and sets up MainActivity and keeps
 * it in main, tap clicks its button, and opened turns the activity start that click asked for into
 * a running BasePlayActivity. The touch helpers dispatch made-up MotionEvents straight to a view,
 * and idle advances the main looper's clock so posted work and long-press timers run. tap relies
 * on main, so start must run first in each test.
 */
package com.letv.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.main.MainActivity;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.component.player.RecordingVideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** What a user does: start the app, tap the button, touch the play screen. */
final class Drive {
    static ActivityController<MainActivity> main;

    static ActivityController<MainActivity> start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main;
    }

    /** Taps MainActivity's button and runs the play screen that tap asks for. */
    static ActivityController<BasePlayActivity> tap() {
        main.get().findViewById(R.id.TextView).performClick();
        return opened();
    }

    /** Runs the play screen that the last start of an activity asked for. */
    static ActivityController<BasePlayActivity> opened() {
        // Robolectric only records the start intent; building the activity from that intent here
        // is what runs the play screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BasePlayActivity> play = Robolectric.buildActivity(BasePlayActivity.class, next).setup();
        // Runs the work posted for now without moving the clock.
        idle(0);
        return play;
    }

    static ActivityController<BasePlayActivity> tapPlay() {
        start();
        return tap();
    }

    static RecordingVideoView player(BasePlayActivity play) {
        return (RecordingVideoView) play.getPlayFragment().mLetvMediaPlayerControl;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down at (x, y0), as shares of the view's size, and moved to y1. */
    static void swipe(View v, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x * v.getWidth(), y0 * v.getHeight());
        // Four moves, each covering a quarter of the way: from 0.75 to 0.25 the finger passes
        // 0.625, 0.5, 0.375 and 0.25 of the height. No up is sent, so callers lift separately.
        for (int i = 1; i <= 4; i++) {
            touch(v, t, MotionEvent.ACTION_MOVE, x * v.getWidth(), (y0 + (y1 - y0) * i / 4) * v.getHeight());
        }
    }

    static void lift(View v) {
        touch(v, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0);
    }

    static void sideways(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x0 * v.getWidth(), v.getHeight() / 2f);
        touch(v, t, MotionEvent.ACTION_MOVE, x1 * v.getWidth(), v.getHeight() / 2f);
        lift(v);
    }

    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        // One second is longer than the long-press delay, so the detector's long press fires
        // before the lift.
        idle(1000);
        lift(v);
    }

    private static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private Drive() {
    }
}
