package com.letv.android.lcm;

interface IServCallback {
    void onRegistCallback(String code, String deviceToken);

    void onUnRegistCallback(String code);

    void onGetDeviceToken(String deviceToken);
}
