/*
 * Holds the dispatch addresses of the two MP4 formats of one video, each as a main url plus three
 * backups. VideoFileParser builds it and leaves a format null when the answer lacks it.
 */
package com.letv.android.client.loader.letvUtil;

/**
 * The videofile answer: the dispatch addresses of each stream format of one mmsid.
 */
public class VideoFile implements BaseType {

	/** The main dispatch address of one format and its three backups, tried in this order. */
	public static class VideoSchedulingAddress {
		private final String mainUrl;
		private final String backUrl0;
		private final String backUrl1;
		private final String backUrl2;

		public VideoSchedulingAddress(String mainUrl, String backUrl0, String backUrl1, String backUrl2) {
			this.mainUrl = mainUrl;
			this.backUrl0 = backUrl0;
			this.backUrl1 = backUrl1;
			this.backUrl2 = backUrl2;
		}

		public String getMainUrl() {
			return mainUrl;
		}

		public String getBackUrl0() {
			return backUrl0;
		}

		public String getBackUrl1() {
			return backUrl1;
		}

		public String getBackUrl2() {
			return backUrl2;
		}
	}

	/**
	 * Both are set once in the constructor, and either may be null.
	 */
	private final VideoSchedulingAddress mp4_350;
	private final VideoSchedulingAddress mp4_1000;

	public VideoFile(VideoSchedulingAddress mp4_350, VideoSchedulingAddress mp4_1000) {
		this.mp4_350 = mp4_350;
		this.mp4_1000 = mp4_1000;
	}

	/** Null when the video has no such format. */
	public VideoSchedulingAddress getMp4_350() {
		return mp4_350;
	}

	/** Null when the video has no HD format. */
	public VideoSchedulingAddress getMp4_1000() {
		return mp4_1000;
	}
}
