/*
 * Service that, once created, runs a thread that posts the same notification every 10 seconds
 * until the service is destroyed. createNotification builds a notification with the app icon and
 * the default sound, vibration and lights; tapping it opens WeiDian. It carries the chosen flags
 * over and posts under id 0, so each round replaces the previous one. onDestroy clears the
 * volatile flag that the thread reads before each wait.
 */
package com.star.weidian.Global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.star.weidian.WeiDian;

/**
 * 推送服务消息代码
 */

public class PushService extends Service {
    private Notification notification;
    private NotificationManager manager;
    private PendingIntent pi;
    private MyThread myThread;
    /**
     * Volatile so the worker thread sees the change made by onDestroy on the main thread.
     */
    private volatile boolean flag = true;

    /**
     * 创建通知
     */
    @SuppressWarnings("deprecation")
    private void createNotification()
    {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.defaults = Notification.DEFAULT_ALL;//设置默认声音和默认震动
        notification.flags = Notification.FLAG_AUTO_CANCEL;/*设置点击通知后,在通知栏中自动消失*/
        // Or-ing in FLAG_NO_CLEAR keeps FLAG_AUTO_CANCEL as well: the user cannot clear it from
        // the shade, but a tap still dismisses it.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;/*设置通知为持久状态，仅根据程序来取消*/


        Intent i = new Intent(getApplicationContext(),WeiDian.class);

        pi = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        // The flags are saved because the builder below creates a new Notification object; they
        // are or-ed back onto it afterwards.
        int flags = notification.flags;
        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setDefaults(notification.defaults)
                .setContentIntent(pi)
                .build();
        notification.flags |= flags;
        // A fixed id of 0 means every call updates one notification instead of stacking new ones.
        manager.notify(0, notification);
    }

    @Override
    public void onCreate()
    {
        System.out.println("oncreate()");
        myThread = new MyThread();/*定义一个线程，模拟推送的动作*/
        myThread.start();
        super.onCreate();
    }

    /**
     * 模拟请求
     *
     */
    private class MyThread extends Thread
    {
        @Override
        public void run()
        {
            // flag is checked only at the top of the loop. After onDestroy the thread can still
            // finish its sleep and post one more notification.
            while (flag)
            {
                //请求消息

                System.out.println("发送请求");
                try
                {
                    Thread.sleep(10 * 1000);

                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                createNotification();
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        flag = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        
        return null;
    }
}
