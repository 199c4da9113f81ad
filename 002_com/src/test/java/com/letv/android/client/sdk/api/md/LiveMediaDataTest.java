/*
 * Tests the live loader, which asks for the stream list of a live id and then resolves each
 * stream's node URL to a play URL. setUp answers the play-url path and both node paths, and its
 * listener asserts that every event is 6001 while collecting the bundles. The tests cover the
 * normal path with its timing, errors at each step, and an empty stream list.
 */
package com.letv.android.client.sdk.api.md;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.letv.android.client.cp.sdk.api.md.loader.CpMdAltLoader;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.md.entity.action.LiveInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveMediaDataTest {
    /**
     * Two streams whose node URLs point at a Hosts name, so the loader's node requests reach the
     * test server and give one play URL per vtype.
     */
    private static final String LIVE = "{\"liveId\":\"L1\",\"streams\":["
            + "{\"vtype\":\"720p\",\"streamId\":\"S7\",\"nodeUrl\":\"http://api.live.streamhost.example/gslb/S7\"},"
            + "{\"vtype\":\"1080p\",\"streamId\":\"S8\",\"nodeUrl\":\"http://api.live.streamhost.example/gslb/S8\"}]}";
    private final List<Bundle> bundles = new ArrayList<Bundle>();
    @Rule
    public final Hosts server = new Hosts();
    private CpMdAltLoader md;

    @Before
    public void setUp() throws Exception {
        server.answer("/rtmp/getPlayUrl", LIVE);
        // S7 has two locations; the test expects the first one to be chosen.
        server.answer("/gslb/S7", "{\"nodelist\":[{\"location\":\"http://node1/S7.m3u8\"},{\"location\":\"http://node2/S7\"}]}");
        server.answer("/gslb/S8", "{\"nodelist\":[{\"location\":\"http://node1/S8.m3u8\"}]}");
        md = new CpMdAltLoader(RuntimeEnvironment.getApplication());
        Bundle args = new Bundle();
        args.putString("businessline", "102");
        args.putString("customerId", "c5");
        md.setMediaDataParams(args);
        md.setMediaDataListener((event, bundle) -> {
            assertEquals(6001, event);
            bundles.add(bundle);
        });
    }

    @Test
    public void liveGivesThePlayUrlOfEachRate() throws Exception {
        // Advancing 30 s first moves the virtual clock off its start. The play-url answer is then
        // held while 1200 ms of virtual time pass, so getMzUseTime must measure with that clock
        // and report exactly 1200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        server.hold("/rtmp/getPlayUrl");
        md.requestLive("L1");
        server.await("/rtmp/getPlayUrl", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        server.release("/rtmp/getPlayUrl");
        Hosts.until(() -> !bundles.isEmpty());
        assertEquals(1200, md.getMzUseTime());

        Map<String, String> sent = server.requests("/rtmp/getPlayUrl").get(0).params;
        assertEquals("L1", sent.get("liveId"));
        assertEquals("102", sent.get("p"));
        assertEquals("c5", sent.get("customerId"));
        assertEquals("appkey1", sent.get("key"));
        assertEquals(600001, bundles.get(0).getInt("status_code"));
        LiveInfo info = bundles.get(0).getParcelable("data");
        // The map lists 720p before 1080p, the same order as the streams in LIVE.
        assertEquals("{720p=http://node1/S7.m3u8, 1080p=http://node1/S8.m3u8}", info.getPlayUrls().toString());
        assertEquals("S8", info.getStreamIdByVtype("1080p"));
        assertEquals("http://node1/S8.m3u8", md.findUrlByRate("1080p"));
    }

    @Test
    public void liveErrors() throws Exception {
        // A 404 from the S8 node path fails the whole request with status 600004 and stats code
        // 150, even though S7 resolves.
        server.answer("/gslb/S8", 404, "");
        md.requestLive("L1");
        Hosts.until(() -> bundles.size() == 1);
        assertEquals(600004, bundles.get(0).getInt("status_code"));
        assertEquals(150, bundles.get(0).getInt("stats_code"));

        // An error body from the play-url path must arrive as status 600003 carrying the server's
        // code.
        server.answer("/rtmp/getPlayUrl", "{\"errCode\":\"E2\",\"errMsg\":\"no live\"}");
        md.requestLive("L1");
        Hosts.until(() -> bundles.size() == 2);
        assertEquals(600003, bundles.get(1).getInt("status_code"));
        assertEquals("E2", bundles.get(1).getString("error_code"));

        // An empty stream list gives stats code 54; the status is not checked.
        server.answer("/rtmp/getPlayUrl", "{\"liveId\":\"L1\",\"streams\":[]}");
        md.requestLive("L1");
        Hosts.until(() -> bundles.size() == 3);
        assertEquals(54, bundles.get(2).getInt("stats_code"));
    }
}
