package com.letv.android.lcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class LetvPushBaseIntentService extends IntentService{

    public LetvPushBaseIntentService(String name) {
        super(name);
    }

    protected abstract void onMessage(Context context, String msg, String code, String servId);

    protected abstract void onTokenChanged(Context context, String deviceToken);

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if(LetvPushConstants.RECEIVE_MSG_ACTION.equals(action)){
            String msgType = intent.getStringExtra("msg_type");
            if (LetvPushConstants.TYPE_MSG.equals(msgType)) {
                String pushMsg = intent.getStringExtra("msg");
                String code = intent.getStringExtra("code");
                String servId = intent.getStringExtra("serv_id");
                onMessage(getApplicationContext(),pushMsg,code,servId);
            }else if(LetvPushConstants.TYPE_TOKEN_CHANGED.equals(msgType)){
                String deviceToken = intent.getStringExtra("device_token");
                onTokenChanged(getApplicationContext(),deviceToken);
            }
        }
        LetvPushWakefulReceiver.completeWakefulIntent(intent);
    }

}
