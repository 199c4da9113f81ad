package com.letv.android.lcm;

import com.letv.android.lcm.IServCallback;

interface ILetvPushService {
    void onRegister(String pkgName, in List<String> sendIdList, IServCallback cb);

    void onUnRegister(String packageName, String sendId, IServCallback cb);

    void onUnRegisterAll(String packageName, IServCallback cb);

    void onGetDeviceToken(IServCallback cb);
}
