/*
 * Tests the download center from request to file. It asks the play path for a video's rates,
 * reports them, queues the task, downloads the chosen file from a Hosts name and writes it to
 * disk, telling a registered observer at each step. The observer records each callback name and
 * the info's state in two parallel lists. follow advances virtual time by 1 s on each poll so that
 * scheduled steps run. The cases cover success, stop and resume, a missing file, missing rights, a
 * failed URL request and no network.
 */
package com.letv.android.client.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.letv.android.client.sdk.Hosts;
import com.letv.android.client.sdk.api.md.VodMediaDataTest;
import com.letv.android.client.sdk.download.control.DownloadCenter;
import com.letv.android.client.sdk.download.info.LeDownloadInfo;
import com.letv.android.client.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {
    /**
     * This is the shared VOD answer with isdownload set to 1 and the 1000 rate pointed at a file
     * path on a Hosts name, so the test server can serve the file.
     */
    private static final String DOWNLOADABLE = VodMediaDataTest.PLAY.replace("\"vid\"", "\"isdownload\":\"1\",\"vid\"")
            .replace("http://cdn/1000", "http://api.live.streamhost.example/files/v9-1000.mp4");
    /**
     * 5000 'v' characters: a new char array holds only NUL characters, and each one is replaced.
     */
    private static final String BODY = new String(new char[5000]).replace('\0', 'v');
    @Rule
    public final Hosts server = new Hosts();
    private final List<String> heard = new ArrayList<String>();
    private final List<Integer> states = new ArrayList<Integer>();
    private DownloadCenter center;

    private final LeDownloadObserver observer = new LeDownloadObserver() {
        private void hear(String what, LeDownloadInfo info) {
            heard.add(what);
            states.add(info.getState());
        }

        public void onDownloadStart(LeDownloadInfo info) {
            hear("start", info);
        }

        public void onDownloadProgress(LeDownloadInfo info) {
            hear("progress", info);
        }

        public void onDownloadStop(LeDownloadInfo info) {
            hear("stop", info);
        }

        public void onDownloadSuccess(LeDownloadInfo info) {
            hear("success", info);
        }

        public void onDownloadFailed(LeDownloadInfo info, String msg) {
            hear("failed " + msg, info);
        }

        public void onDownloadCancel(LeDownloadInfo info) {
            hear("cancel", info);
        }

        public void onDownloadInit(LeDownloadInfo info, String msg) {
            hear("init", info);
        }

        public void onDownloadWait(LeDownloadInfo info) {
            hear("wait", info);
        }

        public void onGetVideoInfoRate(LeDownloadInfo info, List<String> rates) {
            hear("rates " + rates, info);
        }
    };

    @Before
    public void setUp() {
        // setUp registers this test's observer with the center before each test.
        center = DownloadCenter.getInstances(RuntimeEnvironment.getApplication());
        center.registerDownloadObserver(observer);
    }

    private LeDownloadInfo download(String answer) throws Exception {
        // A null answer keeps whatever the play path was last set to, which the 500 case relies
        // on.
        if (answer != null)
            server.answer("/v1/mms/play", answer);
        LeDownloadInfo info = new LeDownloadInfo("uu1", "vu1");
        info.setUserKey("key1");
        center.downloadVideo(info);
        return info;
    }

    /**
     * Unlike Hosts.until on its own, each check first moves virtual time forward 1 s so that
     * delayed steps of the download get to run.
     */
    private static void follow(java.util.function.BooleanSupplier done) throws Exception {
        Hosts.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return done.getAsBoolean();
        });
    }

    @Test
    public void aVideoIsDownloadedToDisk() throws Exception {
        server.answer("/files/v9-1000.mp4", BODY);
        LeDownloadInfo info = download(DOWNLOADABLE);
        follow(() -> heard.contains("success"));
        assertEquals("vu1", server.requests("/v1/mms/play").get(0).params.get("vu"));
        assertEquals(BODY, new String(Files.readAllBytes(new File(info.getFileSavePath()).toPath())));
        // The first four callbacks must come in this order: init, the rates list, wait, then
        // start.
        assertEquals("[init, rates [350, 1000], wait, start]", heard.subList(0, 4).toString());
        assertEquals(LeDownloadObserver.DOWLOAD_STATE_SUCCESS, info.getState());
        // The file length equals the 5000 bytes served.
        assertEquals(5000, info.getFileLength());
    }

    @Test
    public void stopAndResumeReachTheEngine() throws Exception {
        server.answer("/files/v9-1000.mp4", BODY);
        // Holding the file path keeps the download open after start, so stop arrives mid-download.
        // After release, resume must finish the same file with the full body.
        server.hold("/files/v9-1000.mp4");
        LeDownloadInfo info = download(DOWNLOADABLE);
        follow(() -> heard.contains("start"));
        center.stopDownload(info);
        follow(() -> heard.contains("stop"));
        assertEquals(LeDownloadObserver.DOWLOAD_STATE_STOP, info.getState());
        server.release("/files/v9-1000.mp4");
        center.resumeDownload(info);
        follow(() -> heard.contains("success"));
        assertEquals(BODY, new String(Files.readAllBytes(new File(info.getFileSavePath()).toPath())));
    }

    @Test
    public void aFileTheServerDoesNotHaveFailsTheDownload() throws Exception {
        // No answer is set for the file path, and the download must fail with this message both in
        // the callback and in a toast.
        LeDownloadInfo info = download(DOWNLOADABLE);
        follow(() -> heard.stream().anyMatch(h -> h.startsWith("failed")));
        assertEquals("[init, rates [350, 1000], wait, start, failed download failed]", heard.toString());
        assertEquals(LeDownloadObserver.DOWLOAD_STATE_FAILED, info.getState());
        assertEquals("download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsFailTheDownloadWithTheirState() throws Exception {
        // The plain VOD answer has no isdownload field, which gives the no-permission state after
        // two callbacks.
        LeDownloadInfo noRight = download(VodMediaDataTest.PLAY);
        follow(() -> heard.size() == 2);
        assertEquals(LeDownloadObserver.DOWLOAD_STATE_NO_PERMISSION, noRight.getState());
        assertEquals("no permission to download", ShadowToast.getTextOfLatestToast());

        // A 500 from the play path fails the download, with URL request failed as the fourth
        // callback.
        server.answer("/v1/mms/play", 500, "");
        LeDownloadInfo failed = download(null);
        follow(() -> heard.size() == 4);
        assertEquals(LeDownloadObserver.DOWLOAD_STATE_URL_REQUEST_FAILED, failed.getState());
        assertEquals("failed URL request failed", heard.get(3));

        // With no active network, the download still ends as failed and shows the download failed
        // toast.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LeDownloadInfo broken = download(DOWNLOADABLE);
        follow(() -> heard.get(heard.size() - 1).startsWith("failed download"));
        assertEquals(LeDownloadObserver.DOWLOAD_STATE_FAILED, broken.getState());
        assertEquals("download failed", ShadowToast.getTextOfLatestToast());
    }
}
