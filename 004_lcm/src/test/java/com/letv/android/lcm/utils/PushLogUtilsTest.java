/*
 * Checks that PushLogUtils writes to logcat only, until setSaveLog(true) makes it also append
 * timestamped lines to a file named for the day. That file sits under external storage in a folder
 * named for LetvPushManager.packageName. The first saved write also deletes older day files and
 * any file whose name is not a date.
 */
package com.letv.android.lcm.utils;

import static org.junit.Assert.*;

import android.os.Environment;

import com.letv.android.lcm.LetvPushManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushLogUtilsTest {

    @After
    public void stopSaving() {
        // The save flag is static, so it is turned off after each test.
        PushLogUtils.setSaveLog(false);
    }

    @Test
    public void savedLinesGoToTheDayFileAndOldFilesAreCleaned() throws Exception {
        LetvPushManager.packageName = RuntimeEnvironment.getApplication().getPackageName();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(),
                ".LogOfEUI/com.stv.stvpush/sdklog/" + LetvPushManager.packageName);
        dir.mkdirs();
        // Three files: an old day, a name that is not a date and a day two days back; the test
        // expects only the last one to survive.
        File old = new File(dir, "20000101");
        File stray = new File(dir, "notes.txt");
        File recent = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        for (File f : new File[] {old, stray, recent}) {
            f.createNewFile();
        }

        PushLogUtils.i("only to logcat");
        // Saving is still off, so nothing is written or cleaned yet.
        assertEquals(3, dir.list().length);
        PushLogUtils.setSaveLog(true);
        PushLogUtils.i("hello");
        PushLogUtils.e("world");

        // Index 1, because index 0 is the logcat-only line.
        assertEquals("hello", ShadowLog.getLogsForTag("PushSDK").get(1).msg);
        assertFalse(old.exists());
        assertFalse(stray.exists());
        // Every file but the recent one, which leaves only today's file.
        File[] left = dir.listFiles((d, name) -> !name.equals(recent.getName()));
        assertTrue(recent.exists());
        assertEquals(1, left.length);
        String text = new String(Files.readAllBytes(left[0].toPath()));
        // Each line is an eight-digit date, a space, HH:mm:ss, two spaces and the message, then a
        // newline.
        assertTrue(text, text.matches("\\d{8} \\d\\d:\\d\\d:\\d\\d  hello\n\\d{8} \\d\\d:\\d\\d:\\d\\d  world\n"));
    }
}
