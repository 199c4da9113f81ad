/*
 * Plays on-demand videos through VodVideoView, using the media-data answer from
 * VodMediaDataTest.PLAY and three registered core urls. The ad proxy and the tracker are reset
 * before each test. play() sets the answer, gives the view a uuid/vuid bundle and waits until the
 * view plays the expected url. The listener records every state event and answers rate questions
 * with choice. Tests then check event order, what the newest core was told, and which stats, CDN,
 * error and tracker reports reached the Hosts rule.
 */
package com.letv.android.client.sdk.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.md.VodMediaDataTest;
import com.letv.android.client.sdk.videoview.vod.VodVideoView;
import com.letvcloud.cmf.MediaPlayer;

import cn.com.iresearch.vvtracker.IRVideo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VodVideoViewTest {
    @Rule
    public final Hosts server = new Hosts();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every event code passed to onStateResult, in arrival order; tests compare indexOf positions,
     * which are first occurrences.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    /**
     * What the listener returns for the rate; null leaves the pick to the view.
     */
    private String choice;
    private VodVideoView view;

    @Before
    public void setUp() {
        MediaPlayer.clearAll();
        // The 60000 given for both cdn urls is the length that the stats, CDN and tracker reports
        // are later checked against.
        MediaPlayer.addMedia("http://cdn/350", 60000, 320, 180);
        MediaPlayer.addMedia("http://cdn/1000", 60000, 640, 360);
        MediaPlayer.addMedia("http://mark.example/ad.m3u8", 5000, 640, 360);
        AdSDKManagerProxy.ads.clear();
        IRVideo.getInstance().clearCalls();
        server.answer("/v1/mms/play", VodMediaDataTest.PLAY);
        view = new VodVideoView(app);
        view.setVideoViewListener(new VideoViewListener() {
            public void onStateResult(int event, Bundle bundle) {
                events.add(event);
            }

            // Ignores the offered rates and returns choice as it stands when the view asks.
            public String onGetVideoRateList(LinkedHashMap<String, String> rates) {
                return choice;
            }
        });
    }

    private MediaPlayer play(String playAnswer, String url) throws Exception {
        server.answer("/v1/mms/play", playAnswer);
        Bundle args = new Bundle();
        args.putString("uuid", "uu1");
        args.putString("vuid", "vu1");
        view.setDataSource(args);
        // Requires the given url on the newest core as well as isPlaying, because a view still
        // playing an earlier video or an ad would satisfy isPlaying alone.
        Hosts.until(() -> view.isPlaying() && url.equals(last().getDataSource()));
        return last();
    }

    /** One ad for the next video, which asks for ads: the media-data answer that does. */
    private String withAnAd() {
        // Initialises the ad proxy and queues one element with 5 and a click url; the /combine
        // answer supplies the ad.m3u8 url the view must open first.
        AdSDKManagerProxy.getInstance(app).initAd(app, new HashMap<String, String>());
        AdSDKManagerProxy.ads.add(new AdElementMime("http://ads.example/a.mp4", 5, "http://click/a"));
        server.answer("/combine", "{\"ahs\":\"1\",\"muri\":\"http://mark.example/ad.m3u8\"}");
        // noAdPlaysTheContentAtOnce sends this same edit with the ad queue empty, so the ark field
        // alone does not make an ad play.
        return VodMediaDataTest.PLAY.replace("\"vid\"", "\"ark\":\"ark1\",\"vid\"");
    }

    /** The CDN reports sent so far as act=ut, once there are count of them. */
    private List<String> cdnReports(int count) throws Exception {
        List<String> acts = new ArrayList<String>();
        // Waits for count requests under /3/cdn/ and turns each into act=ut, e.g. time=60000.
        server.await("/3/cdn/", count).forEach(r -> acts.add(r.params.get("act") + "=" + r.params.get("ut")));
        return acts;
    }

    private static MediaPlayer last() {
        List<MediaPlayer> all = MediaPlayer.instances();
        return all.isEmpty() ? new MediaPlayer() : all.get(all.size() - 1);
    }

    @Test
    public void vodPlaysTheChosenRateAndActsOnTheCore() throws Exception {
        MediaPlayer core = play(VodMediaDataTest.PLAY, "http://cdn/1000");
        // Event 6000 must first arrive before event 208.
        assertTrue(events.toString(), events.indexOf(6000) < events.indexOf(208));
        view.setCacheWatermark(900, 300);
        // The view passes the watermark on to the core it already holds, with the two numbers
        // swapped.
        assertTrue(core.calls().toString(), core.calls().contains("setCacheWatermark 300 900"));
        view.seekTo(20000);
        assertEquals(20000, view.getCurrentPosition());
        // Pausing releases the core rather than pausing it; resuming builds a new core and returns
        // it to 20000.
        view.onPause();
        assertTrue(core.isReleased());
        view.onResume();
        Hosts.until(() -> view.isPlaying() && last() != core);
        assertEquals(20000, view.getCurrentPosition());
        view.resetPlayer();
        // After resetPlayer nothing plays and retry returns false.
        assertTrue(!view.isPlaying() && !view.retry());
    }

    @Test
    public void rateIsTheListenersThenTheLastThenTheDefault() throws Exception {
        // Three plays on one view: the listener picks 350, the next play with no pick keeps 350
        // from the play before, and 720p ends on the 1000 url.
        choice = "350";
        play(VodMediaDataTest.PLAY, "http://cdn/350");
        choice = null;
        play(VodMediaDataTest.PLAY, "http://cdn/350");
        choice = "720p";
        play(VodMediaDataTest.PLAY, "http://cdn/1000");
    }

    @Test
    public void adsPlayBeforeTheContent() throws Exception {
        play(withAnAd(), "http://mark.example/ad.m3u8");
        // The sequence is: wait for 7005, idle one second, click, idle five seconds; the content
        // url must then play, and 7006 must follow 7005.
        Hosts.until(() -> events.contains(7005));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Hosts.until(() -> view.isPlaying() && "http://cdn/1000".equals(last().getDataSource()));
        assertTrue(events.toString(), events.indexOf(7005) < events.indexOf(7006));
        List<Integer> adEvents = new ArrayList<Integer>();
        AdSDKManagerProxy.getInstance(app).getEvents().forEach(m -> adEvents.add(m.what));
        assertTrue(adEvents.toString(), adEvents.contains(201) && adEvents.contains(102));
    }

    @Test
    public void aSecondVideoReleasesTheFirstEvenDuringItsAd() throws Exception {
        play(withAnAd(), "http://mark.example/ad.m3u8");
        Hosts.until(() -> events.contains(7005));
        // A second play starts while the first is still in its ad; after ten idle seconds exactly
        // one core is unreleased, and it is the newest.
        play(VodMediaDataTest.PLAY, "http://cdn/1000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(view.isPlaying());
        List<MediaPlayer> open = new ArrayList<MediaPlayer>(MediaPlayer.instances());
        open.removeIf(MediaPlayer::isReleased);
        assertEquals(List.of(last()), open);
    }

    @Test
    public void noAdPlaysTheContentAtOnce() throws Exception {
        // Same ark answer but no initAd and no queued ad, so the content url plays at once and
        // 7008 is sent.
        play(VodMediaDataTest.PLAY.replace("\"vid\"", "\"ark\":\"ark1\",\"vid\""), "http://cdn/1000");
        assertTrue(events.toString(), events.contains(7008));
    }

    @Test
    public void aPlayFeedsTheStatsAndTheTracker() throws Exception {
        // The play answer is held for 1500 ms of looper time, and that wait comes back as
        // joint=1500 in the stats and play=1500 in the CDN report.
        server.hold("/v1/mms/play");
        // An empty bundle still sends the play request; the vid v9 checked below comes from the
        // answer.
        view.setDataSource(new Bundle());
        server.await("/v1/mms/play", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        server.release("/v1/mms/play");
        Hosts.until(() -> view.isPlaying());
        // Sixty seconds of looper time plays the 60000 ms core to its end, after which 202
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Hosts.until(() -> events.contains(202));
        Map<String, String> played = server.await("/cloud_pl/", 1).get(0).params;
        assertEquals("play", played.get("ac"));
        assertEquals("v9", played.get("vid"));
        assertEquals(List.of("60000", "1500"), List.of(played.get("vlen"), played.get("joint")));
        assertEquals(1, server.await("/env/", 1).size());
        List<String> acts = cdnReports(4);
        assertTrue(acts.toString(), acts.containsAll(List.of("init=-", "play=1500", "time=60000", "finish=-")));
        List<String> tracked = IRVideo.getInstance().calls();
        // The tracker's second call starts the play of v9, and its third ends it with length and
        // time both 60000.
        assertTrue(tracked.toString(), tracked.get(1).startsWith("videoPlay id=v9") && tracked.get(2).endsWith("action=end length=60000 time=60000"));
    }

    @Test
    public void aStoppedPlayReportsTheTimePlayed() throws Exception {
        play(VodMediaDataTest.PLAY, "http://cdn/1000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Stopping after five seconds must report time=5000 and end=- among the first four CDN
        // reports.
        view.stopAndRelease();
        List<String> acts = cdnReports(4);
        assertTrue(acts.toString(), acts.containsAll(List.of("time=5000", "end=-")));
    }

    @Test
    public void aCoreErrorIsReportedAndRetryReopens() throws Exception {
        // cdn/gone is not registered, so opening it fails, 205 arrives and /er/ gets err 500001;
        // registering the url afterwards lets retry reopen it and play.
        String answer = VodMediaDataTest.PLAY.replace("http://cdn/1000", "http://cdn/gone");
        server.answer("/v1/mms/play", answer);
        Bundle args = new Bundle();
        args.putString("uuid", "uu1");
        view.setDataSource(args);
        Hosts.until(() -> events.contains(205));
        assertEquals("500001", server.await("/er/", 1).get(0).params.get("err"));
        MediaPlayer.addMedia("http://cdn/gone", 60000, 640, 360);
        assertTrue(view.retry());
        Hosts.until(() -> view.isPlaying());
    }
}
