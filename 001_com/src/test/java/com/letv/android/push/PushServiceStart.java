/*
 * Runs one push round trip under Robolectric and prints each step. The host starts the service,
 * and the sample app registers and gets a device token. The platform then pushes a URL-encoded
 * JSON message to the account saved in the service's login file. The finally block closes the host
 * even when a step throws.
 */
package com.letv.android.push;

import static com.letv.android.push.PushHost.offMain;

import com.letv.android.lcm.LetvPushManager;
import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.android.push.utils.CommonUtil;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command of the push service (README "001_com: push"): the host starts LetvCloudPushService
 * with the push platform stand-in, binds the sample app, pushes one message, prints what the app got.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceStart {
    @Test
    public void run() throws Exception {
        PushHost host = new PushHost();
        try {
            host.platform();
            host.startService();
            System.out.println("push service started; sample app " + host.app.getPackageName() + " registers");
            // register is called through offMain, and the token it returns is only printed.
            String token = offMain(() -> LetvPushManager.getInstance(host.app).register("sender"));
            System.out.println("register() returned device token " + token);
            System.out.println("app received: " + host.nextReceived());
            // The push target is the device_token entry of the login file written during
            // registration, not the token returned above.
            String account = CommonUtil.parseLoginInfoXml(host.app, LetvCloudPushService.LOGIN_FILE_NAME).get("device_token");
            String json = "{\"msg\":\"hello from the platform\",\"appid\":\"demo\",\"servid\":\"news\",\"pkgname\":\""
                    + host.app.getPackageName() + "\"}";
            System.out.println("platform pushes to " + account + ": " + json);
            // The JSON is URL-encoded as UTF-8 before it is handed to the platform, so quotes and
            // spaces reach it escaped.
            host.platform.push(account, URLEncoder.encode(json, "UTF-8"));
            System.out.println("app received: " + host.nextReceived());
        } finally {
            host.close();
        }
    }
}
