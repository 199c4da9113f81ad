package com.letv.android.client.sdk.api.timeshift;

/**
 * Callback reporting time-shift progress as the current position, the begin time and the latest
 * reachable end time.
 */
public interface ItimeShiftListener {

	//(时间偏移)进度改变回调
	void onChange(long currentPosition, long timeShiftBeginTime,
			long timeShiftCanEndTime);
}
