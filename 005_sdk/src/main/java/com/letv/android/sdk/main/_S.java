/*
 * Shared holder for player settings: the registered playback callback, the chosen video format
 * with its live-URL flag, and other state such as test and force-update flags, an IP object and a
 * DataStatusInfo. setVType picks the format either from the device's native support level or from
 * a level given by the caller. BasePlayFragment.initNativeInfos later reads that choice through
 * getVideoFormat.
 */
package com.letv.android.sdk.main;

import android.app.ActivityManager;
import android.content.Context;

import com.letv.android.sdk.bean.IP;
import com.letv.android.sdk.utils.BuildOption;
import com.letv.component.player.utils.NativeInfos;
import com.letv.datastatistics.entity.DataStatusInfo;
import com.letv.datastatistics.util.DEs;

public class _S {
	public static _S instance = new _S();

	/**
	 * Assigned by the PlayCenter constructor from the activity passed to it; null until then.
	 */
	public static Context context;

	public static _S getInstance() {
		return instance;
	}

    /**
     * Holds one callback; a second registration replaces the first. BasePlayFragment reads cb when
     * play starts and when the play view is destroyed.
     */
    public void registerCallBack(BDVideoPartner.Callback cb)
    {
          this.cb = cb;
    }

    /**
     * Public, so BasePlayFragment and MainActivity read it directly; null means no playback events
     * are delivered.
     */
    public BDVideoPartner.Callback cb;


	private DEs des;
	private IP ip;

	private boolean isForceUpdating = false;
	private String errorCode = "hitdQXL2XGOL4WHylILUyzdT0DopjboN8Xr0CW2BYmhKG";
    /**
     * Returns the 16 characters at indexes 10 through 25 of errorCode. The string must stay at
     * least 26 characters long, or substring throws.
     */
    public  String getErrorKey(){
        return errorCode.substring(10,26);
    }
	/**
	 * Built on the first call with the key from getErrorKey, then reused on later calls.
	 */
	public DEs getDes() {
		if (des == null) {
			des = new DEs(getErrorKey());
		}
		return des;
	}

	public boolean isForceUpdating() {
		return isForceUpdating;
	}

	public void setForceUpdating(boolean isForceUpdating) {
		this.isForceUpdating = isForceUpdating;
	}


	/** 格式 格式为" no"（mp4和3gp），" ios"（m3u8） */
	private String videoFormat = "no";

	private boolean isLiveUrl_350 = false;

	private boolean isUseTest = false;


	private DataStatusInfo mDataStatusInfo;

	private String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;

	}


	/**
	 * Level 0, or no VFP/NEON support, gives "no" with the flag true; level 1 gives "ios" with
	 * true; level 2 gives "ios" with false. Any other level keeps the previous values. When the
	 * bundled native library flag is off, the result is forced back to "no" with true.
	 */
	public boolean setVType() {
		int nativeInfoLevel = NativeInfos.getSupportLevel();
		if (nativeInfoLevel == 0 || !NativeInfos.ifSupportVfpOrNeon()) {
			videoFormat = "no";
			isLiveUrl_350 = true;
		} else if (nativeInfoLevel == 1) {
			videoFormat = "ios";
			isLiveUrl_350 = true;
		} else if (nativeInfoLevel == 2) {
			videoFormat = "ios";
			isLiveUrl_350 = false;
		}

		if(!BuildOption.IS_CONTAIN_NEO_VFP_SO_LIB){
			videoFormat = "no";
			isLiveUrl_350 = true;
		}

		return isLiveUrl_350;
	}
    /** 手动选择播放方式. */
    public boolean setVType(int nativeInfoLevel){
        // Levels are shifted up by one from the automatic version: 1 gives "no"/true, 2 gives
        // "ios"/true, 3 gives "ios"/false, and any other value keeps the current settings.
        if(nativeInfoLevel==1){
            videoFormat = "no";
            isLiveUrl_350 = true;
        } else if(nativeInfoLevel==2){
            videoFormat = "ios";
            isLiveUrl_350 = true;
        }  else if(nativeInfoLevel==3){
            videoFormat = "ios";
            isLiveUrl_350 = false;
        }
        return isLiveUrl_350;
    }

	public boolean isLiveUrl_350() {
		return isLiveUrl_350;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	public IP getIp() {
		return ip;
	}

	public void setIp(IP ip) {
		this.ip = ip;
	}



	public boolean isUseTest() {
		return isUseTest;
	}

	public void setUseTest(boolean isUseTest) {
		this.isUseTest = isUseTest;
	}

	public DataStatusInfo getmDataStatusInfo() {
		return mDataStatusInfo;
	}

	public void setmDataStatusInfo(DataStatusInfo mDataBean) {
		this.mDataStatusInfo = mDataBean;
	}

}
