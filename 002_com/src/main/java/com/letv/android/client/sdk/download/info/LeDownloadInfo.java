/*
 * Carries one download between the app and the download center. The app sets the video and user
 * fields; the center writes the rate, state, byte counts and file path as the download moves on.
 */
package com.letv.android.client.sdk.download.info;

/**
 * 下载信息：the video (uu, vu), the user's key, check code and payer, and what the download center
 * tells of its download: the rate, the state (LeDownloadObserver.DOWLOAD_STATE_*), the bytes so
 * far and in all, and the file.
 */
public class LeDownloadInfo {
	/**
	 * uu and vu are fixed, and together they name the download to the engine. There is no equals
	 * or hashCode, so the center's map and set tell infos apart by object.
	 */
	private final String uu;
	private final String vu;
	private String userKey;
	private String checkCode;
	private String payerName;
	private String rate;
	/**
	 * Starts at 0, before the center sets any state.
	 */
	private int state;
	private long progress;
	private long fileLength;
	private String fileSavePath;

	public LeDownloadInfo(String uu, String vu) {
		this.uu = uu;
		this.vu = vu;
	}

	public String getUu() {
		return uu;
	}

	public String getVu() {
		return vu;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	/** The rate to download; when unset or not offered, the video's default rate. */
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getProgress() {
		return progress;
	}

	/**
	 * The bytes so far, rewritten from the engine's record on every look of the center.
	 */
	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}
}
