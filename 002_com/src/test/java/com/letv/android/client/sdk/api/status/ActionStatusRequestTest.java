/*
 * Tests the activity status request: the ids it sends, the parsing of the answer into
 * ActionStatus, an unknown status value, and a failed HTTP call. The helper starts each request on
 * the pool executor and waits for exactly one more result, so the test's three requests read
 * results 0, 1 and 2 in turn.
 */
package com.letv.android.client.sdk.api.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.letv.android.client.sdk.Hosts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionStatusRequestTest {
    private static final String PATH = "/rtmp/getActivityStatus";
    @Rule
    public final Hosts server = new Hosts();
    private final List<Object> results = new ArrayList<Object>();

    private void request() throws Exception {
        ActionStatusRequest request = new ActionStatusRequest();
        request.setContext(RuntimeEnvironment.getApplication());
        request.setActivityId("A3");
        request.setLiveId("L1");
        request.setStreamId("S7");
        request.setOnResultListener((r, o) -> results.add(o));
        request.executeOnPoolExecutor();
        // n is taken before the wait; a null result still counts, as the 502 case needs.
        int n = results.size() + 1;
        Hosts.until(() -> results.size() == n);
    }

    @Test
    public void statusOfTheGivenIds() throws Exception {
        server.answer(PATH, "{\"activityId\":\"A3\",\"status\":\"2\",\"beginTime\":100}");
        request();
        Map<String, String> sent = server.requests(PATH).get(0).params;
        assertEquals("L1", sent.get("liveId"));
        assertEquals("S7", sent.get("streamId"));
        ActionStatus status = (ActionStatus) results.get(0);
        // Status "2" maps to STATUS_INTERRUPTED. The answer carries no live or stream id, so the
        // ones in the result must come from the request.
        assertEquals(ActionStatus.STATUS_INTERRUPTED, status.getStatus());
        assertEquals("L1", status.getLiveId());
        assertEquals("S7", status.getStreamId());
        assertEquals(100, status.getBeginTime());

        // A status value of "9" falls back to SATUS_NOT_START.
        server.answer(PATH, "{\"status\":\"9\"}");
        request();
        assertEquals(ActionStatus.SATUS_NOT_START, ((ActionStatus) results.get(1)).getStatus());

        server.answer(PATH, 502, "");
        request();
        // A 502 hands null to the listener.
        assertNull(results.get(2));
    }
}
