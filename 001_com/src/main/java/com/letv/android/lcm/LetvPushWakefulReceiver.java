/*
 * Forwards each received push broadcast to the one service in this package that answers
 * RECEIVE_MSG_ACTION, holding a partial wake lock while it runs. onReceive copies the intent, tags
 * it with a fresh id, starts the service and stores the lock under that id. The service must later
 * pass the same intent to completeWakefulIntent, which looks up the id and releases the lock. Both
 * sides share the static map and use it as their lock.
 */
package com.letv.android.lcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;
import android.util.SparseArray;

import java.util.List;

/**
 * 接收推送服务的消息广播, 持唤醒锁启动应用中LetvPushBaseIntentService的子类
 * (应用以RECEIVE_MESSAGE的intent-filter声明该service), 处理完由completeWakefulIntent释放
 */
public class LetvPushWakefulReceiver extends BroadcastReceiver {
    private static final String TAG = "LetvPushWakefulReceiver";
    private static final String EXTRA_WAKE_LOCK_ID = "com.letv.android.lcm.wakelockid";
    /**
     * Holds the locks by id. nextId starts at 1, so 0, the default when the extra is missing,
     * never matches a stored lock and such an intent releases nothing.
     */
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent query = new Intent(LetvPushConstants.RECEIVE_MSG_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            DebugLog.log(TAG, "no LetvPushBaseIntentService declared for " + LetvPushConstants.RECEIVE_MSG_ACTION);
            return;
        }
        // When several services match, only the first one resolved gets the message.
        ServiceInfo info = services.get(0).serviceInfo;
        Intent service = new Intent(intent).setClassName(info.packageName, info.name);
        synchronized (activeWakeLocks) {
            int id = nextId++;
            service.putExtra(EXTRA_WAKE_LOCK_ID, id);
            // If the service could not be started, no lock is taken, so nothing is left waiting
            // for a release that would never come.
            if (context.startService(service) == null) {
                return;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "letvpush:" + id);
            wakeLock.setReferenceCounted(false);
            // The 60 s timeout frees the lock even if completeWakefulIntent is never called.
            // Because the lock is not reference counted, one release ends it.
            wakeLock.acquire(60 * 1000);
            activeWakeLocks.put(id, wakeLock);
        }
    }

    /** Releases the wake lock taken for this intent, if it holds one. */
    public static void completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
            activeWakeLocks.remove(id);
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }
}
