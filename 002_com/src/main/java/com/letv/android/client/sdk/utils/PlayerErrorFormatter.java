/*
 * Turns a player status bundle, plus an optional bundle of request parameters, into a multi-line
 * text report. The parameters come first, then the error code, message and stats content, then a
 * low-level player what/extra section; statusBundle is read directly with no null check.
 */
package com.letv.android.client.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

public final class PlayerErrorFormatter {

	public static String buildErrorReport(Bundle statusBundle,
			Bundle errorBundle) {
		String errorCode = statusBundle.getString("error_code");
		String errorMsg = statusBundle.getString("error_msg");
		String content = statusBundle.getString("stats_content");
		StringBuilder errorReport = new StringBuilder("");
		// A null errorBundle only leaves out the param block; each key of a non-null one becomes
		// its own " key=value" line.
		if (errorBundle != null) {
			StringBuilder paramsBuilder = new StringBuilder("");
			paramsBuilder.append("param:\n");
			for (String key : errorBundle.keySet()) {
				paramsBuilder.append(" ").append(key).append("=")
						.append(errorBundle.get(key)).append("\n");
			}
			errorReport.append(paramsBuilder);
		}
		if (!TextUtils.isEmpty(errorCode)) {
			errorReport.append(" errorCode:").append(errorCode).append("\n");
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			errorReport.append(" errorMsg:").append(errorMsg).append("\n");
		}
		if (!TextUtils.isEmpty(content)) {
			errorReport.append(" content:").append(content);
		}
		// -1 marks a missing what, so the frame section appears only when both values are set;
		// what=-1 with any extra gives no section.
		int what = statusBundle.getInt("error_what", -1);
		String extra = statusBundle.getString("error_extra", null);
		if (what != -1 && extra != null) {
			errorReport.append("\nPlayer frame error message:\n").append("what:")
					.append(what).append(" extra:").append(extra);
		}
		return errorReport.toString();
	}
}
