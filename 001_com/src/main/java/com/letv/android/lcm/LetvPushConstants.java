/*
 * Shared string keys and values for the push flow: intent actions and extra names read by
 * LetvPushBaseIntentService, the msg_type values that select its callback, and the result codes
 * LetvPushManager compares after a service call.
 */
package com.letv.android.lcm;

public class LetvPushConstants {
    public static final String MSG_TYPE= "msg_type";

    public static final String TYPE_REGIST= "type_regist";
    public static final String TYPE_MSG= "type_msg";
    public static final String DEVICE_TOKEN= "device_token";
    public static final String MESSAGE= "msg";
    public static final String SERV_ID = "serv_id";

    public static final String TYPE_TOKEN_CHANGED = "type_token_changed";

    public static final String CODE = "code";
    /**
     * Result codes delivered through the service callbacks; LetvPushManager turns only
     * CONNECTION_FAIL and SERVER_ERROR into an exception, while PKGNAME_INVALID is only logged.
     */
    public static final String SUCCESS_CODE= "A000000";
    public static final String CONNECTION_FAIL= "D000001";
    public static final String SERVER_ERROR= "E000002";
    public static final String PKGNAME_INVALID= "P000003";

    public static final String RECEIVE_MSG_ACTION = "com.letv.android.push.RECEIVE_MESSAGE";

    public static final String INTENT_FROM_LETV_PUSH_MESSAGE = "com.letv.android.push.intent.RECEIVE";

    public static final String INTENT_FROM_LETV_PUSH_REGISTRATION_CALLBACK = "com.letv.android.push.intent.REGISTRATION";

    /**
     * Same key text as DEVICE_TOKEN, so either constant reads the same extra.
     */
    public static final String EXTRA_DEVICE_TOKEN = "device_token";

    public static final String EXTRA_ERROR = "error";

    public static final String ERROR_MAIN_THREAD = "error_main_thread";

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "error_service_not_available";

}
