/*
 * Static logging front end over android.util.Log that can also append each message to a per-day
 * file on external storage. sDebug gates all output, and sSaveLog adds the file write on top of
 * the logcat call. File writes go through log2File, which picks a file named after today's date.
 * The write that creates a new day's file also triggers a sweep that removes stray files and files
 * a week old. The tag and both switches are static, so setTag, setDebug and setSaveLog affect
 * every caller in the process.
 */
package com.letv.android.lcm.utils;

import android.os.Environment;
import android.util.Log;

import com.letv.android.lcm.LetvPushManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 打印日志工具类
 *
 */
public class PushLogUtils {

    /**
     * Tag for every logcat line; setTag replaces it.
     */
    private static String sTag = "PushSDK";
    /**
     * On by default; when off, neither logcat nor the file receives anything.
     */
    private static boolean sDebug = true;
    /**
     * Off by default; file output needs both this flag and sDebug.
     */
    private static boolean sSaveLog = false;

    /**
     * Lock object that serialises directory creation, file creation, the cleanup sweep and the
     * append across threads.
     */
    private static String sLogLock = "";

    public static void v(String msg) {
        if (sDebug) {
            Log.v(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        }
    }

    /**
     * Only the throwable's message goes to the file, without a stack trace; a null throwable still
     * reaches logcat with an empty message.
     */
    public static void w(Throwable tr) {
        if (sDebug) {
            Log.w(sTag, "", tr);
            if (null != tr && sSaveLog) {
                log2File(tr.getMessage());
            }
        }
    }

    public static void w(String msg, Throwable tr) {
        // Unlike the other variants, this one drops the call entirely when msg is null.
        if (sDebug && null != msg) {
            Log.w(sTag, msg, tr);
            if (sSaveLog) {
                if (null != tr) {
                    log2File(msg + "\n" + tr.getMessage());
                } else {
                    log2File(msg);
                }
            }
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(sTag, msg);
            if (sSaveLog) {
                log2File(msg);
            }
        } 
    }

    public static void e(Throwable tr) {
        if (sDebug) {
            Log.e(sTag, "", tr);
            if (null != tr && sSaveLog) {
                log2File(tr.getMessage());
            }
        } 
    }

    public static void e(String msg, Throwable tr) {
        if (sDebug) {
            Log.e(sTag, msg, tr);
            if (sSaveLog) {
                if (null != tr) {
                    log2File(msg + "\n" + tr.getMessage());
                } else {
                    log2File(msg);
                }
            }
        } 
    }

    /**
     * 输入到日志文件
     * 
     * @param log
     *            日志
     */
    private static void log2File(String log) {
        synchronized (sLogLock) {
            String path = getLogDir();
            if (null == path)
                return;
            File pathFile = new File(path);
            if (!pathFile.exists() || !pathFile.isDirectory()) {
                pathFile.mkdirs();
            }
            // One file per day, named with today's date as eight digits, which matches the length
            // test in handleLog.
            String file = formatTime(System.currentTimeMillis(), "yyyyMMdd");
            // getLogDir ends in a slash, so plain concatenation yields a path inside the
            // directory.
            File f = new File(path + file);
            saveFile(log, f);
        }
    }

    /**
     * @param str
     *            写入文件的内容
     * @param file
     *            文件对象
     */
    private static void saveFile(String str, File file) {
        FileWriter fw = null;
        try {
            // Cleanup runs only when the file had to be created, not on every write.
            if (!file.exists()) {
                file.createNewFile();
                handleLog();
            }
            // Opened in append mode and closed after each line, so no writer stays open between
            // calls.
            fw = new FileWriter(file, true);
            fw.write(formatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "  " + str
                    + "\n");
        } catch (IOException e) {
            Log.e(sTag, "", e);
        } finally {
            if (null != fw) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    Log.e(sTag, "", e);
                }
            }
        }
    }

    /**
     * 自动清理只保留最近一周的日志
     */
    private static void handleLog() {
        String logDir = getLogDir();
        if (null == logDir)
            return;
        File f = new File(logDir);
        if (!f.exists()) {
            return;
        }
        if (!f.isDirectory())
            return;
        File[] fs = f.listFiles();
        if (null == fs)
            return;
        for (File temp : fs) {
            String fileName = temp.getName();
            // A name that is not 8 characters long cannot be a yyyyMMdd log, so the file is
            // deleted.
            if (null == fileName || 8 != fileName.length()) {
                // 文件名长度不对，很可能不是日志文件，删除了吧
                temp.delete();
                continue;
            }
            // An 8-character name that fails to parse returns null, and the file is kept.
            Date d = parseTime(fileName, "yyyyMMdd");
            if (null == d) {
                continue;
            }
            long time = d.getTime();
            if (0 == time) {
                temp.delete();
                continue;
            }
            // Seven days is 604,800,000 ms, which fits in an int. The file date parses to
            // midnight, so a file dated seven days back is deleted at any time on the seventh day
            // after it, while the six days before today are kept.
            if (System.currentTimeMillis() - time >= 7 * 24 * 60 * 60 * 1000) {
                temp.delete();
                continue;
            }
        }
    }

    /**
     * Returns null when external storage is not mounted, which turns both file writing and cleanup
     * into no-ops. The path ends in LetvPushManager.packageName, giving each app its own folder.
     */
    private static String getLogDir() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory() + "/.LogOfEUI/com.stv.stvpush/sdklog/"
                    + LetvPushManager.packageName + "/";
        } else {
            return null;
        }
    }

    private static String formatTime(long time, String template) {
        // A new SimpleDateFormat is made for each call, since that class keeps mutable state and
        // cannot be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * Returns null after logging a parse failure, and handleLog treats that result as a file to
     * keep.
     */
    private static Date parseTime(String time, String template) {
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.CHINA);
        Date ret = null;
        try {
            ret = format.parse(time);
        } catch (ParseException e) {
            Log.e(sTag, "", e);
        }
        return ret;
    }

    /**
     * 设置Log log tag
     * 
     * @param tag
     *            log tag
     */
    public static void setTag(String tag) {
        sTag = tag;
    }

    /**
     * 设置开启debug，默认为开启
     * 
     * @param debug
     *            是否开启
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setSaveLog(boolean save) {
        sSaveLog = save;
    }
}
