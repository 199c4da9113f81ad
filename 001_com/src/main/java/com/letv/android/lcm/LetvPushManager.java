/*
 * Client side of the push service: each public call blocks its caller, starts a helper thread,
 * binds to the push service by action inside the app's own package, makes one AIDL call with a
 * shared callback, and waits until the callback fills in code or deviceToken. Calls are serialised
 * on the singleton's monitor and are refused on the main thread. The helper waits on its
 * ServRunnable until the callback or a RemoteException notifies it, then unbinds. The fields
 * runnable, code, deviceToken, sendId and sendIdList are shared by the caller, the helper thread
 * and the binder callback.
 */
package com.letv.android.lcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class LetvPushManager {

    private Context context;
    private static final String TAG = "LetvPushManager";

    private static final String REGISTER = "register";

    private static final String UN_REGISTER_ALL = "un_register_all";

    private static final String UN_REGISTER_BUSINESS = "un_register_business";

    private static final String GET_DEVICE_TOKEN = "get_device_token";

    private static final String SERVICE_ACTION = "com.letv.android.cloud.pushservice";

    public static final String ERROR_MAIN_THREAD = "error_main_thread";

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "error_service_not_available";
    public static final String LETV_PUSH_SERVICE_ACTION = "com.letv.android.cloud.pushservice";

    /**
     * Singleton; the Context from the first getInstance call is kept for all later calls.
     */
    private static LetvPushManager letvPushManager;

    /** The caller's package, set when the app first gets the manager. */
    public static String packageName;

    /**
     * The ServRunnable of the call in progress and also the lock the callback notifies, so each
     * call replaces it before starting the helper thread.
     */
    private Runnable runnable;

    private PushConnection pushConnection;

    private String appId;

    private String deviceToken;

    /**
     * Result of the last callback; ServRunnable presets it to CONNECTION_FAIL, so a failed bind or
     * a RemoteException reads as a connection failure.
     */
    private String code;

    private String sendId;

    /**
     * Sender ids accumulate across register calls; nothing here removes entries, so a later
     * registration sends all earlier ids too.
     */
    private List<String> sendIdList;

    private LetvPushManager(Context context){
        this.context = context;
        packageName = context.getPackageName();
    }

    public static synchronized LetvPushManager getInstance(Context context) {
        if (letvPushManager == null) {
            letvPushManager = new LetvPushManager(context);
        }
        return letvPushManager;
    }

    /**
     * Rejected on the main thread because the join below blocks until the service answers. A
     * PKGNAME_INVALID code still returns whatever deviceToken holds.
     */
    public String register(String... senderid) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        /**
         * 拉软件之间的绑定
         */
            Intent intent = new Intent();
            intent.setAction(SERVICE_ACTION);
            intent.setPackage(context.getPackageName());
            // Starting the service keeps it running independently of the bind that ServRunnable
            // makes and then releases.
            context.startService(intent);

        synchronized (this) {
            if (senderid != null) {
                if (sendIdList == null)
                    sendIdList = new ArrayList<String>();
                for (String id : senderid) {
                    sendIdList.add(id);
                }
            }
            runnable = new ServRunnable(REGISTER);
            Thread t = new Thread(runnable);
            t.start();
            // join returns only after ServRunnable has unbound, so code and deviceToken are read
            // once the helper is finished.
            t.join();
            // Example: bindService returning false leaves code at CONNECTION_FAIL, which ends here
            // as ERROR_SERVICE_NOT_AVAILABLE.
            if (LetvPushConstants.CONNECTION_FAIL.equals(code) || LetvPushConstants.SERVER_ERROR.equals(code)) {
                throw new RuntimeException(ERROR_SERVICE_NOT_AVAILABLE);
            } else {
                return deviceToken;
            }
        }
    }

    /**
     * No code check here, and onGetDeviceToken does not set code; a failed bind returns whatever
     * deviceToken an earlier call left, or null.
     */
    public String getDeviceToken() throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this) {
            runnable = new ServRunnable(GET_DEVICE_TOKEN);
            Thread t = new Thread(runnable);
            t.start();
            t.join();
            return deviceToken;
        }
    }

    public void unRegister(String senderid) throws Exception{
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this) {
            // Stored before the thread starts because PushConnection reads it once the service
            // connects.
            this.sendId = senderid;
            runnable = new ServRunnable(UN_REGISTER_BUSINESS);
            Thread t = new Thread(runnable);
            t.start();
            t.join();
            if (LetvPushConstants.CONNECTION_FAIL.equals(code) || LetvPushConstants.SERVER_ERROR.equals(code)) {
                throw new RuntimeException(ERROR_SERVICE_NOT_AVAILABLE);
            } else {
                return;
            }
        }
    }

    public void unRegister() throws Exception{
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this) {
            runnable = new ServRunnable(UN_REGISTER_ALL);
            Thread t = new Thread(runnable);
            t.start();
            t.join();
            if (LetvPushConstants.CONNECTION_FAIL.equals(code) || LetvPushConstants.SERVER_ERROR.equals(code)) {
                throw new RuntimeException(ERROR_SERVICE_NOT_AVAILABLE);
            } else {
                return;
            }
        }
    }

    /**
     * Each bind creates a fresh PushConnection carrying the operation name; this is the connection
     * ServRunnable unbinds afterwards.
     */
    public boolean bindPushService(String serviceType) {
        pushConnection = new PushConnection(serviceType);
        Intent intent = new Intent();
        intent.setAction(SERVICE_ACTION);
        intent.setPackage(context.getPackageName());
        return context.bindService(intent, pushConnection, Context.BIND_AUTO_CREATE);
    }


    private class PushConnection implements ServiceConnection {
        private ILetvPushService iLetvPushService;
        private String business_type;

        private PushConnection(String type) {
            this.business_type = type;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Dispatches on business_type to the matching AIDL call; each passes servCallback,
            // whose methods answer by notifying runnable.
            iLetvPushService = ILetvPushService.Stub.asInterface(service);
            if (iLetvPushService == null) {
                DebugLog.log(TAG, "绑定失败");
                return;
            }
            DebugLog.log(TAG, "绑定成功");
            try {
                if (REGISTER.equals(business_type)) {
                    iLetvPushService.onRegister(context.getPackageName(),sendIdList,servCallback);
                } else if (UN_REGISTER_BUSINESS.equals(business_type)) {
                    iLetvPushService.onUnRegister(context.getPackageName(),sendId,servCallback);
                }else if (UN_REGISTER_ALL.equals(business_type)) {
                    iLetvPushService.onUnRegisterAll(context.getPackageName(),servCallback);
                }else if(GET_DEVICE_TOKEN.equals(business_type)){
                    iLetvPushService.onGetDeviceToken(servCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // Wakes the waiting helper so the caller is not left blocked; code stays
                // CONNECTION_FAIL, so register and unRegister then throw.
                synchronized (runnable) {
                    runnable.notify();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Runs on the helper thread and holds its own monitor while binding, so a callback notify,
     * which locks the same object, cannot run until wait() releases it.
     */
    class ServRunnable implements Runnable {

        private String servType;

        public ServRunnable(String servType) {
            this.servType = servType;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    // Preset so any path that never reaches a callback reports a connection
                    // failure.
                    code = LetvPushConstants.CONNECTION_FAIL;
                    if (bindPushService(servType)) {
                        wait();
                    }
                    // Runs after wait returns, or at once when bindService returned false.
                    context.unbindService(pushConnection);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One callback object serves every operation; each method stores its result in the outer
     * fields before notifying the current runnable.
     */
    private IServCallback servCallback = new ServCallbackImpl();

    class ServCallbackImpl extends IServCallback.Stub {
        @Override
        public void onRegistCallback(String code,String deviceToken) throws RemoteException {
            LetvPushManager.this.deviceToken = deviceToken;
            LetvPushManager.this.code = code;
            synchronized (runnable) {
                runnable.notify();
            }
        }

        @Override
        public void onUnRegistCallback(String code) throws RemoteException {
            // Logging only; the code is stored below for unRegister to check.
            if(LetvPushConstants.SUCCESS_CODE.equals(code)){
                DebugLog.log(TAG,"unregist success");
            }else if(LetvPushConstants.CONNECTION_FAIL.equals(code)){
                DebugLog.log(TAG,"unregist fail  code" + code);
            }else if(LetvPushConstants.SERVER_ERROR.equals(code)){
                DebugLog.log(TAG,"unregist fail  code" + code);
            }else if(LetvPushConstants.PKGNAME_INVALID.equals(code)){
                DebugLog.log(TAG,"unregist fail  code" + code);
            }
            LetvPushManager.this.code = code;
            synchronized (runnable) {
                runnable.notify();
            }
        }

        @Override
        public void onGetDeviceToken(String deviceToken) throws RemoteException {
            // Leaves code untouched, so it keeps the CONNECTION_FAIL preset from ServRunnable.
            LetvPushManager.this.deviceToken = deviceToken;
            synchronized (runnable) {
                runnable.notify();
            }
        }
    }

}
