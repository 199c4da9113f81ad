/*
 * Robolectric tests of LeTvAdImpl against stubs: the AdSDKManagerProxy ad list, which is static
 * and cleared around every test, and a Hosts rule that answers "/combine". Each test goes through
 * getAdData, which sends one request and waits for exactly one new ad event. The tests then check
 * the query given to the ad SDK, the combine POST and the event codes and Bundles that come back.
 */
package com.lecloud.sdk.api.ad;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.lecloud.sdk.api.ad.impl.AdContextImpl;
import com.lecloud.sdk.api.ad.impl.LeTvAdImpl;
import com.lecloud.sdk.api.ad.listener.AdListener;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.host.HostSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.hosts.HostServer;

@RunWith(RobolectricTestRunner.class)
public class LeTvAdImplTest {
    @Rule
    public final Hosts server = new Hosts();
    /**
     * Filled side by side by onAdEvent, so index i of events and of bundles describe the same
     * event.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<Bundle> bundles = new ArrayList<Bundle>();
    private final AdListener listener = new AdListener() {
        @Override
        public void success() {
        }

        @Override
        public void error(int errorCode) {
        }

        @Override
        public void onAdEvent(int event, Bundle bundle) {
            events.add(event);
            bundles.add(bundle);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The stub list is static, so it is cleared before and after each test to keep the tests
        // independent.
        AdSDKManagerProxy.ads.clear();
        AdSDKManagerProxy.ads.add(new AdElementMime("http://ads.example/a.mp4", 10, "http://click/a"));
        AdSDKManagerProxy.ads.add(new AdElementMime("http://ads.example/b.mp4", 20, "http://click/b"));
        // The default combine answer; a test can replace it before calling getAdData.
        server.answer("/combine", "{\"ahs\":\"1,0\",\"muri\":\"http://mark.example/joined.m3u8\"}");
    }

    @After
    public void tearDown() {
        AdSDKManagerProxy.ads.clear();
    }

    private LeTvAdImpl getAdData(boolean withContext) throws Exception {
        AdContextImpl context = new AdContextImpl();
        context.setContext(RuntimeEnvironment.getApplication());
        context.setVid("v9");
        context.setArkId("ark1");
        context.setVideoUrl("http://cdn.example/1000.mp4");
        context.setAdReqType(ILeTvAdContext.REQ_LIVE);
        // Passing false builds the ad with a null context, which the no-ad test expects to report
        // a different code.
        LeTvAdImpl ad = new LeTvAdImpl(withContext ? context : null);
        ad.setAdListener(listener);
        Bundle extra = new Bundle();
        extra.putString("mark", new HostSelector().resolveHost("MARK"));
        // The target count is taken before the request, so the wait below ends on the one event
        // this call produces.
        int n = events.size() + 1;
        ad.getAdData(extra);
        Hosts.until(() -> events.size() == n);
        return ad;
    }

    @Test
    public void adsAreCombinedAtTheMarkHost() throws Exception {
        getAdData(true);
        // The first query the ad SDK stub received carries the vid and the request type taken from
        // the context.
        Map<String, String> query = AdSDKManagerProxy.getInstance(RuntimeEnvironment.getApplication()).getQueries().get(0);
        assertEquals("v9", query.get("vid"));
        assertEquals("1", query.get("adReqType"));
        HostServer.Request combine = server.requests("/combine").get(0);
        assertEquals("POST", combine.method);
        assertEquals("n.mark.videohost.example", combine.host);
        // Expected form: each ad url followed by "&m3v=1&tss=ios", joined with "|".
        assertEquals("http://ads.example/a.mp4&m3v=1&tss=ios|http://ads.example/b.mp4&m3v=1&tss=ios", combine.params.get("ads"));
        assertEquals("http://cdn.example/1000.mp4", combine.params.get("video"));
        assertEquals(7003, (int) events.get(0));
        assertEquals(80000, bundles.get(0).getInt("status_code"));
        assertEquals("http://mark.example/joined.m3u8", bundles.get(0).getString("adUrl"));
        // The expected duration of 10 and the single element match the first ad alone, the one
        // marked 1 in the answer's "ahs" list.
        assertEquals(10, bundles.get(0).getInt("adDuration"));
        assertEquals(1, ((ArrayList<?>) bundles.get(0).getSerializable("adElements")).size());
    }

    @Test
    public void noAdGivesItsCode() throws Exception {
        server.answer("/combine", "{\"ahs\":\"0,0\"}");
        getAdData(true);
        server.answer("/combine", 500, "");
        getAdData(true);
        AdSDKManagerProxy.ads.clear();
        getAdData(true);
        getAdData(false);
        // In order: an "ahs" of "0,0" and a 500 answer both give 7003, an empty ad list gives
        // 7000, and a null context gives 7001.
        assertEquals("[7003, 7003, 7000, 7001]", events.toString());
        for (Bundle b : bundles) {
            // Every failure path is expected to share the same status code and message.
            assertEquals(80001, b.getInt("status_code"));
            assertEquals(IAdContext.MSG_AD_NO_EXIST, b.getString("error_msg"));
        }
    }

    @Test
    public void playingPastTheLastAdCompletesItWithoutAStart() throws Exception {
        AdSDKManagerProxy sdk = AdSDKManagerProxy.getInstance(RuntimeEnvironment.getApplication());
        sdk.initAd(RuntimeEnvironment.getApplication(), new HashMap<String, String>());
        LeTvAdImpl ad = getAdData(true);
        // Time 11 lies past the end of the 10-second ad picked by the combine answer.
        ad.adTime(0);
        ad.adTime(11);
        List<Integer> sent = new ArrayList<Integer>();
        sdk.getEvents().forEach(m -> sent.add(m.what));
        // Events numbered 217 are dropped, so the test compares only the sequence that is left,
        // which must be exactly 201 then 204.
        sent.removeIf(what -> what == 217);
        assertEquals("[201, 204]", sent.toString());
    }
}
