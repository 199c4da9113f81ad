/*
 * Gives each test a local host server for a fixed list of host names, after writing the app key
 * into the application's manifest metadata. The server is closed when the test ends. The instance
 * methods only pass calls through to that server, so they work only between before() and after().
 * The static until() drives Robolectric's paused main Looper in a polling loop, so work posted
 * back to the main thread can finish while a test waits for its condition.
 */
package com.letv.android.client.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.letv.android.client.sdk.utils.AppKeyProvider;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.hosts.HostServer;

/**
 * Test rule: the service hosts' stand-in for each test, with the app's key declared; and a bounded
 * wait on the main Looper.
 */
public final class Hosts extends ExternalResource {
    /**
     * Names handed to HostServer.start; tests assert that requests arrive on these hosts, one per
     * service the code under test calls.
     */
    private static final String[] ALL = {"api.live.streamhost.example", "api.mms.mediahost.example",
            "apple.www.videohost.example", "log.cdn.streamhost.example", "n.mark.videohost.example",
            "api.live.partnerhost.example", "api.mms.partnerhost.example", "api.usmms.mediahost.example",
            "ads.vendor.example"};
    private HostServer server;

    @Override
    protected void before() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // The key is written before the server starts and before the test body runs, so code that
        // reads AppKeyProvider.META_APP_KEY finds "appkey1", which tests then expect back as the
        // key or url parameter.
        meta.putString(AppKeyProvider.META_APP_KEY, "appkey1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        server = HostServer.start(ALL);
    }

    @Override
    protected void after() {
        server.close();
    }

    public void answer(String path, String body) {
        server.answer(path, body);
    }

    public void answer(String path, int status, String body) {
        server.answer(path, status, body);
    }

    public void hold(String path) {
        server.hold(path);
    }

    public void release(String path) {
        server.release(path);
    }

    public List<HostServer.Request> requests() {
        return server.requests();
    }

    public List<HostServer.Request> requests(String path) {
        return server.requests(path);
    }

    /**
     * Tests use this to block until count requests to path have arrived, and then read entries
     * from the returned list.
     */
    public List<HostServer.Request> await(String path, int count) throws InterruptedException {
        return server.await(path, count);
    }

    /** Runs the main Looper until the condition holds, for 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs every task already due on the main Looper and then sleeps 5 ms so
        // background threads can post more. The loop stops once the condition holds or 10000 ms of
        // wall time have passed, and the final assert checks once more, so a timeout fails the
        // test with its message instead of returning quietly.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
