/*
 * Shared string keys for talking to the push service package: the package and service class names,
 * the intent actions exchanged with the service, and the extra names used for commands and their
 * results. These values are fixed strings matched by the other side, so a change here must be made
 * on both ends.
 */
package com.letv.android.lcm.utils;

public class Constants {
    /**
     * Also used as the broadcast category on the notification click intent, and as the package
     * whose installation checkRunBefore requires.
     */
    public static final String PUSH_PKG = "com.stv.stvpush";
    /**
     * Paired with PUSH_PKG in getPushComp to address the service explicitly.
     */
    public static final String PUSH_SERVICE_CLASS = "com.stv.stvpush.service.StvPushService";
	public static final String ACTION_SERVICE_PUSH = "com.stv.stvpush.ACTION_SERVICE_PUSH";
	public static final String ACTION_RECEIVE_PUSH_COMMAND = "com.stv.stvpush.ACTION_RECEIVE_PUSH_COMMAND";
	public static final String ACTION_RECEIVE_PUSH_MESSAGE = "com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE";
	public static final String ACTION_RECEIVE_PUSH_NOTIFICATION = "com.stv.stvpush.ACTION_RECEIVE_PUSH_NOTIFICATION";
	
	/**
	 * The specific command keys below all begin with this same prefix.
	 */
	public static final String EXTRA_VALUE = "com.stv.stvpush.EXTRA_VALUE_";
	public static final String EXTRA_VALUE_REGISTER = "com.stv.stvpush.EXTRA_VALUE_REGISTER";
	public static final String EXTRA_VALUE_UNREGISTER = "com.stv.stvpush.EXTRA_VALUE_UNREGISTER";
	public static final String EXTRA_VALUE_REGISTER2 = "com.stv.stvpush.EXTRA_VALUE_REGISTER2";
	public static final String EXTRA_VALUE_UNREGISTER2 = "com.stv.stvpush.EXTRA_VALUE_UNREGISTER2";
	public static final String EXTRA_VALUE_SUBSCRIBE = "com.stv.stvpush.EXTRA_VALUE_SUBSCRIBE";
	public static final String EXTRA_VALUE_UNSUBSCRIBE = "com.stv.stvpush.EXTRA_VALUE_UNSUBSCRIBE";
	/**
	 * Its string ends in QUERY_TOPIC rather than matching the constant name, and receivers compare
	 * the string.
	 */
	public static final String EXTRA_VALUE_QUERY_SUBSCRIBE = "com.stv.stvpush.EXTRA_VALUE_QUERY_TOPIC";
    public static final String EXTRA_VALUE_BIND_USER = "com.stv.stvpush.EXTRA_VALUE_BIND_USER";
    public static final String EXTRA_VALUE_UNBIND_USER = "com.stv.stvpush.EXTRA_VALUE_UNBIND_USER";
	public static final String EXTRA_VALUE_PAUSE = "com.stv.stvpush.EXTRA_VALUE_PAUSE";
	public static final String EXTRA_VALUE_RESUME = "com.stv.stvpush.EXTRA_VALUE_RESUME";
	public static final String EXTRA_VALUE_GET_APP_STATE = "com.stv.stvpush.EXTRA_VALUE_GET_APP_STATE";
	public static final String EXTRA_VALUE_TIMEPUSH = "com.stv.stvpush.EXTRA_VALUE_TIMEPUSH";
	public static final String EXTRA_VALUE_COUNTMESSAGE = "com.stv.stvpush.EXTRA_VALUE_COUNTMESSAGE";
	public static final String EXTRA_VALUE_GET_DEVICE_ID = "com.stv.stvpush.EXTRA_VALUE_GET_DEVICE_ID";
	
	public static final String EXTRA_VALUE_COMMAND = "value_command";
	public static final String EXTRA_VALUE_RESULT = "value_result";
	public static final String EXTRA_VALUE_ERROR_INFO = "value_error_info";
	public static final String EXTRA_VALUE_REGID = "value_regid";
	public static final String EXTRA_VALUE_TOPICS = "topics";
	public static final String EXTRA_PUSH = "extra_push";
	/**
	 * Same string "pkg" as EXTRA_PACKAGE below, so either constant reads the same extra.
	 */
	public static final String EXTRA_PKG = "pkg";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_APP_STATE = "app_state";
	public static final String EXTRA_DEVICE_ID = "dev_id";
	public static final String EXTRA_TOPIC = "topic";
	public static final String EXTRA_APP_KEY = "app_key";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_SEND = "sendid";
	public static final String EXTRA_SENDS = "sendids";
	/**
	 * Carries the long message id on the click intent built by buildContentIntent.
	 */
	public static final String EXTRA_MSG_ID = "msg_id";
	public static final String EXTRA_SDK_VERSION = "sdk_version";
	
	public static final String EXTRA_VALUE_MESSAGE_ID = "value_message_id";
	public static final String EXTRA_MSG_TYPE = "msg_type";

	public static final String EXTRA_PACKAGE = "pkg";

	/**
	 * Holds the int action code from the payload on that same click intent.
	 */
	public static final String EXTRA_ACTION = "action";

	/**
	 * Action of the broadcast sent when a posted notification is tapped.
	 */
	public static final String ACTION_CLICK_NOTIFICATION = "com.stv.stvpush.ACTION_CLICK_NOTIFICATION";
}
