/*
 * Runs as an Android background service that keeps one XMPP connection to a push server and passes
 * pushed messages on to client apps as broadcasts. At creation it loads the cached client package
 * list and the saved login name and password. registOrLogin then either logs in with those
 * credentials or sends an HTTP registration, whose callback saves the new credentials, answers
 * waiting clients and logs in. ConnectionTask builds and authenticates the connection off the main
 * thread, and on failure posts timed retries through mHandler. Incoming messages are URL-decoded,
 * parsed and broadcast to their target package, or start a server-side unregister when that
 * package is gone. Clients bind through PushBinder to register, unregister or read the token, and
 * all of these paths share the static token, password and app list.
 */
package com.letv.android.push.pushservice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.letv.android.lcm.ILetvPushService;
import com.letv.android.lcm.IServCallback;
import com.letv.android.push.http.bean.MsgInfo;
import com.letv.android.push.http.bean.UserInfo;
import com.letv.android.push.http.parser.MessageInfoParser;
import com.letv.android.push.http.request.HttpPushRegistRequest;
import com.letv.android.push.http.request.HttpPushUnregistRequest;
import com.letv.android.push.utils.CommonUtil;
import com.letv.android.push.utils.EncryptUtil;
import com.letv.android.push.utils.LetvCloudPushConstants;
import com.letv.android.push.utils.PushUtil;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.android.lcm.DebugLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 后台消息推推送服务service
 */
public class LetvCloudPushService extends Service {
    private final static String TAG = "LetvCloudPushService";
    private static final boolean DEBUG = true;
    private ConnectionConfiguration config;
    /**
     * The host comes from the letv.push.xmpp.host system property when it is set, otherwise from
     * the fixed default, and login always passes it to prepareConnection as the explicit host.
     */
    private final static String SERVER = System.getProperty("letv.push.xmpp.host", "10.154.252.152"); // 服务器xmpp host地址
    /**
     * Kept as a string because it travels through the AsyncTask's String parameters and is parsed
     * back to an int in doInBackground.
     */
    private final static String PORT = "5222";                               //服务器xmpp对外暴露端口
    private String mImei;
    private String mImsi;
    private String mMacAddress;
    //广播发送的标识
    private final static String MSG_TYPE = "msg_type";                       //发送和服务交互标识
    private final static String TYPE_MSG = "type_msg";                       //标识服务发送消息
    private final static String TYPE_TOKEN_CHANGED = "type_token_changed";   //标识devicetoken是否变更
    private final static String DEVICE_TOKEN = "device_token";
    public final static String PASSWORD="pwd";                               //密码
    private final static String MSG_CODE = "code";                           //服务与客户端之间状态码
    private final static String MESSAGE = "msg";
    private final static String SERV_ID = "serv_id";
    /**
     * Broadcasts are normally limited to one package with setPackage plus a category, except the
     * token-change broadcast sent when no app list file exists, which reaches every receiver of
     * this action.
     */
    private final static String BROADCAST_ACTION = "com.letv.android.push.RECEIVE_MESSAGE"; //广播过滤器
    /**
     * Replaced by each ConnectionTask that finds it missing or unauthenticated, and the old
     * instance is disconnected first.
     */
    private Connection mConnection;
    private IBinder mBinder = new PushBinder();
    private Handler mHandler = new Handler();
    /**
     * Clients waiting for a token because none existed yet; registCallBack answers each non-null
     * one once and removes it.
     */
    private List<IServCallback> iServCallbacks = new ArrayList<IServCallback>(); //用list存储是否作用域,需要保证各个hashcode内容一样，所以定义为全局变量
    /**
     * Keyed by package name, so a second unregister from the same package overwrites the earlier
     * callback and only the latest caller is answered.
     */
    private HashMap<String, IServCallback> callBackMaps = new HashMap<String, IServCallback>();
    /**
     * Static, filled from the app list file in init and written back to it in onDestroy.
     */
    private static ArrayList<String> appList = new ArrayList<String>(); //记录所有客户端
    /**
     * Packages that asked for a token before one existed; they move into appList only after a
     * successful registration.
     */
    private ArrayList<String> appListTemp = new ArrayList<String>();    //缓存中devicetoken异常
    private String mDeviceId;//设备ID
    private String mApikey;
    private String mSecretKey;
    /**
     * Static together with loginPwd; when both are non-empty, registOrLogin logs in directly
     * instead of registering.
     */
    private static String deviceToken;
    private static String loginPwd;
    //登录与注册状态，默认为未进行中
    private int mRegistState = FINISH;

