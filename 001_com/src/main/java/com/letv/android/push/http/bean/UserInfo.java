/*
 * Holds the account a registration answer returns, as RegistInfoParser fills it. The user name is
 * what the service saves as the device token.
 */
package com.letv.android.push.http.bean;

import com.letv.coresdk.http.bean.LetvBaseBean;

/**
 * 注册返回的xmpp账号: 用户名(即devicetoken)与密码
 */
public class UserInfo implements LetvBaseBean {
    private String userName;
    private String passWord;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
