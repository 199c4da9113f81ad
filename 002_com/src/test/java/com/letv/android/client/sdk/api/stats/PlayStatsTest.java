/*
 * Checks the play statistics collectors. The context collector sends app-run, play-event and error
 * reports; the action collector sends init, time and block actions to the CDN log host. setUp
 * gives both collectors the same play start, media data built from the shared VOD answer, and a
 * chosen rate, so every report can carry vid, user and rate. The action test swaps in its own
 * AsyncTask executor, so it can run queued reports in reverse and show that sequence numbers do
 * not depend on run order.
 */
package com.letv.android.client.sdk.api.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.letv.android.client.cp.sdk.api.md.entity.vod.cp.CPVideo;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.md.VodMediaDataTest;
import com.letv.android.client.sdk.api.stats.collector.PlayActionStats;
import com.letv.android.client.sdk.api.stats.collector.PlayContextStats;
import com.letv.android.client.sdk.api.stats.collector.PlayStatsBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.hosts.HostServer;

@RunWith(RobolectricTestRunner.class)
public class PlayStatsTest {
    @Rule
    public final Hosts server = new Hosts();
    private final PlayContextStats context = new PlayContextStats(RuntimeEnvironment.getApplication());
    private final PlayActionStats action = new PlayActionStats(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("businessline", "102");
        CPVideo video = CPVideo.fromJson(new JSONObject(VodMediaDataTest.PLAY));
        video.setVu("vu1");
        // Both collectors get the same calls in the same order: play start, media data, then rate.
        // The host of the rate URL is later expected as addr.
        for (PlayStatsBase stats : new PlayStatsBase[] {context, action}) {
            stats.onPlayStart(extras, true);
            stats.onMediaData(video, 120, 0);
            stats.onRate("1000", "http://cdn.example/1000.mp4");
        }
    }

    @Test
    public void contextStatsReachTheStatsHost() throws Exception {
        context.reportAppRun();
        context.onAction(IPlayAction.PLAY, 1200);
        context.reportPlayEvent();
        Bundle error = new Bundle();
        error.putInt("status_code", 600003);
        context.reportError(error);

        // The env report and the play report must share uuid and apprunid, so reports from one run
        // can be joined.
        HostServer.Request env = server.await("/env/", 1).get(0);
        assertEquals("apple.www.videohost.example", env.host);
        assertEquals("pl", env.params.get("src"));
        Map<String, String> play = server.await("/cloud_pl/", 1).get(0).params;
        assertEquals(env.params.get("uuid"), play.get("uuid"));
        assertEquals(env.params.get("apprunid"), play.get("apprunid"));
        assertEquals("play", play.get("ac"));
        assertEquals("v9", play.get("vid"));
        // bcloud_ followed by the user id u7 from the shared answer.
        assertEquals("bcloud_u7", play.get("ch"));
        // p comes from the businessline extra set in setUp.
        assertEquals("replaytype=0&p=102", play.get("py"));
        // pr is the 1200 given to onAction; addr is the host of the rate URL.
        assertTrue(play.get("stc"), play.get("stc").endsWith("&addr=cdn.example&pr=1200"));
        Map<String, String> er = server.await("/er/", 1).get(0).params;
        assertEquals("600003", er.get("err"));
        assertEquals("0", er.get("ty"));
        // ep ends with the vu set on the video in setUp.
        assertTrue(er.get("ep").endsWith("&vu=vu1"));
    }

    @Test
    public void aVodErrorBeforeItsMediaDataIsReported() throws Exception {
        // A second onPlayStart with empty extras begins a new play that has no media data; the
        // error is still sent, with an empty ep.
        context.onPlayStart(new Bundle(), true);
        Bundle error = new Bundle();
        error.putInt("status_code", 500001);
        context.reportError(error);
        Map<String, String> er = server.await("/er/", 1).get(0).params;
        assertEquals("500001", er.get("err"));
        assertEquals("", er.get("ep"));
    }

    @Test
    public void actionStatsReachTheCdnHostOnceReady() throws Exception {
        // The first reportInit comes before onReady, and the total of three cdn requests shows
        // that it sends nothing. Likewise, the zero count on the env path shows that this
        // reportAppRun sends nothing.
        action.reportInit();
        action.onReady(60000);
        context.onReady(60000);
        context.reportAppRun();
        List<Runnable> pool = new ArrayList<>();
        // From here on, AsyncTasks are collected into pool instead of being run, so the test
        // decides when the three reports go out.
        ShadowPausedAsyncTask.overrideExecutor(pool::add);
        action.reportInit();
        action.onAction(IPlayAction.TIME, 30000);
        action.reportAction();
        action.onAction(IPlayAction.EBLOCK, 800);
        action.reportAction();
        // The pool may run them in any order: the last made runs first.
        for (int i = pool.size() - 1; i >= 0; i--) {
            pool.get(i).run();
        }

        // await waits for three requests, and the short sleep then lets the count check show that
        // no fourth arrives.
        List<HostServer.Request> sent = server.await("/3/cdn/", 3);
        Thread.sleep(100);
        assertEquals(3, server.requests("/3/cdn/").size());
        assertEquals(0, server.requests("/env/").size());
        Map<String, List<String>> byAct = new HashMap<>();
        for (HostServer.Request request : sent) {
            Map<String, String> p = request.params;
            assertEquals("log.cdn.streamhost.example", request.host);
            assertEquals("appkey1", p.get("url"));
            assertEquals("1000", p.get("vt"));
            // Results are keyed by act because arrival order is reversed.
            byAct.put(p.get("act"), Arrays.asList(p.get("ut"), p.get("no")));
        }
        // The no values follow call order 1, 2, 3 even though the tasks ran last first, so each
        // number is fixed when the report is made, not when it is sent. Init carries no ut and
        // shows a dash.
        assertEquals(Arrays.asList("-", "1"), byAct.get("init"));
        assertEquals(Arrays.asList("30000", "2"), byAct.get("time"));
        assertEquals(Arrays.asList("800", "3"), byAct.get("block"));
    }
}
