/*
 * Runs the download engine end to end under Robolectric. A VideoApiServer serves random files from
 * a temp folder, the manager singleton is rebuilt by reflection before each test, and a receiver
 * collects vid:status broadcasts. Tests add downloads and poll with await while draining the main
 * looper. They then compare the landed file with the served one and inspect request uris, Range
 * headers, saved rows and notifications. tearDown removes everything and waits on every downloader
 * task seen, since a leftover task on AsyncTask's serial queue would hold up the next test.
 */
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
		// Sizes grow by 7919 per file: 100001, 107920, 115839, 123758 and 131677 bytes. The seeded
		// Random makes the contents the same on every run.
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
		app = RuntimeEnvironment.getApplication();
		dm = newManager();
		out = new File(app.getFilesDir(), "downloads");
		out.mkdirs();
		// The server is shared by all tests, so this undoes a byte limit or sizeless mode that an
		// earlier test set.
		server.limit(0);
		server.sizeless(false);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast is kept as vid:status, with -1 for a missing extra.
				broadcasts.add(intent.getIntExtra(LetvSDKDownUtils.DownLoad.VID, -1) + ":"
						+ intent.getIntExtra(LetvSDKDownUtils.DownLoad.STATUS, -1));
			}
		}, new IntentFilter(LetvSDKDownUtils.LETV_SDK_TO_DOWNLOAD), Context.RECEIVER_NOT_EXPORTED);
	}

	/** Ends what a test left running, so the next one starts on a free task queue. */
	@After
	public void tearDown() {
		// Picks up downloaders started since they were last tracked, so the wait below covers them
		// too.
		for (DownloadInfo info : dm.downloadMaps.values()) {
			track(info);
		}
		dm.removeAllDownload();
		await(() -> tasks.stream().allMatch(t -> t.getStatus() == AsyncTask.Status.FINISHED));
	}

	DownloadManager newManager() throws Exception {
		// Clears the private static mInstance so getInstance builds a new manager, which reads
		// saved downloads back as a fresh process would.
		Field f = DownloadManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		return DownloadManager.getInstance(app);
	}

	DownloadInfo track(DownloadInfo info) {
		// Each task is kept once; tearDown waits on this list.
		if (info.downloader != null && !tasks.contains(info.downloader)) {
			tasks.add(info.downloader);
		}
		return info;
	}

	DownloadInfo addLetv(String id, String mmsid, boolean hd, int threads) {
		// The url is empty, so the engine must find the file from the mmsid through the videofile
		// and dispatch requests.
		dm.addDownloadLetv(id, "", out.getPath(), id + ".mp4", threads, mmsid, hd, "p1", "5.0");
		return track(dm.getDownloadInfo(id));
	}

	static void await(BooleanSupplier done) {
		// Polls every 20 ms for up to 30 seconds, idling the main looper each round so posted
		// callbacks run. The final idle delivers what the last background step posted.
		long end = System.currentTimeMillis() + 30_000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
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
		// Waits for the task as well as the state, so whatever the task does after reaching
		// FINISHED has run before files and broadcasts are checked.
		await(() -> info.state == DownloadState.FINISHED && track(info).downloader.getStatus() == AsyncTask.Status.FINISHED);
	}

	void awaitEnded(DownloadInfo info) {
		await(() -> info.downloader.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** With the server giving limit bytes an answer, each part stops after its first answer. */
	DownloadInfo stalled(String id, String mmsid) {
		// A 100001-byte file in two parts gives 0-50000 and 50001-100000. One 10000-byte answer
		// each leaves 20000 bytes, and resume starts at 10000 and 60001.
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
		// Reads the notice by the tag and id 0 that NotifyManage posts under.
		Notification n = shadowOf(nm).getNotification(id, 0);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	DownloadInfo saved(String id) {
		return new DownloadDBUtil(app.getContentResolver()).getDownloadInfo(id);
	}

	List<String> uris(int from) {
		// Skips the first from requests, so a test sees only its own requests on the shared
		// server.
		return server.requests().stream().skip(from).map(r -> r.uri).collect(Collectors.toList());
	}

	List<String> ranges(int from) {
		// Keeps only ranged requests, sorted, because parts run in parallel and arrive in any
		// order.
		return server.requests().stream().skip(from).filter(r -> r.range != null).map(r -> r.range).sorted()
				.collect(Collectors.toList());
	}

	@Test
	public void job1_letvDownloadResolvesTheMmsidAndLandsInRangedParts() throws Exception {
		// The scripted dispatch failures lead to the uri sequence checked below: videofile,
		// dispatch 0 then 1, a second videofile, dispatch 0 twice, then the file.
		server.answer(0, 503);
		server.answer(1, 426);
		int before = server.requests().size();
		// HD is asked for, but 101 is served only as mp4_350, and that file must land.
		DownloadInfo info = addLetv("101", "101", true, 3);
		// The first download is already STARTED when the add call returns.
		assertEquals(DownloadState.STARTED, info.state);
		assertTrue(dm.isDownloadExist("101"));
		awaitFinished(info);

		assertSameFile("101_mp4_350.mp4", info);
		String videofile = "/android/mindex.phtml?mod=minfo&ctl=videofile&act=index&mmsid=101&videoformat=&pcode=p1&version=5.0";
		String d = "/dispatch/%d/101_mp4_350.mp4";
		assertEquals(List.of(videofile, String.format(d, 0), String.format(d, 1), videofile, String.format(d, 0),
				String.format(d, 0), "/files/101_mp4_350.mp4"), uris(before).subList(0, 7));
		// Three parts of 100001 bytes: 0-33333 and 33334-66667 hold 33334 bytes each, and
		// 66668-100000 takes the remaining 33333.
		assertEquals(List.of("bytes=0-33333", "bytes=33334-66667", "bytes=66668-100000"), ranges(before));
		// A finished download leaves the manager's map entirely.
		assertFalse(dm.isDownloadExist("101"));
		assertNull(dm.getDownloadInfo("101"));
		assertEquals(List.of("101:0", "101:1", "101:4"), broadcasts);
		assertEquals("Download complete", notice("101"));
	}

	@Test
	public void job1_dispatchAnswerIsTriedAgainAfterTwoFailures() throws Exception {
		server.answer(0, 200, 503, 503);
		int before = server.requests().size();
		// Id 131 fetches mmsid 101, so a download id need not match its mmsid.
		DownloadInfo info = addLetv("131", "101", false, 2);
		awaitFinished(info);
		assertSameFile("101_mp4_350.mp4", info);
		// the third try gets the answer, so the mmsid is not resolved a second time
		assertEquals(1, uris(before).stream().filter(u -> u.startsWith("/android/")).count());
	}

	@Test
	public void job2_plainDownloadFetchesItsOwnUrl() throws Exception {
		int before = server.requests().size();
		// A plain download carries its own url, and every request goes straight to that file, with
		// no videofile or dispatch step.
		dm.addDownload("201", FILES + "plain.bin", out.getPath(), "plain.bin", 2);
		DownloadInfo info = track(dm.getDownloadInfo("201"));
		awaitFinished(info);
		assertSameFile("plain.bin", info);
		assertTrue(uris(before).stream().allMatch(u -> u.equals("/files/plain.bin")));
	}

	@Test
	public void job3_secondDownloadWaitsForTheFirst() throws Exception {
		DownloadInfo first = addLetv("301", "101", false, 2);
		DownloadInfo second = addLetv("302", "103", false, 2);
		// Only one download runs at a time; the second is queued as TOSTART both in memory and in
		// its saved row.
		assertEquals(DownloadState.TOSTART, second.state);
		assertEquals(DownloadState.TOSTART, saved("302").state);
		awaitFinished(first);
		awaitFinished(second);
		assertSameFile("101_mp4_350.mp4", first);
		assertSameFile("103_mp4_350.mp4", second);
		// 302 is queued before 301 finishes, and it starts only after 301 ends.
		assertEquals(List.of("301:0", "301:1", "302:0", "301:4", "302:1", "302:4"), broadcasts);
	}

	@Test
	public void job4_pausedDownloadResumesFromItsSavedParts() throws Exception {
		DownloadInfo info = stalled("401", "101");
		// The pause keeps the 20000 bytes in the saved row, so resume asks only for the remaining
		// ranges.
		dm.pauseDownload("401");
		awaitEnded(info);
		DownloadInfo row = saved("401");
		assertEquals(DownloadState.STOPPED, row.state);
		assertEquals(20_000, row.downloaded);
		assertEquals("Paused", notice("401"));

		server.limit(0);
		int before = server.requests().size();
		dm.resumeDownload("401");
		assertEquals(DownloadState.STARTED, track(info).state);
		awaitFinished(info);
		assertSameFile("101_mp4_350.mp4", info);
		assertEquals(List.of("bytes=10000-50000", "bytes=60001-100000"), ranges(before));
		assertEquals(List.of("401:0", "401:1", "401:2", "401:1", "401:4"), broadcasts);
	}

	@Test
	public void job4_pauseAllStopsEveryDownloadAndStartAllQueuesThemAgain() throws Exception {
		DownloadInfo first = stalled("411", "101");
		DownloadInfo second = addLetv("412", "103", false, 2);
		// pauseAll stops the running download and also marks the queued one STOPPED.
		dm.pauseAll();
		awaitEnded(first);
		assertEquals(DownloadState.STOPPED, saved("411").state);
		assertEquals(DownloadState.STOPPED, saved("412").state);

		server.limit(0);
		// startAll starts the first again and queues the second as TOSTART with a Waiting notice.
		dm.startAll();
		assertEquals(DownloadState.STARTED, track(first).state);
		assertEquals(DownloadState.TOSTART, saved("412").state);
		assertEquals("Waiting", notice("412"));
		awaitFinished(first);
		awaitFinished(second);
		assertSameFile("103_mp4_350.mp4", second);
	}

	@Test
	public void job5_removeDeletesFilesAndRowsAndTheQueueMovesOn() throws Exception {
		DownloadInfo first = stalled("501", "101");
		DownloadInfo second = addLetv("502", "103", false, 2);
		File file = new File(first.fileDir, first.fileName);
		assertTrue(file.exists());
		// Removal deletes the partial file at once and lets the queued download start; the await
		// below sees that download stall at 20000.
		dm.removeDownload("501");
		assertFalse(file.exists());
		assertFalse(dm.isDownloadExist("501"));
		assertTrue(dm.isDownloadExist("502"));
		await(() -> track(second).downloaded == 20_000);
		assertEquals(DownloadState.STARTED, second.state);
		dm.removeAllDownload();
		assertFalse(dm.isDownloadExist("502"));
		// removeAllDownload empties the in-memory map at once; once both tasks end, neither table
		// holds a row.
		assertTrue(dm.downloadMaps.isEmpty());
		awaitEnded(first);
		awaitEnded(second);
		assertEquals(0, count("thread_info") + count("download_info"));
	}

	int count(String table) {
		// Queries the provider by table name with no selection, so the count covers every row.
		android.database.Cursor c = app.getContentResolver().query(
				android.net.Uri.parse("content://com.letv.android.client.provider.letvloader.sdk/" + table), null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void job6_newManagerReloadsAndRestartsTheStartedDownload() throws Exception {
		DownloadInfo first = stalled("601", "101");
		addLetv("602", "103", false, 2);
		// errorPauseAll ends the running task but leaves its saved state STARTED, unlike pauseAll,
		// which saves STOPPED.
		dm.errorPauseAll();
		awaitEnded(first);
		assertEquals(DownloadState.STARTED, saved("601").state);

		server.limit(0);
		int before = server.requests().size();
		// The rebuilt manager reads both rows back, restarts 601 from its saved parts and keeps
		// 602 waiting.
		dm = newManager();
		DownloadInfo reloaded = track(dm.getDownloadInfo("601"));
		DownloadInfo waiting = dm.getDownloadInfo("602");
		assertEquals(DownloadState.TOSTART, waiting.state);
		awaitFinished(reloaded);
		awaitFinished(waiting);
		assertSameFile("101_mp4_350.mp4", reloaded);
		assertSameFile("103_mp4_350.mp4", waiting);
		// Checks only that the two resume ranges, from 10000 and 60001, were asked for.
		assertTrue(ranges(before).containsAll(List.of("bytes=10000-50000", "bytes=60001-100000")));
	}

	@Test
	public void job7_lostNetworkEndsTheDownloadAsErrorAndStartsNoOther() throws Exception {
		DownloadInfo first = stalled("701", "101");
		DownloadInfo second = addLetv("702", "103", false, 2);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the running download ends as ERROR with the Paused notice, and
		// the queued one stays TOSTART; refresh after the network returns finishes both.
		shadowOf(cm).setActiveNetworkInfo(null);
		awaitEnded(first);
		assertEquals(DownloadState.ERROR, first.state);
		assertEquals(DownloadState.ERROR, saved("701").state);
		assertEquals(DownloadState.TOSTART, second.state);
		assertEquals("Paused", notice("701"));

		shadowOf(cm).setActiveNetworkInfo(network);
		server.limit(0);
		dm.refresh();
		awaitFinished(track(first));
		awaitFinished(track(second));
		assertSameFile("101_mp4_350.mp4", first);
	}

	@Test
	public void job7_reloadedErrorDownloadCountsAsStartedAndRefreshStartsTheQueue() throws Exception {
		DownloadInfo first = stalled("721", "101");
		addLetv("722", "103", false, 2);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		awaitEnded(first);
		shadowOf(cm).setActiveNetworkInfo(network);
		server.limit(0);
		// holds AsyncTask's serial executor, so no downloader runs before the asserts
		CountDownLatch hold = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				try {
					// Waits at most ten seconds, so a failing assert before countDown cannot block
					// the queue for good.
					hold.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		dm = newManager();
		// A reloaded ERROR row comes back as STARTED; removing it and calling refresh moves 722 to
		// STARTED.
		assertEquals(DownloadState.STARTED, track(dm.getDownloadInfo("721")).state);
		dm.removeDownload("721");
		dm.refresh();
		DownloadInfo second = track(dm.getDownloadInfo("722"));
		assertEquals(DownloadState.STARTED, second.state);
		hold.countDown();
		awaitFinished(second);
		assertSameFile("103_mp4_350.mp4", second);
	}

	@Test
	public void job7_serverWithoutFileSizeLeavesTheDownloadUnfinished() {
		// With no file size from the server the download stops, its row is STOPPED, and no file is
		// left.
		server.sizeless(true);
		DownloadInfo info = addLetv("711", "101", false, 2);
		awaitEnded(info);
		assertEquals(DownloadState.STOPPED, saved("711").state);
		assertFalse(new File(info.fileDir, info.fileName).exists());
	}

	@Test
	public void job8_fileBuilderWritesTheLengthAndCallsBack() throws Exception {
		File file = new File(out, "built");
		CountDownLatch done = new CountDownLatch(1);
		// Only the success callback releases the latch, so an error shows as the ten-second await
		// returning false.
		new FileBuilder(file, 2500, new FileBuilder.CreateFileListener() {
			public void sucess() {
				done.countDown();
			}

			public void error() {
			}
		}).createFile();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(2500, file.length());
	}

	@Test
	public void hdDownloadTakesTheMp41000Stream() throws Exception {
		// mmsid 102 is served in both formats, so an HD request lands the mp4_1000 file.
		DownloadInfo info = addLetv("121", "102", true, 2);
		awaitFinished(info);
		assertSameFile("102_mp4_1000.mp4", info);
	}

	@Test
	public void databaseKeepsEveryFieldAndDropsOnlyCompleteRows() {
		DownloadDBUtil db = new DownloadDBUtil(app.getContentResolver());
		// The nine-argument constructor, so the mmsid, HD flag, pcode and version columns are all
		// checked on the way back.
		DownloadInfo partial = new DownloadInfo("1", "u", "f", "d", 2, "9", true, "p", "v");
		partial.total = 100;
		partial.downloaded = 40;
		db.insertDownload(partial);
		db.insertPart(partial, new com.letv.android.client.loader.domain.PartInfo(0, 50));
		DownloadInfo complete = new DownloadInfo("2", "u", "f", "d", 1);
		// A row with downloaded equal to total and FINISHED is left out by getAllDownloadInfo; the
		// other two come back in insertion order.
		complete.total = complete.downloaded = 100;
		complete.state = DownloadState.FINISHED;
		db.insertDownload(complete);
		db.insertDownload(new DownloadInfo("3", "u", "f", "d", 1));

		List<DownloadInfo> kept = db.getAllDownloadInfo();
		assertEquals(List.of("1", "3"), kept.stream().map(i -> i.id).collect(Collectors.toList()));
		DownloadInfo back = kept.get(0);
		assertEquals(List.of("9", true, "p", "v", 40L, 100L, DownloadState.TOSTART),
				List.of(back.mmsid, back.isHd, back.pcode, back.version, back.downloaded, back.total, back.state));
		// The part read back points to the same DownloadInfo object it was loaded with.
		assertEquals(List.of(0L, 50L, back), List.of(back.parts[0].firstByte, back.parts[0].lastByte, back.parts[0].info));
		// The manager counts the same two unfinished rows.
		assertEquals(2, dm.getUnFinishNum());
	}
}
