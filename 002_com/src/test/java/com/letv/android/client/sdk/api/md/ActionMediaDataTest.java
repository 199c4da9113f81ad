/*
 * Exercises the activity loader, which requests both the activity info and the player
 * configuration for the same activity id and hands both results to the listener as one event
 * carrying two parcelables. The CP loader subclass must also send the customer id and business
 * line. Further cases cover an error body from the server, a failed configuration request and a
 * cancel made before the request.
 */
package com.letv.android.client.sdk.api.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.letv.android.client.cp.sdk.api.md.loader.CpMdLoader;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.md.action.ActionMediaData;
import com.letv.android.client.sdk.api.md.entity.action.ActionInfo;
import com.letv.android.client.sdk.api.md.entity.action.ActionLiveConfig;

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
public class ActionMediaDataTest {
    private static final String INFO = "/rtmp/getActivityInfoForPlayer";
    private static final String CONFIG = "/rtmp/getPlayerConfigeration";
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<Bundle> bundles = new ArrayList<Bundle>();
    @Rule
    public final Hosts server = new Hosts();

    @Before
    public void setUp() throws Exception {
        // These are the default answers for every test; a test that needs a different answer sets
        // it again before requesting.
        server.answer(INFO, "{\"activityId\":\"A3\",\"activityName\":\"show\",\"lives\":[{\"liveId\":\"L1\"}]}");
        server.answer(CONFIG, "{\"logoStatus\":1,\"logoUrl\":\"http://logo\"}");
    }

    /**
     * Shared setup: the bundle keys actionId, businessline and customerId become the request
     * parameters activityId, p and customerId checked in the tests. Every event and bundle is
     * appended in order, so index 0 is the first callback. The helper does not wait; callers poll
     * events themselves.
     */
    private <T extends ActionMediaData> T request(T md) throws Exception {
        Bundle args = new Bundle();
        args.putString("actionId", "A3");
        args.putString("businessline", "102");
        args.putString("customerId", "c5");
        md.setMediaDataParams(args);
        md.setMediaDataListener((event, bundle) -> {
            events.add(event);
            bundles.add(bundle);
        });
        md.requestAction();
        return md;
    }

    @Test
    public void actionGivesInfoAndLiveConfig() throws Exception {
        request(new ActionMediaData(RuntimeEnvironment.getApplication()));
        // The wait has to cover both network calls and the post back to the main thread.
        Hosts.until(() -> !events.isEmpty());

        Map<String, String> sent = server.requests(INFO).get(0).params;
        assertEquals("A3", sent.get("activityId"));
        assertEquals("102", sent.get("p"));
        // "appkey1" comes from the manifest metadata written by Hosts.
        assertEquals("appkey1", sent.get("key"));
        assertEquals("A3", server.requests(CONFIG).get(0).params.get("activityId"));
        // Event 6005, with both action_info and action_live_config in one bundle, shows that the
        // listener got one combined event rather than two.
        assertEquals(6005, (int) events.get(0));
        ActionInfo info = bundles.get(0).getParcelable("action_info");
        assertEquals("show", info.getActivityName());
        assertEquals("L1", info.getLiveInfoById("L1").getLiveId());
        ActionLiveConfig config = bundles.get(0).getParcelable("action_live_config");
        assertEquals("http://logo", config.getLogoUrl());
    }

    @Test
    public void cpLoaderAddsBusinesslineAndCustomer() throws Exception {
        request(new CpMdLoader(RuntimeEnvironment.getApplication()));
        Hosts.until(() -> !events.isEmpty());
        assertEquals("c5", server.requests(INFO).get(0).params.get("customerId"));
        assertEquals("c5", server.requests(CONFIG).get(0).params.get("customerId"));
        assertEquals("102", server.requests(CONFIG).get(0).params.get("p"));
    }

    @Test
    public void serverErrorAndFailedConfig() throws Exception {
        // An errCode field in a normal answer must become event 6003 with status 600003, with the
        // server's code and message copied into the bundle.
        server.answer(INFO, "{\"errCode\":\"E9\",\"errMsg\":\"over\"}");
        request(new ActionMediaData(RuntimeEnvironment.getApplication()));
        Hosts.until(() -> !events.isEmpty());
        assertEquals(6003, (int) events.get(0));
        assertEquals(600003, bundles.get(0).getInt("status_code"));
        assertEquals("E9", bundles.get(0).getString("error_code"));
        assertEquals("over", bundles.get(0).getString("error_msg"));

        // A good info answer followed by a 500 from the configuration path gives event 6004 and
        // status 600009, so a failed second step is reported apart from a failed first step.
        server.answer(INFO, "{\"activityId\":\"A3\"}");
        server.answer(CONFIG, 500, "");
        request(new ActionMediaData(RuntimeEnvironment.getApplication()));
        Hosts.until(() -> events.size() == 2);
        assertEquals(6004, (int) events.get(1));
        assertEquals(600009, bundles.get(1).getInt("status_code"));
    }

    @Test
    public void nothingIsRequestedAfterRelease() throws Exception {
        ActionMediaData md = new ActionMediaData(RuntimeEnvironment.getApplication());
        // cancel is called before requestAction and must stop every request; the test's evidence
        // is 200 ms of real time with nothing reaching the server.
        md.cancel();
        request(md);
        Thread.sleep(200);
        assertTrue(server.requests().isEmpty());
    }
}
