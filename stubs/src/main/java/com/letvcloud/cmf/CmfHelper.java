// Stand-in for the CMF media core's service helper (com.letvcloud.cmf.CmfHelper), a native library
// with its CDE and link-shell services. It records the calls, and start() answers as the core does:
// the listener's onCdeStartComplete/onLinkShellStartComplete and the com.lecloud.cmf.* status
// broadcasts through the CMF LocalBroadcastManager, all on the main Looper. A failed step sends the
// *_FAILED action with the extra "error_code"; which steps fail is given by the static fields below.
package com.letvcloud.cmf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.letvcloud.cmf.utils.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public final class CmfHelper {
	public static final String ACTION_PREFIX = "com.lecloud.cmf.";
	public static final String EXTRA_ERROR_CODE = "error_code";

	/** Results start() reports for each step: 0 is success, any other value an error code. */
	public static int cdeStartError = 0;
	public static int linkShellError = 0;
	public static int coreInitError = 0;

	private static CmfHelper instance = new CmfHelper(null);

	public interface OnStartStatusChangeListener {
		void onMediaServiceDisconnected();

		void onCdeStartComplete(int error_code);

		void onLinkShellStartComplete(int error_code);
	}

	private final Context context;
	private final List<String> calls = new ArrayList<String>();
	private OnStartStatusChangeListener listener;

	private CmfHelper(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context, String channel) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		instance = new CmfHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		instance.calls.add("init " + channel);
	}

	public static synchronized CmfHelper getInstance() {
		return instance;
	}

	public void setOnStartStatusChangeListener(OnStartStatusChangeListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (context == null) {
			throw new IllegalStateException("CmfHelper.init was not called");
		}
		calls.add("start");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCdeStartComplete(cdeStartError);
					listener.onLinkShellStartComplete(linkShellError);
				}
				report(cdeStartError, "CDE_START_SUCCESS", "CDE_START_FAILED");
				report(linkShellError, "LINKSHELL_AUTH_SUCCESS", "LINKSHELL_AUTH_FAILED");
				report(coreInitError, "CORE_INIT_SUCCESS", "CORE_INIT_FAILED");
			}
		});
	}

	private void report(int error, String success, String failed) {
		Intent intent = new Intent(ACTION_PREFIX + (error == 0 ? success : failed));
		intent.putExtra(EXTRA_ERROR_CODE, error);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void stop(boolean killService) {
		calls.add("stop " + killService);
	}

	/** The media service going away: the listener hears onMediaServiceDisconnected. */
	public void disconnect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onMediaServiceDisconnected();
				}
			}
		});
	}

	public String getCdeVersion() {
		return "cmf-standin-1.0";
	}

	/** The calls made so far, e.g. "init letv_cloud", "start", "stop true". */
	public List<String> calls() {
		return calls;
	}
}
