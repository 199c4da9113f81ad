/*
 * Robolectric tests that parse push JSON through NoticeManager, post it, and read the result back
 * from the shadow NotificationManager by id. Clicks are checked by firing the notification's
 * contentIntent and reading the broadcasts the shadow application recorded, so each test indexes
 * those broadcasts in the order it fired them. The launcher icon, the log and the posted
 * notifications live in the per-test Robolectric application.
 */
package com.letv.android.lcm.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.letv.android.lcm.R;
import com.letv.android.lcm.utils.Constants;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * Parses and then posts, and fetches the result by the id cast to int; the cast keeps the low
     * 32 bits, so 0x100000007L is looked up as notification 7.
     */
    private Notification send(long id, String json) {
        NoticeManager.sendNotification(app, NoticeManager.getInstance(app).parseNotifationInfo(id, json));
        return shadowOf(nm).getNotification((int) id);
    }

    @Test
    public void pushedJsonIsPostedAndItsClickBroadcasts() throws Exception {
        // the device's launcher icon of the app, which becomes the large icon
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // The desc is empty, and the checks below expect the title to stand in as the text; type 5
        // gives defaults DEFAULT_SOUND | DEFAULT_LIGHTS, which is 1 | 4 = 5.
        Notification n = send(0x100000007L, "{\"title\":\"Hi\",\"desc\":\"\",\"type\":5,"
                + "\"sound_uri\":\"content://media/1\",\"action\":2,\"web_uri\":\"http://w.example/\","
                + "\"intent_uri\":\"intent:x\"}");

        Bundle extras = n.extras;
        assertEquals("Hi", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, n.defaults);
        assertEquals(Uri.parse("content://media/1"), n.sound);
        assertEquals(R.drawable.ic_lepush_small_notification, n.getSmallIcon().getResId());
        // The large icon is the 1 by 1 launcher bitmap set above.
        assertEquals(1, n.getLargeIcon().getBitmap().getWidth());

        // This is the first broadcast in this test, so it is read at index 0.
        n.contentIntent.send();
        Intent click = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Constants.ACTION_CLICK_NOTIFICATION, click.getAction());
        assertTrue(click.hasCategory(Constants.PUSH_PKG));
        assertEquals(0x100000007L, click.getLongExtra(Constants.EXTRA_MSG_ID, 0));
        assertEquals(app.getPackageName(), click.getStringExtra(Constants.EXTRA_PKG));
        assertEquals(2, click.getIntExtra(Constants.EXTRA_ACTION, 0));
        assertEquals("http://w.example/", click.getStringExtra("web_uri"));
        // Action 2 attaches only web_uri, so the intent_uri given in the JSON is left out of the
        // click.
        assertFalse(click.hasExtra("intent_uri"));
    }

    @Test
    public void anAdaptiveLauncherIconIsDrawnAsTheLargeIcon() {
        // setSize gives the foreground an intrinsic size of 108 by 108; the launcher icon is not a
        // BitmapDrawable, yet the test expects a large icon to be made from it.
        GradientDrawable foreground = new GradientDrawable();
        foreground.setSize(108, 108);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), foreground));
        assertNotNull(send(8, "{\"title\":\"Hi\"}").getLargeIcon());
    }

    @Test
    public void cancelRemovesIt() {
        send(9, "{\"title\":\"Hi\"}");
        // Cancels by the same id the notification was posted under.
        NoticeManager.cancel(app, 9);
        assertNull(shadowOf(nm).getNotification(9));
    }

    @Test
    public void malformedJsonGivesAnEmptyInfoAndALogLine() {
        // "{oops" is not valid JSON; the info still comes back, with msgId 0 rather than the 5
        // passed in and every field left at its default.
        NotificationInfo info = NoticeManager.getInstance(app).parseNotifationInfo(5, "{oops");
        assertEquals(0, info.getMsgId());
        assertNull(info.getTitle());
        // The parse failure is logged under the tag PushSDK with the JSONException attached.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("PushSDK").get(0);
        assertTrue(item.throwable instanceof JSONException);
    }

    @Test
    public void defaultsFollowTheType() {
        // Pairs of {type, expected defaults}: 0 to 7 pass through as the bit mask (3 is sound plus
        // vibrate), -1 gives DEFAULT_ALL and 8 gives 0.
        int[][] typeToDefaults = {{-1, Notification.DEFAULT_ALL}, {0, 0}, {1, 1}, {2, 2}, {3, 3},
                {4, 4}, {5, 5}, {6, 6}, {7, 7}, {8, 0}};
        for (int[] t : typeToDefaults) {
            // Ids run from 20 + (-1) = 19 to 28, so each type posts its own notification.
            Notification n = send(20 + t[0], "{\"title\":\"T\",\"type\":" + t[0] + "}");
            assertEquals("type " + t[0], t[1], n.defaults);
        }
    }

    @Test
    public void clickCarriesOnlyTheUriOfItsAction() throws Exception {
        String uris = "\"intent_uri\":\"intent:i\",\"web_uri\":\"http://w/\",\"scheme_uri\":\"app://s\"";
        // Indexed by action: all three uris are always sent, but 1 keeps intent_uri, 2 web_uri, 3
        // scheme_uri, and 0 and 4 keep none.
        String[] expected = {null, "intent_uri", "web_uri", "scheme_uri", null};
        for (int action = 0; action <= 4; action++) {
            Notification n = send(40 + action, "{\"title\":\"T\",\"desc\":\"D\",\"action\":" + action + "," + uris + "}");
            // Here desc is "D", so it is the text, unlike the first test, where an empty desc fell
            // back to the title.
            assertEquals("D", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            n.contentIntent.send();
            // Each round fires one click, so round number action reads broadcast index action.
            Intent click = shadowOf(app).getBroadcastIntents().get(action);
            for (String key : new String[] {"intent_uri", "web_uri", "scheme_uri"}) {
                assertEquals("action " + action + " " + key, key.equals(expected[action]), click.hasExtra(key));
            }
        }
        // an action with an empty uri attaches nothing
        send(50, "{\"title\":\"T\",\"action\":2,\"web_uri\":\"\"}").contentIntent.send();
        // This is the sixth click, after the five from the loop, hence index 5.
        assertFalse(shadowOf(app).getBroadcastIntents().get(5).hasExtra("web_uri"));
    }
}