    public static final int RUNNING = 0;
    public static final int FINISH = 1;

    public static final String LOGIN_FILE_NAME = "le_login.xml";               //登录信息，用户名/密码
    public static final String APP_LIST_FILE_NAME = "le_app_list.xml";         //客户端Package name
    public static final String DEFAULT_STR = "";
    public static final String MSG_RECEIPT = "1";                              //回执发送标识

    /**
     * Reset to 0 after a successful login. A scheduled retry raises it only when that retry runs:
     * counts 0 to 4 retry plainly, counts 5 to 7 clear the saved credentials first, and at 8
     * retries stop and the count returns to 0.
     */
    private int manualReconnectCount;                                          //手动重练次数
    private int MANUAL_RECONNECT_LIMIT = 5;                                    //手动重练限制连接次数
    private int MANUAL_RECONNECT_LIMIT_MAX = 8;                                //手动重连最大次数
    private int RECONNECT_TIME_DELAY = 15 * 1000;                              //5次限制，重连延迟时间
    private int REGET_NEW_TOKEN_TIME_DELAY = 15 * 1000;                        //清空用户名密码后重新申请token的延迟

    
    static {
        // Loading the class runs its static initializer before any connection is created; a
        // failure is only logged and the service keeps running.
        try {
            // 预先加载ReconnectionManager类
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            DebugLog.log(TAG, "load ReconnectionManager fail");
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // State is loaded here, so onStartCommand and binder calls always see the saved token and
        // the app list.
        init();
    }

    private void init() {
        initParameters();
        // The cast assumes the parser returns an ArrayList; the list then backs both the
        // token-change broadcasts and the uninstall bookkeeping.
        appList = (ArrayList<String>) CommonUtil.parseAppListXml(this, APP_LIST_FILE_NAME);
        Map<String, String> LoginInfoMap = CommonUtil.parseLoginInfoXml(this,
                LOGIN_FILE_NAME);
        // Either value may be null or empty when nothing has been saved, and registOrLogin treats
        // both cases as no credentials.
        deviceToken = LoginInfoMap.get(DEVICE_TOKEN);
        loginPwd = LoginInfoMap.get(PASSWORD);
        DebugLog.log(TAG, "token" + deviceToken + "+++" + "applist" + appList.size());
        for (String list : appList) {
            DebugLog.log(TAG, list);
        }

    }

    private void initParameters() {
        // The key and secret feed EncryptUtil's signatures for both registration and
        // unregistration requests.
        mApikey = "YOUR_API_KEY";
        mSecretKey = "YOUR_SECRET_KEY";
        mImei = CommonUtil.getIMEI(this);
        mImsi = CommonUtil.getIMSI(this);
        mMacAddress = CommonUtil.getMacAddress(this);
        mDeviceId = CommonUtil.getDeviceId(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.setIsDebug(DEBUG);
        // Repeated starts leave a live, authenticated session alone rather than building a new
        // one.
        if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
            DebugLog.log(TAG, "service on start ,connnection has already created and connnected");
        } else {
            //开启定时器
            PushUtil.startAlarm(getApplicationContext());
            //开启推送服务的程序节点
            registOrLogin();
        }

        // START_STICKY has the system recreate the service after it is killed, which runs init
        // again and then this method.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

   
    /**
     * 注册或登录
     */
    private void registOrLogin() {
        DebugLog.log(TAG, "register devicetoken=" + deviceToken + " mRegistStat=" + mRegistState);
        // Both values must be non-empty to skip registration; for example, a saved token with an
        // empty password still triggers a new registration.
        if (deviceToken != null && !"".equals(deviceToken) &&
                loginPwd != null && !"".equals(loginPwd)) {
            login(deviceToken, loginPwd);
        } else {
            String sign = EncryptUtil.sign(mApikey, mImei, mImsi, mMacAddress, mDeviceId, mSecretKey);
            // The sign is computed first, but an in-flight registration makes this call do
            // nothing, so concurrent starts and binds send only one request.
            if (mRegistState == RUNNING) return;
            mRegistState = RUNNING;
            new HttpPushRegistRequest(getApplicationContext(), registCallback).execute(mApikey, mImei, mImsi, mMacAddress, mDeviceId, sign);
        }
    }

    /**
     * Code 0 with a UserInfo means success; 1 is a server error, 2 or 3 a network error, and any
     * other code is reported as a server error. Every branch clears mRegistState.
     */
    private TaskCallBack registCallback = new TaskCallBack() {
        UserInfo userInfo = null;

        @Override
        public void callback(int code, String msg, Object object) {
            DebugLog.log(TAG, "callback" + " code=" + code);
            if (code == 0 && object != null) {
                mRegistState = FINISH;
                userInfo = (UserInfo) object;
                // When the app list file exists, each known package gets its own targeted
                // broadcast; otherwise a single untargeted broadcast goes out.
                boolean appFileExist = CommonUtil.checkFileIsExist(getApplicationContext(), APP_LIST_FILE_NAME);
                if (appFileExist) {
                    // A broadcast is sent only if the token is new or differs from the cached one.
                    // The extra holds StringUtils.parseName of the JID, so "abc@host/res" is sent
                    // as "abc".
                    if (deviceToken == null || !deviceToken.equals(userInfo.getUserName())) {
                        for (String pkgName : appList) {
                            DebugLog.log(TAG, "device token changed" + " old=" + deviceToken + " new=" + userInfo.getUserName());
                            Intent intent = new Intent();
                            intent.setAction(BROADCAST_ACTION);
                            intent.addCategory(pkgName);
                            intent.setPackage(pkgName);
                            intent.putExtra(MSG_TYPE, TYPE_TOKEN_CHANGED);
                            intent.putExtra(DEVICE_TOKEN, StringUtils.parseName(userInfo.getUserName()));
                            sendBroadcast(intent);
                        }
                    }
                } else {
                    if (deviceToken == null || !deviceToken.equals(userInfo.getUserName())) {
                        DebugLog.log(TAG, "device token changed" + " old=" + deviceToken + " new=" + userInfo.getUserName());
                        Intent intent = new Intent();
                        intent.setAction(BROADCAST_ACTION);
                        intent.putExtra(MSG_TYPE, TYPE_TOKEN_CHANGED);
                        intent.putExtra(DEVICE_TOKEN, StringUtils.parseName(userInfo.getUserName()));
                        sendBroadcast(intent);
                    }
                }
                //保存用户名、密码信息到file
                CommonUtil.saveLoginInfo(getApplicationContext(),
                        userInfo.getUserName(), userInfo.getPassWord(), LOGIN_FILE_NAME);
                mRegistState = FINISH;
                // Waiting clients get the name part of the new token before the static fields are
                // updated, and each callback is removed after it is answered.
                registCallBack(LetvCloudPushConstants.SUCCESS_CODE, StringUtils.parseName(userInfo.getUserName()));
                deviceToken = userInfo.getUserName();
                loginPwd = userInfo.getPassWord();

                // Packages that registered while no token existed join appList before the login
                // starts.
                addRegistApp2AppList();
                login(deviceToken, loginPwd);
            } else if (1 == code) {
                //服务器错误
                mRegistState = FINISH;
                //通知客户端注册失败
                registCallBack(LetvCloudPushConstants.SERVER_ERROR, "");
            } else if (3 == code || 2 == code) {
                //网络错误
                mRegistState = FINISH;
                registCallBack(LetvCloudPushConstants.CONNECTION_FAIL, "");
            } else {
                mRegistState = FINISH;
                registCallBack(LetvCloudPushConstants.SERVER_ERROR, "");
            }
        }
    };

    /**
     * Created once per unregister request and carries the package key. On success it drops that
     * key from appList and answers the callback kept in callBackMaps; codes other than 0 to 3
     * produce no answer.
     */
    class UnRegistTask implements TaskCallBack {
        private String key;

        public UnRegistTask(String key) {
            this.key = key;
        }

        @Override
        public void callback(int code, String msg, Object object) {
            if (code == 0) {
                DebugLog.log(TAG, "unregist ok");
                appList.remove(key);
                unRegistCallBack(LetvCloudPushConstants.SUCCESS_CODE, key);
            } else if (1 == code) {
                unRegistCallBack(LetvCloudPushConstants.SERVER_ERROR, key);
                DebugLog.log(TAG, "unregist error");
            } else if (3 == code || 2 == code) {
                // 网络问题
                unRegistCallBack(LetvCloudPushConstants.CONNECTION_FAIL, key);
                DebugLog.log(TAG, "unregist conn error");
            }
        }
    }

    /**
     * 绑定成功回调回调结果到客户端
     *
     * @param deviceToken
     */
    public void registCallBack(String code, String deviceToken) {
        DebugLog.log(TAG, "registCallBack" + "213123");
        Iterator<IServCallback> it = iServCallbacks.iterator();
        while (it.hasNext()) {
            IServCallback in = it.next();
            if (in != null) {
                DebugLog.log(TAG, "registCallBack");
                try {
                    in.onRegistCallback(code, deviceToken);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                it.remove();
            }
        }
    }

    /**
     * 把注册成功的客户端与applist联系起来
     * 用于判断客户端的卸载
     */
    protected void addRegistApp2AppList() {
        appList.removeAll(appListTemp);
        appList.addAll(appListTemp);
        appListTemp.clear();
    }

    /**
     * 解绑成功回调
     *
     * @param appId
     */
    public void unRegistCallBack(String code, String appId) {
        Iterator<String> appsItar = callBackMaps.keySet().iterator();
        while (appsItar.hasNext()) {
            //判断删除谁
            try {
                if (appId.equals(appsItar.next())) {
                    //通知provider服务解绑回掉
                    IServCallback in = callBackMaps.get(appId);
                    in.onUnRegistCallback(code);
                    //移除缓存记录
                    appsItar.remove();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


    }

     /**
      * parseBareAddress drops any resource part of the JID, and the password is encrypted before
      * it is sent. The argument order must match the params indexes read in doInBackground.
      */
     private void login(final String deviceToken, final String password) {
         String loginToken = StringUtils.parseBareAddress(deviceToken);
         String pwd = EncryptUtil.encryptPwd(password);
         ConnectionTask connTask = new ConnectionTask();
         connTask.execute(loginToken, pwd, SERVER, PORT);
    }

    class ConnectionTask extends AsyncTask<String, Void, Boolean> {
        private String jid;
        private String password;
        private String server;
        private ConnectionConfiguration config;
        private String login;
        private XMPPException exception;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                DebugLog.log(TAG, "login success");
            } else {
                DebugLog.log(TAG, "login fail");
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            DebugLog.log(TAG, "Xmpp login task");
            // params holds the JID, the password, an optional host and an optional port; a missing
            // or empty port stays -1, which prepareConnection maps to 5222.
            jid = params[0];
            password = params[1];
            int port = -1;
            if (params.length > 2) {
                server = params[2];
            }
            if (params.length > 3) {
                port = TextUtils.isEmpty(params[3]) ? -1 : Integer.parseInt(params[3]);
            }
            DebugLog.log(TAG, "jid " + jid + " server  " + server + " port " + port);
            // The login user is the part of the JID before '@'.
            login = StringUtils.parseName(jid);

            // Overlapping tasks leave a live, authenticated connection untouched and report
            // success.
            if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
                return true;
            }
            if (mConnection != null) {
                // Reconnection is switched off in the current config before the disconnect, so the
                // old connection is not re-established beside the new one.
                LetvCloudPushService.this.config.setReconnectionAllowed(false);
                mConnection.disconnect();
            }
            mConnection = prepareConnection(jid, server, port);
            try {
                // The listener is attached before connect so that no message arriving right after
                // login is missed.
                mConnection.addPacketListener(packetListener, packetFilter);
                mConnection.connect();
                // PLAIN is set as the preferred SASL mechanism after the connect and before the
                // login, followed by a two-second pause.
                SASLAuthentication.supportSASLMechanism("PLAIN", 0);
                Thread.sleep(2000);
                mConnection.login(login, password);
                DebugLog.log(TAG, "connect to Xmpp server success" + mConnection.getUser() + StringUtils.parseName(mConnection.getUser()));
                // The connection listener is attached only after a successful login, and a success
                // resets the retry count.
                mConnection.addConnectionListener(connectionListener);
                manualReconnectCount = 0;
                return true;
            } catch (Exception e) {
                // On any failure, reconnection is switched off and the half-open connection is
                // closed before a retry is chosen.
                LetvCloudPushService.this.config.setReconnectionAllowed(false);
                mConnection.disconnect();
                NetworkInfo activeNetworkInfo = CommonUtil.getAvailableNetWorkInfo(getApplicationContext());
                // With no active network no retry is scheduled; the next attempt comes from a
                // later start, bind or checkConnect.
                if (activeNetworkInfo != null) {

                    if (manualReconnectCount < MANUAL_RECONNECT_LIMIT) {
                        //延迟后重新注册或登录
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                registOrLogin();
                                manualReconnectCount += 1;
                                DebugLog.log(TAG, "register Xmpp server", "failed");
                            }
                        }, RECONNECT_TIME_DELAY);
                    } else if (manualReconnectCount < MANUAL_RECONNECT_LIMIT_MAX) {
                        //清空本地缓存的用户名密码
                        CommonUtil.saveLoginInfo(getApplicationContext(), DEFAULT_STR, DEFAULT_STR, LOGIN_FILE_NAME);
                        deviceToken = null;
                        password = null;
                        //重新申请token
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                registOrLogin();
                                manualReconnectCount += 1;
                            }
                        }, REGET_NEW_TOKEN_TIME_DELAY);
                    } else {
                        // After the limit the token is cleared and the count reset, but no retry
                        // is posted from this branch.
                        deviceToken = null;
                        password = null;
                        manualReconnectCount = 0;
                    }

                }
                return false;
            }
        }
    }

    /**
     * Only logs events, except that a close on error with no active network turns off automatic
     * reconnection.
     */
    ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void reconnectionSuccessful() {
            DebugLog.log(TAG, "reconnectionSuccessful");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            DebugLog.log(TAG, "reconnectionFailed" + e.getMessage());
        }

        @Override
        public void reconnectingIn(int seconds) {
            DebugLog.log(TAG, "reconnectingIn" + seconds);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            DebugLog.log(TAG, "connectionClosedOnError" + e.getMessage());
            NetworkInfo activeNetworkInfo = CommonUtil.getAvailableNetWorkInfo(getApplicationContext());
            if (activeNetworkInfo == null) {
                //没有网络不重连
                config.setReconnectionAllowed(false);
            }

        }

        @Override
        public void connectionClosed() {
            DebugLog.log(TAG, "connectionClosed");
        }
    };

    /**
     * Accepts every packet; the listener does its own check for Message packets.
     */
    PacketFilter packetFilter = new PacketFilter() {

        @Override
        public boolean accept(Packet packet) {
            DebugLog.log(TAG, packet.toString() + "+++++accept");
            return true;
        }

    };

    PacketListener packetListener = new PacketListener() {

        @Override
        public void processPacket(Packet packet) {
            DebugLog.log(TAG, packet.toString() + "1++++processPacket");
            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                // Wraps the Smack message before its body is read.
                final Message myMsg = new Message(msg);
                try {
                    DebugLog.log(TAG, myMsg.getBody() + "2++++processPacket");
                    // The body is URL-decoded as UTF-8 and then parsed. Any exception in decoding,
                    // parsing or broadcasting is caught, so that packet is dropped without
                    // affecting the connection.
                    String content = URLDecoder.decode(myMsg.getBody(), "UTF-8");
                    MsgInfo msgInfo = MessageInfoParser.parserToMsg(content);
                    if (msgInfo != null) {
                        String msgContent = msgInfo.getMsg();
                        String targetPkg = msgInfo.getPkgName();  //首先获取pakcage name
                        String servId = msgInfo.getServId();
                        //判断该应用是否安装
                        boolean hasAppInstalled = CommonUtil.checkPackage(targetPkg, getApplicationContext());
                        // If the target package is no longer installed, the service asks the
                        // server to unregister it by package name. No callback is stored for it,
                        // so UnRegistTask only removes it from appList.
                        if (!hasAppInstalled) {
                            onUnRegist(deviceToken, "", "", targetPkg, new UnRegistTask(targetPkg));
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(BROADCAST_ACTION);
                            intent.addCategory(targetPkg);   //把message中的接受应用拿出来加上，用于向特定的客户端发送
                            intent.setPackage(targetPkg);
                            intent.putExtra(MSG_TYPE, TYPE_MSG);
                            intent.putExtra(DEVICE_TOKEN, mDeviceId);
                            intent.putExtra(MSG_CODE, LetvCloudPushConstants.SUCCESS_CODE);
                            intent.putExtra(MESSAGE, msgContent);
                            intent.putExtra(SERV_ID, servId);
                            sendBroadcast(intent);
                        }
                        DebugLog.log(TAG, content + "3++++processPacket");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * The service name is the domain part of the JID. Because login always passes SERVER and PORT,
     * the second branch is the one used, giving SERVER as host, port 5222 and the JID domain as
     * service name.
     */
    private Connection prepareConnection(String jid, String server, int port) {
        ProxyInfo proxyinfo = ProxyInfo.forNoProxy();
        String serviceName =  StringUtils.parseServer(jid);
        if (port == -1 && TextUtils.isEmpty(server)) {
            config = new ConnectionConfiguration(serviceName, proxyinfo);
        } else {
            if (port == -1) {
                port = 5222;
            }
            if (TextUtils.isEmpty(server)) {
                server = serviceName;
            }
            config = new ConnectionConfiguration(server, port, serviceName, proxyinfo);
        }
        // The config is kept in the field so that other code can later turn reconnection off. It
        // sends no presence, loads no roster, enables TLS and SASL, and allows reconnection.
        config.setSendPresence(false);
        config.setRosterLoadedAtLogin(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        config.setSASLAuthenticationEnabled(true);
        config.setReconnectionAllowed(true);
        return new XMPPConnection(config);
    }

    /**
     * The binder's calls come from client processes; unregister calls check the caller's uid
     * first, while register and token queries do not.
     */
    private class PushBinder extends ILetvPushService.Stub {

        @Override
        public void onRegister(String pkgName, List<String> sendIdList, IServCallback in)
                throws RemoteException {
            // sendIdList is ignored, and registration is keyed only by package name.
            getDeviceToken(in, pkgName);
        }

        @Override
        public void onUnRegister(String packageName, String sendId, IServCallback cb)
                throws RemoteException {
            // The caller's uid must own packageName, or the callback gets PKGNAME_INVALID and no
            // request is sent.
            int id = ILetvPushService.Stub.getCallingUid();
            boolean checkValid = checkValid(id, packageName);
            if (!checkValid) {
                cb.onUnRegistCallback(LetvCloudPushConstants.PKGNAME_INVALID);
                return;
            }
            // The callback is stored before the request so that UnRegistTask can find it when the
            // result arrives.
            callBackMaps.put(packageName, cb);
            // Unregisters a single service id with an empty package name, while onUnRegisterAll
            // below sends the package name with an empty service id.
            onUnRegist(deviceToken, "", sendId, "", new UnRegistTask(packageName));
        }

        @Override
        public void onUnRegisterAll(String packageName,
                                    IServCallback cb) throws RemoteException {
            int id = ILetvPushService.Stub.getCallingUid();
            boolean checkValid = checkValid(id, packageName);
            if (!checkValid) {
                cb.onUnRegistCallback(LetvCloudPushConstants.PKGNAME_INVALID);
                return;
            }
            callBackMaps.put(packageName, cb);
            onUnRegist(deviceToken, "", "", packageName, new UnRegistTask(packageName));
        }

        @Override
        public void onGetDeviceToken(IServCallback cb)
                throws RemoteException {
            // Answers at once with the name part of the current token, whether or not the login
            // has finished.
            cb.onGetDeviceToken(StringUtils.parseName(deviceToken));
        }
    }

    /**
     * Signs the request with the API key and secret, then hands off to the overload that posts the
     * HTTP call.
     */
    public void onUnRegist(final String deviceToken, final String appkey, final String servId, final String pkgName, final TaskCallBack callBack) {
        String sign = EncryptUtil.unRegistSign(mApikey, deviceToken, appkey, servId, pkgName, mSecretKey);
        onUnRegist(sign, mApikey, deviceToken, appkey, servId, pkgName, callBack);
    }

    /**
     * 验证调用方法是否有目标客户端的权利
     * 即unregister与unregisterall
     *
     * @param id
     * @param packageName
     */
    public boolean checkValid(int id, String packageName) {
        boolean isValid = false;
        PackageManager packageManager = getPackageManager();
        String[] pkgNameForUid = packageManager.getPackagesForUid(id);
        for (int i = 0; i < pkgNameForUid.length; i++) {
            if (pkgNameForUid[i].equals(packageName)) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * The request is started from mHandler, on the thread that created the service, rather than on
     * the binder or packet thread that called this method.
     */
    public void onUnRegist(final String sign, final String apikey, final String deviceToken, final String appkey, final String servId, final String pkgName, final TaskCallBack callBack) {
        Runnable runnable = new Runnable() {
            public void run() {
                new HttpPushUnregistRequest(getApplicationContext(), callBack).execute(sign, apikey, deviceToken + "", appkey, servId, pkgName);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Without a token the caller and its package are queued for registCallback; with a token the
     * package is recorded and answered at once. Either way checkConnect makes sure a session is
     * coming up.
     */
    public void getDeviceToken(IServCallback callback, String pkgName) {
        DebugLog.log(TAG, "getDeviceToken");
        if (deviceToken == null || "".equals(deviceToken)) {
            if (!iServCallbacks.contains(callback))
                iServCallbacks.add(callback);
            if (!appListTemp.contains(pkgName))
                appListTemp.add(pkgName);
            checkConnect();
        } else {
            try {
                if (!appList.contains(pkgName)) {
                    appList.add(pkgName);
                }
                callback.onRegistCallback(LetvCloudPushConstants.SUCCESS_CODE, StringUtils.parseName(deviceToken));
            } catch (RemoteException e) {
                DebugLog.log(TAG, e.getMessage());
                e.printStackTrace();
            }
            checkConnect();
        }
    }

    /**
     * registOrLogin is posted to mHandler, so it runs on the service's main thread even when the
     * call comes from a binder thread.
     */
    private void checkConnect() {
        if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
            DebugLog.log(TAG, "server already login");
        } else {
            // 重试登录
            DebugLog.log(TAG, "try regiter or login");
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    registOrLogin();
                }
            };
            mHandler.post(runnable);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("onDestroy", "onDestroy");
        if (mConnection != null) {
            // Reconnection is switched off before the disconnect, so the closing connection does
            // not come back on its own.
            config.setReconnectionAllowed(false);
            // off the main thread, as the logins are: a disconnect talks to the server
            final Connection closing = mConnection;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    closing.disconnect();
                }
            }).start();
        }
        // The app list is saved, the alarm restarted and the service started again, so destruction
        // leads straight to a restart.
        CommonUtil.saveAppList(getApplicationContext(), appList, APP_LIST_FILE_NAME);
        PushUtil.startAlarm(getApplicationContext());
        Intent intent = new Intent(this, LetvCloudPushService.class);
        startService(intent);
    }
}
