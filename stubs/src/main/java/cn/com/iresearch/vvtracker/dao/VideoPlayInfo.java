// Stand-in for the iResearch video tracker's play info (cn.com.iresearch.vvtracker.dao.VideoPlayInfo):
// the values of one play session; a new one becomes IRVideo's current session.
package cn.com.iresearch.vvtracker.dao;

import cn.com.iresearch.vvtracker.IRVideo;

public class VideoPlayInfo {
	private String videoID;
	private String customVal;
	private String action;
	private long videoLength;
	private long playTime;

	public VideoPlayInfo() {
		IRVideo.getInstance().setSession(this);
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public void setCustomVal(String customVal) {
		this.customVal = customVal;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setVideoLength(long videoLength) {
		this.videoLength = videoLength;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	@Override
	public String toString() {
		return "id=" + videoID + " custom=" + customVal + " action=" + action + " length=" + videoLength + " time=" + playTime;
	}
}
