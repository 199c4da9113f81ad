/*
 * Sets up one test's push environment under Robolectric. The constructor resets the manager
 * singleton and the static queue and registers the sample service. startService runs
 * LetvCloudPushService and routes binds to it, and the PushPlatform made by platform() records the
 * /reg and /unreg requests. The main looper only runs when a test drives it, so app calls go
 * through offMain and every wait goes through waitFor, both of which keep idling it. close must
 * run after each test, because tasks, connections and the alarm would otherwise carry into the
 * next one.
 */
package com.letv.android.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;

import com.letv.android.lcm.LetvPushBaseIntentService;
import com.letv.android.lcm.LetvPushConstants;
import com.letv.android.lcm.LetvPushManager;
import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.android.push.utils.EncryptUtil;
import com.letv.android.push.utils.PushUtil;
import com.letv.stubs.push.PushPlatform;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part under Robolectric: runs LetvCloudPushService, binds apps to it, runs the sample app's service. */
public class PushHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public PushPlatform platform;
    /** The service's XMPP connections made while this host runs: close() ends them. */
    final List<Connection> connections = new CopyOnWriteArrayList<>();
    /**
     * Kept as one field so that close can remove the same listener object it added.
     */
    private final ConnectionCreationListener created = connections::add;

    /** The sample app's LetvPushBaseIntentService: what it was handed, one line each. */
    public static class SampleApp extends LetvPushBaseIntentService {
        /**
         * Static because Robolectric builds a new SampleApp for each start. The constructor clears
         * it for each test.
         */
        static final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        public SampleApp() {
            super("sample");
        }

        @Override
        protected void onMessage(Context context, String msg, String code, String servId) {
            received.add("onMessage msg=" + msg + " code=" + code + " servId=" + servId);
        }

        @Override
        protected void onTokenChanged(Context context, String deviceToken) {
            received.add("onTokenChanged " + deviceToken);
        }
    }

    public PushHost() throws Exception {
        SampleApp.received.clear();
        // Clears the static LetvPushManager instance so that getInstance builds a new one for this
        // test's Application instead of keeping the previous test's.
        Field manager = LetvPushManager.class.getDeclaredField("letvPushManager");
        manager.setAccessible(true);
        manager.set(null, null);
        PushUtil.cancelAlarm();
        Connection.addConnectionCreationListener(created);
        ComponentName sample = new ComponentName(app, SampleApp.class);
        // Registering the sample service under RECEIVE_MSG_ACTION lets LetvPushWakefulReceiver's
        // query find a target. Without it the receiver drops every message.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(sample);
        shadowOf(app.getPackageManager()).addIntentFilterForService(sample,
                new IntentFilter(LetvPushConstants.RECEIVE_MSG_ACTION));
    }

    public PushPlatform platform() throws Exception {
        // Kept in the field so close can stop it. everyLoginRefusedStopsAtTheReconnectLimit passes
        // a different password function to make logins fail.
        return platform = new PushPlatform(EncryptUtil::encryptPwd);
    }

    /** Starts the push service and answers binds to its action with its binder. */
    public LetvCloudPushService startService() {
        LetvCloudPushService service = Robolectric.buildService(LetvCloudPushService.class).create()
                .startCommand(0, 1).get();
        Intent bind = new Intent(LetvPushManager.LETV_PUSH_SERVICE_ACTION).setPackage(app.getPackageName());
        // Makes every bindService for the push action connect to this service's binder, which is
        // the path LetvPushManager calls take.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, LetvCloudPushService.class), service.onBind(bind));
        return service;
    }

    /** Runs an app's call off the main thread while the main looper runs (60 s at most). */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Blocking on get here would stall the main looper the app call waits on, so the looper is
        // idled until the task ends.
        waitFor(task::isDone);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Rethrows the call's own exception so tests can check its message, for example
            // ERROR_SERVICE_NOT_AVAILABLE.
            throw (Exception) e.getCause();
        }
    }

    /** Runs the main looper until done holds (60 s at most). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.call() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true right at the deadline
        // is not reported as a timeout.
        if (!done.call()) {
            throw new AssertionError("not done in 60 s");
        }
    }

    /** Starts the app services the push broadcasts asked for until the sample app has received something. */
    public String nextReceived() throws Exception {
        waitFor(() -> {
            // Started services for other components, such as the push service, are taken off the
            // queue and ignored.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent() != null
                    && SampleApp.class.getName().equals(started.getComponent().getClassName())) {
                // The started intent is passed on so the sample service gets the message extras
                // the receiver copied into it.
                Robolectric.buildService(SampleApp.class, started).create().startCommand(0, 1);
            }
            return !SampleApp.received.isEmpty();
        });
        // Never blocks, because the wait above only ends once at least one line is queued.
        return SampleApp.received.take();
    }

    /**
     * Ends this test's service work before the next test: a login or /reg task still running would
     * post its retry through this service's handler into the next test's main looper, where this
     * service, sharing the static account, logs in or registers beside the next one. So: wait for the
     * AsyncTasks (one serial executor; Robolectric then clears their posts), log out, stop the platform.
     */
    public void close() throws InterruptedException {
        drain();
        Connection.removeConnectionCreationListener(created);
        for (Connection connection : connections) {
            connection.disconnect();
        }
        if (platform != null) {
            platform.close();
        }
        PushUtil.cancelAlarm();
    }

    /** Waits for the service's AsyncTasks, the /reg requests and the logins (one serial executor). */
    public static void drain() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        if (!drained.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError("service tasks still running after 60 s");
        }
    }
}
