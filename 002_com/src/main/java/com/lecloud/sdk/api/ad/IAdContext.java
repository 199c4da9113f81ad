/*
 * Shared message text for the error bundle sent when no ad exists.
 */
package com.lecloud.sdk.api.ad;

/**
 * 类描述：错误信息
 */
public interface IAdContext {
	public static final String MSG_AD_NO_EXIST = "NO AD EXISTS";
}
