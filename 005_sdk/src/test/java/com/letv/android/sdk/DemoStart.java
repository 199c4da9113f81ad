/*
 * Runs one demo session as a single test that only prints and never asserts. show walks a screen's
 * view tree and prints each visible view with its id, text and laid-out size. shot saves the
 * screen as an image when native graphics are on. The play screen gets 5000 ms of looper time
 * before it is printed, so the player's calls and position are read after that time.
 */
package com.letv.android.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.android.sdk.main.MainActivity;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.utils.LetvUtil;
import com.letv.component.player.RecordingVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;

/**
 * The demo app's start under Robolectric, the host's part only: launch MainActivity, tap its button,
 * let the play screen run, leave it. Prints what the screens show; with -Drobolectric.graphicsMode=NATIVE
 * (Robolectric's native graphics) it also saves each screen as a PNG in 005_sdk/target.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> main = Drive.start();
        System.out.println("== MainActivity");
        show(main.get().getWindow().getDecorView(), "");
        shot(main.get().getWindow().getDecorView(), "demo-main.png");

        System.out.println("== tap the button: BasePlayActivity");
        ActivityController<BasePlayActivity> play = Drive.tap();
        RecordingVideoView v = Drive.player(play.get());
        Drive.idle(5000);
        show(play.get().getWindow().getDecorView(), "");
        shot(play.get().getWindow().getDecorView(), "demo-play.png");
        System.out.println("player " + v.type + ": " + v.calls);
        System.out.println("playing " + v.isPlaying() + " at " + LetvUtil.stringForTime(v.getCurrentPosition())
                + " of " + LetvUtil.stringForTime(v.getDuration()));

        System.out.println("== leave the play screen");
        play.pause().stop().destroy();
    }

    private static void show(View view, String indent) {
        // An invisible view is skipped together with all its children, so only views that could be
        // on screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print none. Views with an id print its resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void shot(View view, String name) throws Exception {
        // Outside native graphics mode nothing is saved, so the test runs without writing files.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        // createBitmap rejects a width or height of zero, so the view must already be laid out
        // when this runs.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // The path is relative to the working directory, which the printed message takes to be
        // 005_sdk. The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen saved as 005_sdk/target/" + name + ")");
    }
}
