/*
 * Holds string result codes for push outcomes and the broadcast action sent by the repeating
 * alarm.
 */
package com.letv.android.push.utils;

public class LetvCloudPushConstants {

	public static final String SUCCESS_CODE = "A000000";
	public static final String CONNECTION_FAIL = "D000001";
	public static final String SERVER_ERROR = "E000002";
	public static final String PKGNAME_INVALID = "P000003";

	public static final String LETV_PUSH_START_SERVICE_ACTION = "letv_push_start_service_action";
}
