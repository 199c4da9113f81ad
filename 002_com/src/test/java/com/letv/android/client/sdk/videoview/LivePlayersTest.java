/*
 * Drives the live players against answers served by the Hosts rule. setUp registers the play-url
 * and gslb answers. Each test opens a live from a liveid/actionId/customerId bundle and waits with
 * Hosts.until until the core MediaPlayer has S7. It then checks what reached the newest
 * MediaPlayer instance. The MediaPlayer registry is cleared before every test, so last() only sees
 * cores made by the current test.
 */
package com.letv.android.client.sdk.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.letv.android.client.cp.sdk.player.live.CPActionLivePlayer;
import com.letv.android.client.cp.sdk.player.live.CPLivePlayer;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.status.ActionStatus;
import com.letv.android.client.sdk.videoview.live.MobileLiveVideoView;
import com.letvcloud.cmf.MediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivePlayersTest {
    /**
     * The location the gslb answer hands back; every test expects the newest core to end on it,
     * with or without a timeshift query.
     */
    private static final String S7 = "http://node1/S7.m3u8";
    @Rule
    public final Hosts server = new Hosts();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Drops the instances earlier tests made before S7 is registered again, so last() starts
        // from an empty registry.
        MediaPlayer.clearAll();
        MediaPlayer.addMedia(S7, 0, 1280, 720);
        // The play-url answer points the 720p stream at /gslb/S7, and the second answer turns that
        // node into S7, so a live reaches S7 only through both answers.
        server.answer("/rtmp/getPlayUrl", "{\"liveId\":\"L1\",\"streams\":[{\"vtype\":\"720p\",\"streamId\":\"S7\","
                + "\"nodeUrl\":\"http://api.live.streamhost.example/gslb/S7\"}]}");
        server.answer("/gslb/S7", "{\"nodelist\":[{\"location\":\"" + S7 + "\"}]}");
    }

    private static Bundle live() {
        Bundle args = new Bundle();
        args.putString("liveid", "L1");
        args.putString("actionId", "A3");
        args.putString("customerId", "c5");
        return args;
    }

    /**
     * Gives a fresh MediaPlayer when no core exists yet, so conditions polled before the first
     * core is built compare against it instead of failing on an empty list.
     */
    private static MediaPlayer last() {
        List<MediaPlayer> all = MediaPlayer.instances();
        return all.isEmpty() ? new MediaPlayer() : all.get(all.size() - 1);
    }

    @Test
    public void mobileLiveViewPlaysWithItsCacheSettings() throws Exception {
        MobileLiveVideoView view = new MobileLiveVideoView(app);
        view.setCachePreSize(700);
        // The view takes the pair as 900, 300, and the assertion below expects the core to receive
        // the two numbers in the opposite order.
        view.setCacheWatermark(900, 300);
        view.setDataSource(live());
        Hosts.until(() -> view.isPlaying());
        assertEquals(S7, last().getDataSource());
        assertTrue(last().calls().toString(), last().calls().containsAll(List.of("setCachePreSize 700", "setCacheWatermark 300 900")));
    }

    @Test
    public void actionLiveFeedsItsStatusAndOnlinePeopleListeners() throws Exception {
        // An action live needs three more answers: activity info listing L1 under A3, an empty
        // configuration, and status 1, which the listener must receive as STATUS_LIVE_ING.
        server.answer("/rtmp/getActivityInfoForPlayer", "{\"activityId\":\"A3\",\"lives\":[{\"liveId\":\"L1\"}]}");
        server.answer("/rtmp/getPlayerConfigeration", "{}");
        server.answer("/rtmp/getActivityStatus", "{\"activityId\":\"A3\",\"status\":\"1\"}");
        server.answer("/rtmp/getOnlineUserCount", "{\"count\":\"12\"}");
        List<ActionStatus> statuses = new ArrayList<ActionStatus>();
        List<String> counts = new ArrayList<String>();
        CPActionLivePlayer player = new CPActionLivePlayer(app);
        player.setActionStatusListener(statuses::add);
        player.setOnlinePeopleListener(counts::add);
        player.setDataSourceByMediaData(live());
        // The sizes are compared with ==, so an extra status or count callback before the check
        // keeps the condition false.
        Hosts.until(() -> statuses.size() == 1 && counts.size() == 1 && S7.equals(last().getDataSource()));
        assertEquals(ActionStatus.STATUS_LIVE_ING, statuses.get(0).getStatus());
        assertEquals("L1", statuses.get(0).getLiveId());
        assertEquals("12", counts.get(0));
        // The customerId from the bundle must reach the first play-url request as a parameter.
        assertEquals("c5", server.requests("/rtmp/getPlayUrl").get(0).params.get("customerId"));
        player.release();
    }

    @Test
    public void timeShiftReopensTheStreamAtTheTimeGiven() throws Exception {
        List<Long> positions = new ArrayList<Long>();
        CPLivePlayer player = new CPLivePlayer(app);
        player.setTimeShiftListener((position, begin, end) -> positions.add(position));
        player.setDataSourceByMediaData(live());
        Hosts.until(() -> S7.equals(last().getDataSource()));
        // The assertion follows seekTimeShift with no wait, so the core is reopened on S7 with
        // timeshift=5000 appended within the call itself.
        player.startTimeShift();
        player.seekTimeShift(5000);
        assertEquals(S7 + "?timeshift=5000", last().getDataSource());
        // A second of main-looper time lets the time-shift listener report; its first position
        // must be 5000 or later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(positions.toString(), !positions.isEmpty() && positions.get(0) >= 5000);
        // Stopping puts the newest core back on the plain S7 url.
        player.stopTimeShift();
        assertEquals(S7, last().getDataSource());
    }
}
