/*
 * Holds one pushed message as MessageInfoParser reads it from JSON: the text, app id, service id
 * and the package it is meant for. Each field stays null until it is set.
 */
package com.letv.android.push.http.bean;

/**
 * 推送消息: 内容、应用、业务与目标包名
 */
public class MsgInfo {
    private String msg;
    private String appId;
    private String servId;
    private String pkgName;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServId() {
        return servId;
    }

    public void setServId(String servId) {
        this.servId = servId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
