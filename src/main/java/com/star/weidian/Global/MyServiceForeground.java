/*
 * Runs as a foreground service. When created, it builds one notification that opens WeiDian when
 * tapped. On Android 8.0 and later it registers a high-importance channel named "foreground", then
 * promotes itself to the foreground with id 1. onBind throws, so clients can start this service
 * but cannot bind to it.
 */
package com.star.weidian.Global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class MyServiceForeground extends Service {
    public MyServiceForeground() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call that reaches here fails with this exception, so the service can
        // only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //设置service为前台服务
        //创建Notification
        Intent notificationIntent = new Intent(this, WeiDian.class);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, 0);
        //使用兼容版本
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "foreground");
        // The builder's channel id "foreground" matches the channel created below. On 8.0 and
        // later a notification needs an existing channel, and the channel is created before
        // startForeground posts it.
        Notification notification = builder
                .setSmallIcon(R.mipmap.weidianlogo)
                .setContentTitle("新增配送订单")
                .setWhen(System.currentTimeMillis())
                .setContentText("这是内容")
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager mnm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older versions skip this block and post
        // the notification without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("foreground", "foregroundName", importance);
            mnm.createNotificationChannel(mChannel);
        }
        //设置进前台
        startForeground(1, notification);
    }
}
