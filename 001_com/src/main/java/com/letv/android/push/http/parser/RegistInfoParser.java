/*
 * Copies username and password from the data object of an accepted registration response into a
 * UserInfo.
 */
package com.letv.android.push.http.parser;

import com.letv.android.push.http.bean.UserInfo;

import org.json.JSONObject;

public class RegistInfoParser extends RegistBaseParser{
    @Override
    public UserInfo parse(Object result) throws Exception {
        JSONObject jsonObject = (JSONObject)result;
        if(null == jsonObject){
            return null;
        }
        UserInfo mUserInfo = null;
        if(jsonObject.has(DATA)){
            mUserInfo = new UserInfo();
            JSONObject userinfoObject = jsonObject.optJSONObject(DATA);
            if(userinfoObject != null){
                mUserInfo.setPassWord(userinfoObject.optString("password"));
                mUserInfo.setUserName(userinfoObject.optString("username"));
            }
        }
        return mUserInfo;
    }
}
