package com.letv.android.client.loader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.letv.android.client.loader.db.DownloadDBUtil;
import com.letv.android.client.loader.domain.DownloadInfo;
import com.letv.android.client.loader.domain.DownloadInfo.DownloadState;
import com.letv.android.client.loader.letvUtil.LetvSDKDownUtils;
import com.letv.android.client.loader.utils.FileBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.videoapi.VideoApiServer;

/** The jobs of the download engine, through DownloadManager.getInstance as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	static File folder;
	static VideoApiServer server;
	static final String FILES = "http://api.video-app.example/files/";

	Application app;
	DownloadManager dm;
	File out;
	final List<String> broadcasts = new ArrayList<String>();
	final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

	@BeforeClass
	public static void serve() throws Exception {
		folder = Files.createTempDirectory("videoapi").toFile();
		Random random = new Random(3);
		String[] names = { "101_mp4_350.mp4", "102_mp4_350.mp4", "102_mp4_1000.mp4", "103_mp4_350.mp4", "plain.bin" };
		for (int i = 0; i < names.length; i++) {
			byte[] bytes = new byte[100_001 + 7919 * i];
			random.nextBytes(bytes);
			Files.write(new File(folder, names[i]).toPath(), bytes);
		}
		server = new VideoApiServer(folder);
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		dm = newManager();
		out = new File(app.getFilesDir(), "downloads");
		out.mkdirs();
		server.limit(0);
		server.sizeless(false);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getIntExtra(LetvSDKDownUtils.DownLoad.VID, -1) + ":"
						+ intent.getIntExtra(LetvSDKDownUtils.DownLoad.STATUS, -1));
			}
		}, new IntentFilter(LetvSDKDownUtils.LETV_SDK_TO_DOWNLOAD), Context.RECEIVER_NOT_EXPORTED);
	}

	/** Ends what a test left running, so the next one starts on a free task queue. */
	@After
	public void tearDown() {
		for (DownloadInfo info : dm.downloadMaps.values()) {
			track(info);
		}
		dm.removeAllDownload();
		await(() -> tasks.stream().allMatch(t -> t.getStatus() == AsyncTask.Status.FINISHED));
	}

	DownloadManager newManager() throws Exception {
		Field f = DownloadManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		return DownloadManager.getInstance(app);
	}

	DownloadInfo track(DownloadInfo info) {
		if (info.downloader != null && !tasks.contains(info.downloader)) {
			tasks.add(info.downloader);
		}
		return info;
	}

	DownloadInfo addLetv(String id, String mmsid, boolean hd, int threads) {
		dm.addDownloadLetv(id, "", out.getPath(), id + ".mp4", threads, mmsid, hd, "p1", "5.0");
		return track(dm.getDownloadInfo(id));
	}

	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30_000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out " + server.requests(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void awaitFinished(DownloadInfo info) {
		await(() -> info.state == DownloadState.FINISHED && track(info).downloader.getStatus() == AsyncTask.Status.FINISHED);
	}

	void awaitEnded(DownloadInfo info) {
		await(() -> info.downloader.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** With the server giving limit bytes an answer, each part stops after its first answer. */
	DownloadInfo stalled(String id, String mmsid) {
		server.limit(10_000);
		DownloadInfo info = addLetv(id, mmsid, false, 2);
		await(() -> info.downloaded == 20_000);
		return info;
	}

	void assertSameFile(String served, DownloadInfo info) throws Exception {
		assertArrayEquals(Files.readAllBytes(new File(folder, served).toPath()),
				Files.readAllBytes(new File(info.fileDir, info.fileName).toPath()));
	}

	String notice(String id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id, 0);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	DownloadInfo saved(String id) {
		return new DownloadDBUtil(app.getContentResolver()).getDownloadInfo(id);
	}

	List<String> uris(int from) {
		return server.requests().stream().skip(from).map(r -> r.uri).collect(Collectors.toList());
	}

	List<String> ranges(int from) {
		return server.requests().stream().skip(from).filter(r -> r.range != null).map(r -> r.range).sorted()
				.collect(Collectors.toList());
	}

	@Test
	public void job1_letvDownloadResolvesTheMmsidAndLandsInRangedParts() throws Exception {
		server.answer(0, 503);
		server.answer(1, 426);
		int before = server.requests().size();
		DownloadInfo info = addLetv("101", "101", true, 3);
		assertEquals(DownloadState.STARTED, info.state);
		assertTrue(dm.isDownloadExist("101"));
		awaitFinished(info);

		assertSameFile("101_mp4_350.mp4", info);
		String videofile = "/android/mindex.phtml?mod=minfo&ctl=videofile&act=index&mmsid=101&videoformat=&pcode=p1&version=5.0";
		String d = "/dispatch/%d/101_mp4_350.mp4";
		assertEquals(List.of(videofile, String.format(d, 0), String.format(d, 1), videofile, String.format(d, 0),
				String.format(d, 0), "/files/101_mp4_350.mp4"), uris(before).subList(0, 7));
		assertEquals(List.of("bytes=0-33333", "bytes=33333-66666", "bytes=66666-100000"), ranges(before));
		assertFalse(dm.isDownloadExist("101"));
		assertNull(dm.getDownloadInfo("101"));
		assertEquals(List.of("101:0", "101:1", "101:4"), broadcasts);
		assertEquals("Download complete", notice("101"));
	}

	@Test
	public void job2_plainDownloadFetchesItsOwnUrl() throws Exception {
		int before = server.requests().size();
		dm.addDownload("201", FILES + "plain.bin", out.getPath(), "plain.bin", 2);
		DownloadInfo info = track(dm.getDownloadInfo("201"));
		awaitFinished(info);
		assertSameFile("plain.bin", info);
		assertTrue(uris(before).stream().allMatch(u -> u.equals("/files/plain.bin")));
	}
}
