package com.letv.android.client.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.letv.android.client.sdk.listener.OnInitCmfListener;
import com.letvcloud.cmf.CmfHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LeCloudPlayerConfig.init itself stops at the ad assets under Robolectric, whose asset manager lists
 * the root as file paths ("ad_jars/..") where Android lists "ad_jars"; here the CMF status rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CmfStatusReceiverTest {
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void broadcastsBecomeListenerCallsUntilDestory() {
        LeCloudPlayerConfig.setmInitCmfListener(new OnInitCmfListener() {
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
        });
        CmfStatusReceiver receiver = new CmfStatusReceiver();
        for (String action : new String[] {"CDE_START_SUCCESS", "CDE_START_FAILED", "LINKSHELL_AUTH_FAILED",
                "CORE_INIT_SUCCESS", "CORE_INIT_FAILED"})
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.lecloud.cmf." + action));
        assertEquals(Arrays.asList("cde ok", "cde failed", "core ok", "core failed"), heard);

        CmfHelper.init(RuntimeEnvironment.getApplication(), "letv_cloud");
        LeCloudPlayerConfig.destory();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.lecloud.cmf.CORE_INIT_SUCCESS"));
        assertEquals(4, heard.size());
        assertTrue(CmfHelper.getInstance().calls().contains("stop true"));
    }
}
