/*
 * Checks that checkRunBefore runs its checks in a fixed order (main thread, network, push app
 * installed) and reports the code of the first one that fails. It also checks the order in which
 * getDeviceId falls back: the system id, then the model and mac, then the IMEI. LetvManager.id is
 * static, so it is reset after each test.
 */
package com.letv.android.lcm.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.letvmanager.LetvManager;
import com.letv.android.lcm.PushException;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PushSystemUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noSystemId() {
        LetvManager.id = null;
    }

    /** Runs checkRunBefore off the main thread as an app must; null when it passes. */
    private String failureOffMainThread() throws InterruptedException {
        // A one-element array lets the lambda hand its result back, since a lambda cannot assign a
        // local variable.
        String[] failure = {null};
        Thread t = new Thread(() -> {
            try {
                PushSystemUtils.checkRunBefore(app);
            } catch (PushException e) {
                failure[0] = e.getMessage();
            }
        });
        t.start();
        // Waits at most 10000 ms, then reads whatever the thread has stored.
        t.join(10000);
        return failure[0];
    }

    @Test
    public void checkRunBeforeGivesTheCodeOfTheFirstFailedCheck() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // The test itself runs on the main thread, so 2000 is reported even though the network
            // is also missing.
            PushSystemUtils.checkRunBefore(app);
            fail();
        } catch (PushException e) {
            assertEquals("2000: error_main_thread", e.getMessage());
        }
        assertEquals("2010: network is not available", failureOffMainThread());
        // A network that is present but not connected still fails with 2010.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals("2010: network is not available", failureOffMainThread());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected wifi network passes, so the missing push package is what fails now.
        assertEquals("2020: server does not exit", failureOffMainThread());
        PackageInfo push = new PackageInfo();
        push.packageName = Constants.PUSH_PKG;
        // Installing a package named Constants.PUSH_PKG clears the last check, so nothing is
        // thrown.
        shadowOf(app.getPackageManager()).installPackage(push);
        assertNull(failureOffMainThread());
    }

    @Test
    public void deviceIdIsTheSystemIdThenModelAndMacThenImei() throws Exception {
        // A system id, when set, is returned as the device id on its own.
        LetvManager.id = "sys-1";
        assertEquals("sys-1", PushSystemUtils.getDeviceId(app));
        LetvManager.id = null;

        // The expected id turns the spaces and dash of "X 1-A" into "X_1_A".
        ShadowBuild.setModel("X 1-A");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("123");
        // The mac is the machine's own eth0 address when it has one.
        File eth0 = new File("/sys/class/net/eth0/address");
        // With an eth0 address the id is model, mac and an empty last part; without one, the first
        // two parts are empty and the IMEI 123 comes last.
        String expected = eth0.exists()
                ? "X_1_A-" + Files.readAllLines(eth0.toPath()).get(0).toLowerCase() + "-" : "--123";
        assertEquals(expected, PushSystemUtils.getDeviceId(app));
    }
}
