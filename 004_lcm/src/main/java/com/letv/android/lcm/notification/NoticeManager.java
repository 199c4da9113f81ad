/*
 * Turns a push message's JSON payload into a NotificationInfo and posts it as a system
 * notification. sendNotification drives the build in this order: buildIcon sets the large and
 * small icons, buildProperties picks the sound, vibration and light defaults, and
 * buildContentIntent attaches a broadcast that fires on tap. Title, text, time and auto-cancel are
 * then set before the notification is built, and afterwards the status bar icon is written into it
 * by reflection. The message id, cast to int, is both the notification id and the PendingIntent
 * request code. The small icon id sits in a static field that each buildIcon call overwrites.
 */
package com.letv.android.lcm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.letv.android.lcm.utils.Constants;
import com.letv.android.lcm.utils.PushLogUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知栏展示管理
 *
 */
public class NoticeManager {

    /**
     * Single shared instance created lazily by getInstance; the constructor does not keep the
     * context it is given.
     */
    private static NoticeManager sInstance;

    private NoticeManager(Context context) {
    }

    

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return
     * that same object whatever context they pass.
     */
    public synchronized static NoticeManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new NoticeManager(context);
        }
        return sInstance;
    }

    /**
     * Absent keys give empty strings and zero ints through optString and optInt, so a payload
     * without "type" or "action" leaves both at 0. If msg is not valid JSON, the constructor
     * throws before any setter runs, the error is logged, and an empty NotificationInfo is
     * returned with even its message id unset.
     */
    public NotificationInfo parseNotifationInfo(long msgId, String msg) {
        NotificationInfo info = new NotificationInfo();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (null != jsonObject) {
                info.setMsgId(msgId);
                info.setTitle(jsonObject.optString("title"));
                info.setDesc(jsonObject.optString("desc"));
                info.setNoticeType(jsonObject.optInt("type"));
                info.setSoundUri(jsonObject.optString("sound_uri"));
                info.setAction(jsonObject.optInt("action"));
                info.setIntentUri(jsonObject.optString("intent_uri"));
                info.setWebUri(jsonObject.optString("web_uri"));
                info.setWebIcon(jsonObject.optString("icon_uri"));
                info.setScheme(jsonObject.optString("scheme_uri"));
            }
        } catch (JSONException e) {
            PushLogUtils.e(e);
        }

        return info;
    }

    /**
     * 状态栏图标
     */
    private static final String STATUSBAR_NOTIFICATION_ICON =
            "ic_lepush_statusbar_notification";
    /**
     * 状态栏图标
     */
    private static final String PUSH_ICON = "ic_lepush_small_notification";
    
    /**
     * Resolved small-icon resource id, overwritten on every buildIcon call and shared by all
     * callers.
     */
    private static int mPushSmallIcon;

    /**
     * 显示推送消息
     */
    public static void sendNotification(Context context, NotificationInfo info) {
        NotificationManager manger =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        // 展开的大图标
        buildIcon(context, builder, info);
        // 通知栏显示方式
        buildProperties(info, builder);
        // 铃声
        if (null != info.getSoundUri()) {
            Uri soundUri = Uri.parse(info.getSoundUri());
            builder.setSound(soundUri);
        }
        // 点击时处理
        buildContentIntent(context, info, builder);

        builder.setTicker(info.getTitle());
        builder.setContentTitle(info.getTitle());

        // Falls back to the title when the description is null or empty, so the second line
        // repeats the title instead of staying blank.
        if (info.getDesc() != null && !info.getDesc().equals("")) {
            builder.setContentText(info.getDesc());
        } else {
            builder.setContentText(info.getTitle());
        }

        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        // Everything set on the builder must come before this call, because later builder changes
        // do not reach the Notification object returned here.
        Notification notification = builder.getNotification();

        // 小图标
        int statusbar_notification_icon = context.getResources().getIdentifier(
                STATUSBAR_NOTIFICATION_ICON, "drawable", context.getPackageName());
        // getIdentifier returns 0 when the app ships no drawable with that name, and the app's own
        // icon id is used instead; if the package lookup also fails, the id stays 0.
        if (0 == statusbar_notification_icon) {
            try {
                android.content.pm.ApplicationInfo applicationInfo =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                statusbar_notification_icon = applicationInfo.icon;
            } catch (NameNotFoundException e) {
                PushLogUtils.e(e);
            }
        }

        // The result only feeds the log line below; when the write fails, the small icon set in
        // buildIcon stays in place.
        boolean setNotificationIcon =
                setNotificationIcon(notification, statusbar_notification_icon);
        PushLogUtils.i("setNotificationIcon: " + setNotificationIcon);
        // The id is the low 32 bits of the message id, and posting again with an id that is
        // already shown replaces that notification.
        manger.notify((int) info.getMsgId(), notification);
    }

    /**
     * 创建大图标
     * 
     * @param context
     * @param builder
     * @param info
     */
    @SuppressWarnings("deprecation")
    public static void buildIcon(Context context, Notification.Builder builder,
            NotificationInfo info) {
        // A bitmap already on the info wins; parseNotifationInfo never sets one, so messages built
        // from JSON alone use the app icon.
        if (null != info.getBitmap()) {
            builder.setLargeIcon(info.getBitmap());
        } else {
            try {
                Drawable dw =
                        context.getPackageManager().getApplicationIcon(context.getPackageName());
                Bitmap bitmap;
                // A BitmapDrawable's bitmap is reused directly; any other drawable type is
                // rasterised in the branch below.
                if (dw instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) dw;
                    bitmap = bd.getBitmap();
                } else {
                    // An adaptive or vector icon is drawn into a bitmap of its own size.
                    bitmap = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                    // Bounds must be set before draw, since a drawable's bounds start as an empty
                    // rectangle and it would paint nothing.
                    dw.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    dw.draw(new Canvas(bitmap));
                }
                builder.setLargeIcon(bitmap);
            } catch (NameNotFoundException e) {
                PushLogUtils.e(e);
            }
        }
        
        // Same lookup-then-fallback as for the status bar icon in sendNotification, but for a
        // different drawable name.
        mPushSmallIcon = context.getResources().getIdentifier(
                PUSH_ICON, "drawable", context.getPackageName());
        
        if (mPushSmallIcon == 0) {           
            try {
                android.content.pm.ApplicationInfo applicationInfo =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                mPushSmallIcon = applicationInfo.icon;
            } catch (NameNotFoundException e) {
                PushLogUtils.e(e);
            }
        }
        
        builder.setSmallIcon(mPushSmallIcon);
    }

    /**
     * 创建通知栏显示方式
     * 
     * @param info
     * @param builder
     */
    public static void buildProperties(NotificationInfo info, Notification.Builder builder) {
        // Types 1 to 7 match the bit pattern of the defaults, where sound is 1, vibrate is 2 and
        // lights is 4, so type 5 gives sound plus lights and type 7 gives all three; -1 equals
        // DEFAULT_ALL. Any other value, including 0 from a missing "type" key, sets no defaults.
        switch (info.getNoticeType()) {
            case -1:
                builder.setDefaults(Notification.DEFAULT_ALL);
                break;
            case 1:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;
            case 2:
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;
            case 3:
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                break;
            case 4:
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                break;
            case 5:
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                break;
            case 6:
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                break;
            case 7:
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS);
                break;
        }
    }

    /**
     * 创建点击时处理
     * 
     * @param info
     * @param builder
     */
    public static void buildContentIntent(Context context, NotificationInfo info,
            Notification.Builder builder) {
        // A null info leaves the builder without a content intent.
        if (null == info) {
            return;
        }
        // A tap sends a broadcast rather than opening an activity, and only receivers whose filter
        // declares both this action and this category get it.
        Intent intent = new Intent(Constants.ACTION_CLICK_NOTIFICATION);
        intent.addCategory(Constants.PUSH_PKG);
        intent.putExtra(Constants.EXTRA_MSG_ID, info.getMsgId());
        intent.putExtra(Constants.EXTRA_PKG, context.getPackageName());
        intent.putExtra(Constants.EXTRA_ACTION, info.getAction());
        // Only the URI that matches the action travels as an extra, and only when it is non-empty;
        // action 0 or any unknown value sends just the id, package and action.
        switch (info.getAction()) {
            case 1:
                if (!TextUtils.isEmpty(info.getIntentUri()))
                    intent.putExtra("intent_uri", info.getIntentUri());
                break;
            case 2:
                if (!TextUtils.isEmpty(info.getWebUri()))
                    intent.putExtra("web_uri", info.getWebUri());
                break;
            case 3:
                if (!TextUtils.isEmpty(info.getScheme()))
                    intent.putExtra("scheme_uri", info.getScheme());
                break;
        }
        // Using the message id as the request code keeps one PendingIntent per message, and
        // FLAG_UPDATE_CURRENT refreshes the extras when an id is reused, so a replaced
        // notification carries the new payload.
        PendingIntent contentIntent =
                PendingIntent.getBroadcast(context, (int) info.getMsgId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
    }

    /**
     * 取消通知
     * 
     * @param context
     * @param noticeId
     */
    public static void cancel(Context context, int noticeId) {
        // A null context makes this a no-op.
        if (null != context) {
            NotificationManager manger =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manger.cancel(noticeId);
        }
    }

    /**
     * Writes iconId into a Notification field named "notificationIcon" by reflection and reports
     * whether the write happened. If no such field exists, NoSuchFieldException lands in the
     * Throwable branch without logging and false is returned; only access and argument errors are
     * logged.
     */
    public static boolean setNotificationIcon(Notification notification, int iconId) {
        boolean result = false;
        Class<?> notifyClass = notification.getClass();
        try {
            Field fld = notifyClass.getDeclaredField("notificationIcon");
            fld.setAccessible(true);
            fld.setInt(notification, iconId);
            result = true;
        } catch (IllegalAccessException e) {
            PushLogUtils.e(e);
        } catch (IllegalArgumentException e) {
            PushLogUtils.e(e);
        } catch (Throwable e) {
            // nothing to do
        }

        return result;
    }

}
