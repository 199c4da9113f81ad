// Stand-in for the iResearch app-usage tracker (cn.com.iresearch.mapptracker.IRMonitor), a tracking
// service: it records each init with its app key and device id.
package cn.com.iresearch.mapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class IRMonitor {
	private static final IRMonitor INSTANCE = new IRMonitor();

	private final List<String> calls = new ArrayList<String>();

	private IRMonitor() {
	}

	public static IRMonitor getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context, String appKey, String deviceId) {
		calls.add("init " + appKey + " " + deviceId);
	}

	/** The calls made so far, e.g. "init KEY DEVICE". */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}
}
