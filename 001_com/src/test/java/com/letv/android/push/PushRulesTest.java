/*
 * Checks, one at a time, the pieces the job tests depend on. These are the registration and
 * message parsers on literal JSON, and the service's connection listener fed errors that have no
 * message. They also include the list of registered apps that the service saves on destroy and
 * tells of a new token. Only the last test needs a PushHost, so tearDown closes it only when one
 * was made.
 */
package com.letv.android.push;

import static com.letv.android.push.PushHost.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.letv.android.lcm.LetvPushManager;
import com.letv.android.push.http.bean.MsgInfo;
import com.letv.android.push.http.bean.UserInfo;
import com.letv.android.push.http.parser.MessageInfoParser;
import com.letv.android.push.http.parser.RegistInfoParser;
import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.android.push.utils.CommonUtil;

import java.io.EOFException;
import java.lang.reflect.Field;

import org.jivesoftware.smack.ConnectionListener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the push jobs rest on: the parsers, the connection listener and the service's list of registered apps. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private PushHost host;

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void registAnswerGivesAccountOnlyForSuccessCode() throws Exception {
        RegistInfoParser parser = new RegistInfoParser();
        // Success needs code A000000 and a data object. The account then comes from data, and the
        // parser keeps the timestamp.
        UserInfo user = (UserInfo) parser.initialParse(
                "{\"code\":\"A000000\",\"timestamp\":7,\"data\":{\"username\":\"u@h\",\"password\":\"p\"}}");
        assertEquals("u@h", user.getUserName());
        assertEquals("p", user.getPassWord());
        assertEquals(7, parser.getTime_stamp());
        // A wrong code, a missing code, text that is not JSON and missing data all give null
        // instead of throwing.
        assertNull(new RegistInfoParser().initialParse("{\"code\":\"E000000\",\"data\":{\"username\":\"u@h\"}}"));
        assertNull(new RegistInfoParser().initialParse("{\"data\":{\"username\":\"u@h\"}}"));
        assertNull(new RegistInfoParser().initialParse("not json"));
        assertNull(new RegistInfoParser().initialParse("{\"code\":\"A000000\"}"));
    }

    @Test
    public void messageParserReadsFieldsAndRefusesEmptyOrBrokenJson() {
        MsgInfo msg = MessageInfoParser.parserToMsg("{\"msg\":\"m\",\"appid\":\"a\",\"servid\":\"s\",\"pkgname\":\"p\"}");
        assertEquals("m", msg.getMsg());
        assertEquals("s", msg.getServId());
        assertEquals("p", msg.getPkgName());
        // A missing pkgname reads as an empty string, not null. Empty or broken JSON gives no
        // MsgInfo at all.
        assertEquals("", MessageInfoParser.parserToMsg("{\"msg\":\"m\"}").getPkgName());
        assertNull(MessageInfoParser.parserToMsg(""));
        assertNull(MessageInfoParser.parserToMsg("{broken"));
    }

    @Test
    public void connectionErrorWithoutMessageIsOnlyLogged() throws Exception {
        // Read by reflection because the listener is private. EOFException carries no message, and
        // the test passes as long as neither call throws.
        Field field = LetvCloudPushService.class.getDeclaredField("connectionListener");
        field.setAccessible(true);
        ConnectionListener listener = (ConnectionListener) field.get(
                Robolectric.buildService(LetvCloudPushService.class).create().get());
        listener.connectionClosedOnError(new EOFException());
        listener.reconnectionFailed(new EOFException());
    }

    @Test
    public void registeredAppIsSavedOnDestroyAndToldOfTheNextNewToken() throws Exception {
        host = new PushHost();
        host.platform();
        LetvCloudPushService service = host.startService();
        LetvPushManager manager = LetvPushManager.getInstance(host.app);
        offMain(() -> manager.register("sender"));
        host.nextReceived();

        // Destroying the service saves the registered package list and starts the service again.
        service.onDestroy();
        assertEquals(host.app.getPackageName(),
                CommonUtil.parseAppListXml(host.app, LetvCloudPushService.APP_LIST_FILE_NAME).get(0));
        Intent restart;
        do {
            restart = shadowOf(host.app).getNextStartedService();
        } while (restart.getComponent() == null);
        assertEquals(LetvCloudPushService.class.getName(), restart.getComponent().getClassName());

        // Removing the saved account makes the next register send a second /reg and get a new
        // token, which the app on the saved list is told of through onTokenChanged.
        assertTrue(host.app.getFileStreamPath(LetvCloudPushService.LOGIN_FILE_NAME).delete());
        host.startService();
        String token = offMain(() -> manager.register("sender"));
        assertEquals("onTokenChanged " + token, host.nextReceived());
        assertEquals(2, host.platform.requests("/reg").size());
    }
}
