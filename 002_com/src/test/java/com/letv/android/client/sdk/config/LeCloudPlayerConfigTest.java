/*
 * Tests start-up through LeCloudPlayerConfig.init. The listener must hear the CDE start and then
 * the core init, the ad jar file must be written, and destory must stop the core. The calls
 * recorded by CmfHelper and by the monitor show what init did. CmfHelper's static error fields
 * make the starts fail, and tearDown sets them back to 0 so later tests start normally.
 */
package com.letv.android.client.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.listener.OnInitCmfListener;
import com.letvcloud.cmf.CmfHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeCloudPlayerConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<String>();
    private final OnInitCmfListener listener = new OnInitCmfListener() {
        public void onCdeStartSuccess() {
            heard.add("cde ok");
        }

        public void onCdeStartFail() {
            heard.add("cde failed");
        }

        public void onCmfCoreInitSuccess() {
            heard.add("core ok");
        }

        public void onCmfCoreInitFail() {
            heard.add("core failed");
        }

        public void onCmfDisconnected() {
            heard.add("disconnected");
        }
    };

    @After
    public void tearDown() {
        CmfHelper.cdeStartError = 0;
        CmfHelper.coreInitError = 0;
    }

    @Test
    public void initRunsToItsEndAndDestoryStopsTheCore() throws Exception {
        LeCloudPlayerConfig.setmInitCmfListener(listener);
        LeCloudPlayerConfig.init(app);
        // init finishes in the background, so the wait covers both listener calls and the ad
        // manager's init parameters, which arrive separately.
        Hosts.until(() -> heard.size() == 2 && AdSDKManagerProxy.getInstance(app).getInitParams() != null);
        assertEquals(Arrays.asList("cde ok", "core ok"), heard);
        assertTrue(IRMonitor.getInstance().calls().toString(), IRMonitor.getInstance().calls().get(0).startsWith("init"));
        assertEquals("4.3.1", AdSDKManagerProxy.getInstance(app).getInitParams().get("pv"));
        assertTrue(new File(app.getDir("ad_jars", Context.MODE_PRIVATE), "Letv_Ads.apk").exists());
        // init must call the core helper exactly twice, init and then start.
        assertEquals(Arrays.asList("init letv_cloud", "start"), CmfHelper.getInstance().calls());

        // A disconnect before destory reaches the listener. After destory, a disconnect is no
        // longer heard, since heard stays at three entries, and the helper records a stop with
        // true.
        CmfHelper.getInstance().disconnect();
        Hosts.until(() -> heard.size() == 3);
        LeCloudPlayerConfig.destory();
        CmfHelper.getInstance().disconnect();
        Hosts.until(() -> CmfHelper.getInstance().calls().contains("stop true"));
        assertEquals(Arrays.asList("cde ok", "core ok", "disconnected"), heard);
    }

    @Test
    public void failedStartsReachTheListener() throws Exception {
        // Non-zero error values make both starts fail. Both failures are expected, so a failed CDE
        // start does not skip the core init.
        CmfHelper.cdeStartError = 5;
        CmfHelper.coreInitError = 3;
        LeCloudPlayerConfig.setmInitCmfListener(listener);
        LeCloudPlayerConfig.init(app);
        Hosts.until(() -> heard.size() == 2);
        assertEquals(Arrays.asList("cde failed", "core failed"), heard);
    }
}
