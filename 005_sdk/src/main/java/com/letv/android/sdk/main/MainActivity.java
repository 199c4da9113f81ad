/*
 * Screen that initializes the HTTP request data helper and registers a playback callback with the
 * shared _S holder. On a button click it hands cloud data and a fixed stream URL to
 * BasePlayActivity to start playback. The callback receives the events that BasePlayFragment fires
 * when the player is prepared and when the play view is destroyed.
 */
package com.letv.android.sdk.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.letvhttpresultdata.LetvHttpRequestData;
import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.PlayCenter;

import java.util.HashMap;

public class MainActivity extends Activity {
    /**
     * Fixed HLS playlist address, used both as the launch URI and as the two cloud video entries.
     */
    final String url = "http://203.0.113.10/28/47/39/letv-uts/15/ver_00_16-25103076-avc-129963-aac-31999-7944867-169476223-af0e601748d10cd4a915a53f46a07c1d-1405513503791.m3u8?crypt=31aa7f2e35&b=170&nlh=3072&nlt=45&bf=17&p2p=1&video_type=mp4&termid=2&tss=ios&geo=CN-1-9-2&tm=1405593600&key=YOUR_KEY&platid=3&splatid=325&proxy=1039176393,2007470962&mmsid=21648326&playid=0&vtype=9&cvid=2066936330587&sign=mb&dname=mobile&tag=mobile&pay=0&ostype=android&hwtype=iphone&gn=768&buss=81&qos=3&cips=10.59.2.53";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_pl_activity_main);

        LetvHttpRequestData mLetvHttpRequestData = new LetvHttpRequestData();
        mLetvHttpRequestData.initialize(this);

        Button mTextView = (Button) findViewById(R.id.TextView);

        // Registered before any playback starts so the callback is in place when the player
        // reports events; a later registerCallBack replaces it, and onDestroy takes it back.
        _S.getInstance().registerCallBack(cb);

        mTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Only videoName, video_1 and video_2 are filled in; any other key read from this
                // map comes back null.
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("videoName", "sssss");
                hashmap.put("video_1", url);
                hashmap.put("video_2", url);
                BasePlayActivity.setCloudData(hashmap);
                // Opens playback of url in the system player mode, with a seek value of 240 passed
                // as a long.
                BasePlayActivity.launch(MainActivity.this, url, PlayCenter.PLAY_MODE_SYSTEM, 240);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // The identity check leaves in place any callback that another component registered after
        // this one.
        if (_S.getInstance().cb == cb) {
            _S.getInstance().registerCallBack(null);
        }
        super.onDestroy();
    }

    private BDVideoPartner.Callback cb = new BDVideoPartner.Callback() {
        public void onEvent(int event, String name, IVideo video) {
            // Events without an IVideo are ignored; only start and exit are logged, and any other
            // event code is dropped.
            if (video != null) {
                if (event == BDVideoPartner.EVENT_PLAY_START) {// 播放开始时调用接口,调一次
                    System.out.println("name=" + name);
                } else if (event == BDVideoPartner.EVENT_PLAY_EXIT) {// 退出播放时调用接口,调一次
                    System.out.println("name=" + name);
                }

            }
        }
    };

}
