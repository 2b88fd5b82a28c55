/*
 * Schedules and cancels repeating starts of a service through AlarmManager. Both methods build the
 * same PendingIntent (same class, action and request code 0). That match is how stopPollingService
 * finds the alarm set by startPollingService.
 */
package com.star.weidian.Global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/***********
 * 轮询机制工具类
 **************/
public class PollingUtils {
    /*
     * 开启轮询服务
     */
    public static void startPollingService(Context context, Class<?> cls,
                                           String action, int seconds) {
        //获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras. The first
        // alarm fires at the current elapsed time, so right away, then every seconds*1000 ms (60
        // gives 60000). ELAPSED_REALTIME does not wake a sleeping device.
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //触发服务的起始时间
        long triggerAtTime = SystemClock.elapsedRealtime();

        //使用系统AlarmManager服务执行轮询任务
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                triggerAtTime, seconds * 1000, pending);
    }

    /*
     * 停止轮询服务
     */
    public static void stopPollingService(Context context, Class<?> cls,
                                          String action) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // The class and action must match the start call for cancel to find the alarm. With a
        // mismatch, nothing is cancelled.
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        /* 取消AlarmManager的定时服务 */
        manager.cancel(pending);
    }
}
