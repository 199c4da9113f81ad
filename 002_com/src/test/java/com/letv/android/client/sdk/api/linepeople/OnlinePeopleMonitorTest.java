/*
 * Drives the online-count poller on the main Looper's virtual clock: one request at start, one
 * after each 3 s of virtual time, and none after stop. The listener may be handed a count only
 * when it differs from the last one.
 */
package com.letv.android.client.sdk.api.linepeople;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.letv.android.client.sdk.Hosts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OnlinePeopleMonitorTest {
    private static final String PATH = "/rtmp/getOnlineUserCount";
    @Rule
    public final Hosts server = new Hosts();

    @Test
    public void pollsEveryThreeSecondsAndHandsOnChangedCountsOnly() throws Exception {
        server.answer(PATH, "{\"count\":\"5\"}");
        List<String> counts = new ArrayList<String>();
        OnlinePeopleMonitor monitor = new OnlinePeopleMonitor();
        monitor.setVideoId("A3");
        monitor.setOnChangeListener(counts::add);
        monitor.start();
        Hosts.until(() -> counts.size() == 1);
        assertEquals("A3", server.requests(PATH).get(0).params.get("id"));

        // The second poll gets the same count 5, so counts keeps one entry. The wait for a
        // non-zero next scheduled time makes sure the following poll is queued before the answer
        // is changed to 7.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(3));
        server.await(PATH, 2);
        Hosts.until(() -> !looper.getNextScheduledTaskTime().isZero());
        server.answer(PATH, "{\"count\":\"7\"}");
        looper.idleFor(Duration.ofSeconds(3));
        Hosts.until(() -> counts.size() == 2);
        assertEquals(Arrays.asList("5", "7"), counts);

        // After stop, 10 s of virtual time would allow three more polls; exactly 3 requests in all
        // (the start plus two ticks) shows that none was sent.
        monitor.stop();
        looper.idleFor(Duration.ofSeconds(10));
        Thread.sleep(100);
        assertEquals(3, server.requests(PATH).size());
    }
}
