/*
 * Tests the VOD loader: the parameters and signature sent to the play path, the parsing of a good
 * answer into the video parcelable, host choice by the static host type, and three kinds of
 * failure. The request helper sets params and listener, starts the request, and waits until an
 * event has come. Because the host type is static, tearDown restores the default so later tests
 * use the default host.
 */
package com.letv.android.client.sdk.api.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.letv.android.client.cp.sdk.api.md.entity.vod.cp.CPVideo;
import com.letv.android.client.cp.sdk.api.md.loader.CPVodMediaData;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.md.action.VodMediaData;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;
import com.letv.android.client.sdk.utils.SignUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodMediaDataTest {
    /**
     * Public so that other test classes reuse it. It offers two rates, 350 and 1000, with 1000 as
     * the default, plus the user id u7; the download tests derive their answer from it.
     */
    public static final String PLAY = "{\"code\":0,\"data\":{\"videoinfo\":{\"vid\":\"v9\",\"defaultvtype\":\"1000\","
            + "\"medialist\":[{\"vtype\":\"350\",\"definition\":\"SD\",\"urllist\":[{\"url\":\"http://cdn/350\"}]},"
            + "{\"vtype\":\"1000\",\"definition\":\"HD\",\"urllist\":[{\"url\":\"http://cdn/1000\"}]}]},"
            + "\"userinfo\":{\"userid\":\"u7\"}}}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<Bundle> bundles = new ArrayList<Bundle>();
    @Rule
    public final Hosts server = new Hosts();

    @After
    public void tearDown() {
        LeCloudPlayerConfig.setHostType(LeCloudPlayerConfig.HOST_DEFAULT);
    }

    private VodMediaData request(VodMediaData md) throws Exception {
        Bundle args = new Bundle();
        args.putString("uuid", "uu1");
        args.putString("vuid", "vu1");
        args.putString("businessline", "102");
        args.putString("customerId", "c5");
        // ran is sent as it is and also goes into the signature, which lets the test compute the
        // expected sign.
        args.putString("ran", "777");
        md.setMediaDataParams(args);
        md.setMediaDataListener((event, bundle) -> {
            events.add(event);
            bundles.add(bundle);
        });
        md.requestVod();
        // Callers that request more than once clear events first, so this wait ends on the new
        // event. bundles is never cleared, so its index keeps growing across calls.
        Hosts.until(() -> !events.isEmpty());
        return md;
    }

    @Test
    public void vodAnswerReachesListenerAsVideoHolder() throws Exception {
        server.answer("/v1/mms/play", PLAY);
        VodMediaData md = request(new CPVodMediaData(context));

        Map<String, String> sent = server.requests("/v1/mms/play").get(0).params;
        assertEquals("uu1", sent.get("uu"));
        assertEquals("vu1", sent.get("vu"));
        assertEquals("102", sent.get("p"));
        assertEquals("777", sent.get("ran"));
        assertEquals(context.getPackageName(), sent.get("pageurl"));
        // The expected sign is a hash of a hash: first over the platform string, a fixed string
        // and vu, then that result followed by ran and uu.
        assertEquals(SignUtils.hash(SignUtils.hash("android-app" + "SIGN_SECRET_PLACEHOLDER" + "vu1") + "777" + "uu1"),
                sent.get("sign"));
        assertEquals(Arrays.asList(6000), events);
        assertEquals(600001, bundles.get(0).getInt("status_code"));
        CPVideo video = bundles.get(0).getParcelable("data");
        // Keys keep medialist order, 350 then 1000.
        assertEquals(Arrays.asList("350", "1000"), new ArrayList<String>(video.getVtypes().keySet()));
        assertEquals("1000", video.getDefaultVtype());
        assertEquals("uu1", video.getUU());
        assertEquals("u7", md.getUserId());
        assertEquals("http://cdn/350", md.findUrlByRate("350"));
        // A rate that is not in the answer gives null.
        assertNull(md.findUrlByRate("720"));
    }

    @Test
    public void hostTypeSwitchesTheHostOfEveryRequest() throws Exception {
        server.answer("/v1/mms/play", PLAY);
        // The host type is read at each request, so two loaders run under two settings reach two
        // different media hosts, in that order.
        LeCloudPlayerConfig.setHostType(LeCloudPlayerConfig.HOST_US);
        request(new VodMediaData(context));
        LeCloudPlayerConfig.setHostType(LeCloudPlayerConfig.HOST_GUOGUANG);
        events.clear();
        request(new VodMediaData(context));
        assertEquals("api.usmms.mediahost.example", server.requests("/v1/mms/play").get(0).host);
        assertEquals("api.mms.partnerhost.example", server.requests("/v1/mms/play").get(1).host);
    }

    @Test
    public void errorAnswersGiveTheirStatus() throws Exception {
        // A JSON body with a non-zero code gives status 600003, with the code and message copied
        // as strings.
        server.answer("/v1/mms/play", "{\"code\":403,\"message\":\"forbidden\"}");
        request(new VodMediaData(context));
        assertEquals(600003, bundles.get(0).getInt("status_code"));
        assertEquals("403", bundles.get(0).getString("error_code"));
        assertEquals("forbidden", bundles.get(0).getString("error_msg"));

        // An HTTP 500 gives status 600005 with stats code 480 and the HTTP code itself.
        server.answer("/v1/mms/play", 500, "busy");
        events.clear();
        request(new VodMediaData(context));
        assertEquals(600005, bundles.get(1).getInt("status_code"));
        assertEquals(480, bundles.get(1).getInt("stats_code"));
        assertEquals(500, bundles.get(1).getInt("http_code"));

        // A body that does not parse gives the same status 600005 but stats code 483.
        server.answer("/v1/mms/play", "not json");
        events.clear();
        request(new VodMediaData(context));
        assertEquals(600005, bundles.get(2).getInt("status_code"));
        assertEquals(483, bundles.get(2).getInt("stats_code"));
    }
}
