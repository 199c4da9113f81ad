/*
 * Drives the push service end to end through LetvPushManager. The tests check the requests
 * PushPlatform recorded, the saved account file, the live connections and what the sample app
 * received. Each test gets a fresh PushHost from setUp and closes it in tearDown. Most call
 * host.platform() and host.startService() first, then call the manager through offMain, since the
 * manager refuses the main thread. Tests that leave out the platform or the binding check the
 * failure paths.
 */
package com.letv.android.push;

import static com.letv.android.push.PushHost.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.letv.android.lcm.ILetvPushService;
import com.letv.android.lcm.IServCallback;
import com.letv.android.lcm.LetvPushManager;
import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.android.push.utils.CommonUtil;
import com.letv.stubs.push.PushPlatform;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.InitStaticCode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;

/** Jobs 1-7 of the push part, each from an app's LetvPushManager call or the host starting the service. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static final String LOGIN = LetvCloudPushService.LOGIN_FILE_NAME;
    private PushHost host;
    private LetvPushManager manager;

    @Before
    public void setUp() throws Exception {
        host = new PushHost();
        manager = LetvPushManager.getInstance(host.app);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * BigInteger drops leading zero bytes, so %032x pads the result back to 32 digits to match
     * EncryptUtil. A digest starting 0x0a still prints 0a.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /**
     * The saved account is the full name, token@host, as the first test checks.
     */
    private String savedAccount() {
        return CommonUtil.parseLoginInfoXml(host.app, LOGIN).get("device_token");
    }

    private long connected() {
        // Counts only live connections, since closed ones stay in the list.
        return host.connections.stream().filter(Connection::isConnected).count();
    }

    private String push(String pkgName) throws Exception {
        // Uses the field names MessageInfoParser reads. The JSON is URL-encoded before the
        // platform delivers it to the saved account.
        String json = "{\"msg\":\"hello\",\"appid\":\"app1\",\"servid\":\"serv1\",\"pkgname\":\"" + pkgName + "\"}";
        assertTrue(host.platform.push(savedAccount(), URLEncoder.encode(json, "UTF-8")));
        return json;
    }

    @Test
    public void registerSignsRegSavesAccountAndAnswersSavedTokenAfter() throws Exception {
        // IMEI, IMSI and ANDROID_ID are set to known values so the /reg request's fields can be
        // compared with them.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("imsi1");
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        PushPlatform platform = host.platform();
        host.startService();

        String token = offMain(() -> manager.register("sender"));

        Map<String, String> reg = platform.requests("/reg").get(0);
        assertEquals("imei1", reg.get("IMEI"));
        assertEquals("imsi1", reg.get("IMSI"));
        assertEquals("dev1", reg.get("DEVICEID"));
        // The MAC is taken from the request because the Wi-Fi value is not set here. The parts are
        // in the order EncryptUtil.sign joins them.
        assertEquals(md5("YOUR_API_KEY" + "imei1" + "imsi1" + reg.get("MAC") + "dev1" + "YOUR_SECRET_KEY"), reg.get("sign"));
        // The returned token is the account name without its @host part.
        assertEquals(token + "@" + PushPlatform.HOST, savedAccount());
        // A second register is answered from the saved account, so there is still only one /reg
        // request.
        assertEquals(token, offMain(() -> manager.register("sender")));
        assertEquals(1, platform.requests("/reg").size());
        // The manager leaves no binding open after its calls.
        assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void callsFromTwoThreadsEachGetTheirAnswer() throws Exception {
        host.platform();
        host.startService();
        String token = offMain(() -> manager.register("sender"));
        FutureTask<String> register = new FutureTask<>(() -> manager.register("sender"));
        FutureTask<String> getToken = new FutureTask<>(manager::getDeviceToken);
        new Thread(register).start();
        new Thread(getToken).start();
        // Gives both threads time to start and wait on their calls before the main looper is
        // driven, so the two calls overlap.
        Thread.sleep(500);

        PushHost.waitFor(() -> register.isDone() && getToken.isDone());
        assertEquals(token, register.get());
        assertEquals(token, getToken.get());
    }

    @Test
    public void getDeviceTokenAnswersTheRegisteredToken() throws Exception {
        host.platform();
        LetvCloudPushService service = host.startService();
        String token = offMain(() -> manager.register("sender"));
        // A second start with a null intent. Afterward there is still exactly one live connection,
        // so this start does not open another.
        service.onStartCommand(null, 0, 2);

        assertEquals(token, offMain(manager::getDeviceToken));
        PushHost.drain();
        assertEquals(1, connected());
    }

    @Test
    public void pushedMessageAndNewTokenReachTheApp() throws Exception {
        host.platform();
        host.startService();
        String token = offMain(() -> manager.register("sender"));
        // A new token reaches the app as onTokenChanged before any message does.
        assertEquals("onTokenChanged " + token, host.nextReceived());

        push(host.app.getPackageName());

        // A000000 is the same code the registration parser accepts as success.
        assertEquals("onMessage msg=hello code=A000000 servId=serv1", host.nextReceived());
    }

    @Test
    public void messageForPackageNotInstalledUnregistersIt() throws Exception {
        PushPlatform platform = host.platform();
        host.startService();
        offMain(() -> manager.register("sender"));

        push("com.not.installed");

        // The unregistration happens without any app call, so the test waits for the request to
        // appear instead of checking at once.
        PushHost.waitFor(() -> !platform.requests("/unreg").isEmpty());
        Map<String, String> unreg = platform.requests("/unreg").get(0);
        assertEquals("com.not.installed", unreg.get("pkgname"));
        assertEquals(savedAccount(), unreg.get("token"));
        // The two empty parts are the app key and service id, which this unregistration sends
        // empty, joined in EncryptUtil.unRegistSign's order.
        assertEquals(md5("YOUR_API_KEY" + savedAccount() + "" + "" + "com.not.installed" + "YOUR_SECRET_KEY"),
                unreg.get("sign"));
    }

    @Test
    public void unRegisterSendsUnregAndRefusesForeignCaller() throws Exception {
        PushPlatform platform = host.platform();
        host.startService();
        offMain(() -> manager.register("sender"));

        offMain(() -> { manager.unRegister("sender"); return null; });
        offMain(() -> { manager.unRegister(); return null; });
        // unRegister with a service id sends it with an empty package. unRegister without one
        // sends the caller's package and token.
        assertEquals("sender", platform.requests("/unreg").get(0).get("servid"));
        assertEquals("", platform.requests("/unreg").get(0).get("pkgname"));
        assertEquals(host.app.getPackageName(), platform.requests("/unreg").get(1).get("pkgname"));
        assertEquals(savedAccount(), platform.requests("/unreg").get(1).get("token"));

        // A caller whose uid maps to another package is refused, so the count of /unreg requests
        // stays at two.
        ShadowBinder.setCallingUid(4242);
        shadowOf(host.app.getPackageManager()).setPackagesForUid(4242, "com.other.app");
        offMain(() -> { manager.unRegister(); return null; });
        assertEquals(2, platform.requests("/unreg").size());
    }

    @Test
    public void unRegisterOfTokenThePlatformRefusesThrows() throws Exception {
        // Saves an account the platform does not know, so its /unreg is refused.
        CommonUtil.saveLoginInfo(host.app, "ghost@" + PushPlatform.HOST, "pw", LOGIN);
        host.platform();
        host.startService();
        try {
            offMain(() -> { manager.unRegister(); return null; });
            fail();
        } catch (RuntimeException e) {
            assertEquals(LetvPushManager.ERROR_SERVICE_NOT_AVAILABLE, e.getMessage());
        }
    }

    @Test
    public void registerFailsWhenPlatformDownOrOnMainThread() throws Exception {
        host.startService();
        try {
            offMain(() -> manager.register("sender"));
            fail();
        } catch (RuntimeException e) {
            assertEquals(LetvPushManager.ERROR_SERVICE_NOT_AVAILABLE, e.getMessage());
        }
        // On the main thread register fails at once with ERROR_MAIN_THREAD. That is why this call
        // is made directly and not through offMain.
        try {
            manager.register("sender");
            fail();
        } catch (Exception e) {
            assertEquals(LetvPushManager.ERROR_MAIN_THREAD, e.getMessage());
        }
    }

    @Test
    public void registerFailsWhenServiceDiesOrCannotBeBound() throws Exception {
        Intent bind = new Intent(LetvPushManager.LETV_PUSH_SERVICE_ACTION).setPackage(host.app.getPackageName());
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(host.app, LetvCloudPushService.class), new ILetvPushService.Stub() {
                    public void onRegister(String pkg, List<String> ids, IServCallback cb) throws DeadObjectException {
                        throw new DeadObjectException();
                    }
                    public void onUnRegister(String pkg, String id, IServCallback cb) { }
                    public void onUnRegisterAll(String pkg, IServCallback cb) { }
                    public void onGetDeviceToken(IServCallback cb) { }
                });
        // In the first pass the bound binder throws DeadObjectException, and in the second the
        // action cannot be bound at all. Both surface as ERROR_SERVICE_NOT_AVAILABLE.
        for (int i = 0; i < 2; i++) {
            try {
                offMain(() -> manager.register("sender"));
                fail();
            } catch (RuntimeException e) {
                assertEquals(LetvPushManager.ERROR_SERVICE_NOT_AVAILABLE, e.getMessage());
            }
            shadowOf(host.app).declareActionUnbindable(LetvPushManager.LETV_PUSH_SERVICE_ACTION);
        }
    }

    @Test
    public void failedLoginRetriesThenRegistersAnew() throws Exception {
        // Starts with an account the platform does not know, so each login with it fails until the
        // service registers again.
        CommonUtil.saveLoginInfo(host.app, "ghost@" + PushPlatform.HOST, "pw", LOGIN);
        PushPlatform platform = host.platform();
        LetvCloudPushService service = host.startService();

        PushHost.waitFor(() -> {
            // Each pass advances the main looper clock by 15 s so that retries posted with a delay
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return !platform.requests("/reg").isEmpty() && !savedAccount().isEmpty();
        });
        assertNotEquals("ghost@" + PushPlatform.HOST, savedAccount());
        PushHost.drain();
        // After the new registration exactly one connection is live, and onDestroy closes it.
        assertEquals(1, connected());
        service.onDestroy();
        PushHost.waitFor(() -> connected() == 0);
    }

    @Test
    public void everyLoginRefusedStopsAtTheReconnectLimit() throws Exception {
        // With a password function other than EncryptUtil.encryptPwd, every login is refused, as
        // the test's name states.
        PushPlatform platform = host.platform = new PushPlatform(password -> "not " + password);
        host.startService();
        PushHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return platform.requests("/reg").size() == 4;
        });
        // Three more drains and 15 s steps give any further retry a chance to run. A fifth /reg or
        // a live connection would fail the asserts below.
        for (int i = 0; i < 3; i++) {
            PushHost.drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        }
        assertEquals(4, platform.requests("/reg").size());
        assertEquals(0, connected());
    }

    @Test
    public void startCommandSetsAlarmThatRestartsTheService() throws Exception {
        InitStaticCode.initStaticCode(host.app);
        host.startService();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The restart alarm wakes the device on elapsed time and repeats every 10 × 60 × 1000 =
        // 600000 ms, which is ten minutes.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(10 * 60 * 1000, alarm.interval);

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        // Skips started intents that name no component, stopping at the service the alarm started.
        do {
            started = shadowOf(host.app).getNextStartedService();
        } while (started.getComponent() == null);
        assertEquals(LetvCloudPushService.class.getName(), started.getComponent().getClassName());
    }
}
