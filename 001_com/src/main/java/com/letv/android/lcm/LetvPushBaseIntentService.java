/*
 * Base for an app's push receiver service: each intent is handled on the IntentService worker
 * thread, sorted by its msg_type extra, and handed to the subclass's onMessage or onTokenChanged
 * with the application context. Afterwards the intent is always passed to
 * LetvPushWakefulReceiver.completeWakefulIntent.
 */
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
            String msgType = intent.getStringExtra(LetvPushConstants.MSG_TYPE);
            if (LetvPushConstants.TYPE_MSG.equals(msgType)) {
                String pushMsg = intent.getStringExtra(LetvPushConstants.MESSAGE);
                String code = intent.getStringExtra(LetvPushConstants.CODE);
                String servId = intent.getStringExtra(LetvPushConstants.SERV_ID);
                onMessage(getApplicationContext(),pushMsg,code,servId);
            }else if(LetvPushConstants.TYPE_TOKEN_CHANGED.equals(msgType)){
                String deviceToken = intent.getStringExtra(LetvPushConstants.DEVICE_TOKEN);
                onTokenChanged(getApplicationContext(),deviceToken);
            }
        }
        // Reached for every intent, including other actions and unknown msg_type values, so every
        // delivered intent is handed back.
        LetvPushWakefulReceiver.completeWakefulIntent(intent);
    }

}
