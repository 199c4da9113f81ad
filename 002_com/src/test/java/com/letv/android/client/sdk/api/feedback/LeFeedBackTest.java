/*
 * Checks that feedback and play-error reports are posted to the feedback path on the expected
 * host, carrying their type and fields. It also checks that the listener hears success when the
 * answer is normal and failure when the server answers HTTP 500. The listener only appends what it
 * hears to told, which each test polls with Hosts.until.
 */
package com.letv.android.client.sdk.api.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.letv.android.client.sdk.Hosts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.hosts.HostServer;

@RunWith(RobolectricTestRunner.class)
public class LeFeedBackTest {
    private static final String PATH = "/sdk/epl";
    @Rule
    public final Hosts server = new Hosts();
    /**
     * Callbacks are appended in the order they arrive, so the first test reads the success at
     * index 0 and the failure at index 1.
     */
    private final List<String> told = new ArrayList<String>();
    private final IFeedBackListener listener = new IFeedBackListener() {
        @Override
        public void feedBackSuccess() {
            told.add("success");
        }

        @Override
        public void feedBackFailure() {
            told.add("failure");
        }
    };

    @Test
    public void feedbackIsPostedAndTheListenerTold() throws Exception {
        // An empty body with the default status is enough for the success path.
        server.answer(PATH, "");
        LeFeedBack.postFeedBack(RuntimeEnvironment.getApplication(), "user", "mail",
                new JSONObject().put("logcontent", "stalls").put("phone", "Pixel 7 / 14"), listener);
        Hosts.until(() -> told.size() == 1);
        HostServer.Request sent = server.requests(PATH).get(0);
        assertEquals("POST", sent.method);
        assertEquals("log.cdn.streamhost.example", sent.host);
        assertEquals("0", sent.params.get("type"));
        assertEquals("Pixel 7 / 14", sent.params.get("phone"));
        // Only the start is checked: the given content is followed by a newline and "log:", then
        // something the test does not pin down.
        assertTrue(sent.params.get("logcontent").startsWith("stalls\nlog:"));
        assertEquals("success", told.get(0));

        // The test relies on a new answer for the same path taking the place of the first, so the
        // second post sees a 500 and must report failure.
        server.answer(PATH, 500, "");
        LeFeedBack.postFeedBack(RuntimeEnvironment.getApplication(), "user", "mail", new JSONObject(), listener);
        Hosts.until(() -> told.size() == 2);
        assertEquals("failure", told.get(1));
    }

    @Test
    public void playErrorIsPostedAsTypeOne() throws Exception {
        Map<String, String> error = new HashMap<String, String>();
        error.put("error_code", "E9");
        LeFeedBack.postPlayError(RuntimeEnvironment.getApplication(), error);
        // No answer is registered before this call; the test checks only what was sent, waiting
        // for the single request to arrive.
        Map<String, String> sent = server.await(PATH, 1).get(0).params;
        assertEquals("1", sent.get("type"));
        assertEquals("E9", sent.get("error_code"));
        // leid is expected to carry the application's package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get("leid"));
    }
}
