package com.letv.android.sdk.bean;

/**
 * The address data _S holds through setIp/getIp.
 */
public class IP {
}
