// Stand-in for the iResearch video-play tracker (cn.com.iresearch.vvtracker.IRVideo), a tracking
// service: it records init, and each play and end report with the play info made last (video id,
// action, video length, play time), which is the session it reports on.
package cn.com.iresearch.vvtracker;

import android.content.Context;

import cn.com.iresearch.vvtracker.dao.VideoPlayInfo;

import java.util.ArrayList;
import java.util.List;

public final class IRVideo {
	private static final IRVideo INSTANCE = new IRVideo();

	private final List<String> calls = new ArrayList<String>();
	private VideoPlayInfo session;

	private IRVideo() {
	}

	public static IRVideo getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context, String uaid) {
		calls.add("init " + uaid);
	}

	/** Called by each new VideoPlayInfo: it becomes the session the reports are about. */
	public synchronized void setSession(VideoPlayInfo info) {
		session = info;
	}

	public synchronized void videoPlay(Context context) {
		calls.add("videoPlay " + session);
	}

	public synchronized void videoEnd(Context context) {
		calls.add("videoEnd " + session);
	}

	/** The calls made so far, e.g. "init UAID", "videoPlay id=v1 action=play length=60000 time=0". */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public synchronized void clearCalls() {
		calls.clear();
	}
}
