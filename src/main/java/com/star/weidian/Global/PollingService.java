/*
 * Background service that compares server order counts for the saved town against counts kept in
 * SharedPreferences, and posts a foreground notification when they grow. onCreate reads the town
 * id and name and puts the service in the foreground with a startup notice. Each onStartCommand
 * with a network connection launches a PollingThread. The thread waits 30 seconds and checks the
 * send-order count, then waits 60 more seconds and checks the deliver-order count. The first count
 * seen is only stored; a later higher count is stored and reported with the difference through
 * CreateNotification.
 */
package com.star.weidian.Global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class PollingService extends Service {
    /**
     * Shared by every polling thread for both count requests, and only element 0 of each result is
     * used.
     */
    final DataReturn turn = new DataReturn();
    public static final String ACTION = "com.star.weidian.Global.PollingService";
    int count = 0;

    //在onCreate中读取，服务创建前无法访问SharedPreferences
    SharedPreferences preferences;
    /**
     * Used as the last path segment of both count requests. It is the empty string when none has
     * been saved.
     */
    String TownID;

    SharedPreferences preferences1;
    /**
     * Prefixed to each new-order notification text, or empty if nothing was saved.
     */
    String TownName;

    //发送New Order间隔时间
    final int secondSend = 30;
    //并送New Order间隔时间
    final int secondDeliver = 60;

    //创建Notification(通知)
    public void CreateNotification(int iText, String iTitle, String iDescribe) {
        // iText is passed to startForeground as the notification id, so each call makes the given
        // notification the service's foreground one: id 1 at startup, 2 for new send orders, 3 for
        // new deliver orders.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //设置点击notification跳转的页面
        Intent notificationIntent = new Intent(this, WeiDian.class);
        // Tapping the notification from either branch opens WeiDian.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //判断安卓版本是否大于8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /*1、创建通知渠道
            参数1：通知渠道的ID
            参数2：通知的名称，给用户看
            参数3：优先级*/
            String funChannelID = "OrderNotify";
            String funChannelName = "订单通知";
            // Android keeps the settings of a channel that already exists when the same id is
            // created again. The lock-screen, vibration, sound and light settings below therefore
            // take effect only the first time this channel is made.
            NotificationChannel funChannel = new NotificationChannel(funChannelID, funChannelName, NotificationManager.IMPORTANCE_HIGH);

            //2、设置渠道的基本信息
            //设置是否应在锁定屏幕上显示此频道的通知   参数值：int 可见
            funChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //设置这条渠道有震动。   参数值：long[]  震动频率
            funChannel.enableVibration(true);
            long[] vibrate = new long[]{0};
            funChannel.setVibrationPattern(vibrate);
            //在桌面icon右上角展示小红点   参数值：boolean
            funChannel.setShowBadge(true);
            //禁止应用使用声音功能。
            funChannel.setSound(null, null);
            //允许可以在这个渠道使用闪光。   参数值：boolean
            funChannel.enableLights(true);
            //设置闪光灯的灯光颜色   参数值: int 颜色值
            funChannel.setLightColor(Color.RED);
            manager.createNotificationChannel(funChannel);

            //3、创建Notification
            Notification notification3 = new NotificationCompat.Builder(this, getPackageName())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.weidianlogo))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //设置小图标的背景色   参数值:int 颜色
                    .setColor(Color.parseColor("#F00606"))
                    //设置小标题   参数值:CharSequence
                    .setContentTitle(iTitle)
                    //设置内容    参数值:CharSequence
                    .setContentText(iDescribe)
                    .setContentIntent(pendingIntent)
                    //设置时间
                    //参数值:long
                    .setWhen(System.currentTimeMillis())
                    //短时间多次通知时只提醒一次
                    //参数值:boolean
                    .setOnlyAlertOnce(true)
                    //声音、振动.param:int
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    //点击后是否清除
                    //参数值:boolean
                    .setAutoCancel(true)
                    //是不是一个正在进行的通知，不能被清除    参数值:boolean    true 不能被清除
                    .setOngoing(false)
                    //设置渠道的ID   参数值:String
                    .setChannelId(funChannelID)
                    //设置通知的优先级
                    //参数值:int
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            //标识
            notification3.flags = Notification.FLAG_ONGOING_EVENT;

            //两个参数，一个是自己设定的id，用来获取通知对象。
            //另一个就是创建的notification3
            startForeground(iText, notification3);
        } else {
            // Before 8.0 there are no channels, so the builder is used without a channel id, and
            // the sound and vibrate defaults are combined in a single setDefaults call.
            startForeground(iText, new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.weidianlogo))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //设置小图标的背景色   参数值:int 颜色
                    .setColor(Color.parseColor("#F00606"))
                    //设置小标题   参数值:CharSequence
                    .setContentTitle(iTitle)
                    //设置内容    参数值:CharSequence
                    .setContentText(iDescribe)
                    .setContentIntent(pendingIntent)
                    //设置时间
                    //参数值:long
                    .setWhen(System.currentTimeMillis())
                    //短时间多次通知时只提醒一次
                    //参数值:boolean
                    .setOnlyAlertOnce(true)
                    //声音、振动.param:int
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    //点击后是否清除
                    //参数值:boolean
                    .setAutoCancel(true)
                    //是不是一个正在进行的通知，不能被清除    参数值:boolean    true 不能被清除
                    .setOngoing(false)
                    //设置通知的优先级
                    .setPriority(Notification.PRIORITY_MAX)
                    .build());
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both values are read once per service instance. A town saved later is picked up only
        // when the service is created again.
        preferences = getSharedPreferences("TownID", MODE_PRIVATE);
        TownID = preferences.getString("TownID", "");
        preferences1 = getSharedPreferences("TownName", MODE_PRIVATE);
        TownName = preferences1.getString("TownName", "");

        String iText = "新增订单";
        String iDescribe = "新增订单服务已启动";
        // Puts the service in the foreground at creation with id 1, before any polling runs.
        CreateNotification(1, iText, iDescribe);

    }

    /**
     * 每次通过startService()方法启动Service时都会被回调。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a connection this start request does nothing, and only a later start command
        // polls again.
        super.onStartCommand(intent, flags, startId);
        //判断当前网络是否已经连接
        boolean isConnected = new GetNetState().IsConnected(this);
        if (isConnected) {
            // Each connected start command spawns its own thread. Starts less than 90 seconds
            // apart therefore run overlapping polls on the same preference files.
            new PollingThread().start();
        }

        // START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
        // intent if its process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class PollingThread extends Thread {
        @Override
        public void run() {
            // Gives this thread a Looper. The Looper is quit and then looped at the end, so loop()
            // returns at once and the thread finishes.
            Looper.prepare();

            // The 30-second wait comes before the first request. An interrupt only cuts the wait
            // short, and the poll still runs.
            try {
                //系统参数，持续时长
                Thread.sleep(secondSend * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //新建订单、并送订单轮询
            String strData;
            String strData2;
            String[] Data;
            String[] Data2;
            String oldCount;
            String oldCount2;
            int oldCountInt;
            int oldCountInt2;

            //新建订单轮询
            Data = turn.ReturnData("GetGoodsSendCountByTownID/" + TownID);
            // The first element of the response is taken as a decimal count.
            oldCount = Data[0];
            SharedPreferences preferences = getSharedPreferences("GoodsSendCount", MODE_PRIVATE);
            //获得文件中已存在的旧的Data
            if (preferences.getString("GoodsSendCount", "").equals("")) {
                //空则第一次保存
                SharedPreferences.Editor editor = getSharedPreferences("GoodsSendCount", MODE_PRIVATE).edit();
                //添加数据
                editor.putString("GoodsSendCount", oldCount);
                editor.commit();
            } else {
                //获得存的值
                String oldData = preferences.getString("GoodsSendCount", "");
                //比较新旧Data的个数
                oldCountInt = Integer.parseInt(oldCount);
                // A non-numeric reply or stored value makes parseInt throw, which ends this thread
                // before the deliver check.
                oldCountInt2 = Integer.parseInt(oldData);
                // Example: stored 5 and server 8 gives differ 3, and the text reads TownName +
                // "60秒新增3个配送订单。". A count that stays the same or falls leaves the stored value
                // untouched, so a later rise is measured from the older, higher baseline.
                if (oldCountInt > oldCountInt2) {
                    //新的数据存入文件
                    SharedPreferences.Editor editor = getSharedPreferences("GoodsSendCount", MODE_PRIVATE).edit();
                    //添加数据
                    editor.putString("GoodsSendCount", oldCount);
                    editor.commit();
                    //获得差异次数
                    int differ = oldCountInt - oldCountInt2;

                    String strDiffer = String.valueOf(differ);
                    strData = String.valueOf(secondDeliver);

                    //通知标题
                    int iText = 2;
                    String iTitle = "新增配送订单";
                    //通知内容
                    String iDescribe = TownName + strData + "秒新增" + strDiffer + "个配送订单。";
                    // Id 2 makes this the service's foreground notification.
                    CreateNotification(iText, iTitle, iDescribe);
                }
            }

            try {
                // The deliver-order check runs 60 seconds after the send-order check, about 90
                // seconds after the thread starts.
                Thread.sleep(secondDeliver * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //并送订单轮询
            Data2 = turn.ReturnData("GetGoodsDeliverCountByTownID/" + TownID);
            oldCount2 = Data2[0];
            SharedPreferences preferences2 = getSharedPreferences("GoodsDeliverCount", MODE_PRIVATE);
            //获得文件中已存在的旧的Data
            if (preferences2.getString("GoodsDeliverCount", "").equals("")) {
                //空则第一次保存
                SharedPreferences.Editor editor2 = getSharedPreferences("GoodsDeliverCount", MODE_PRIVATE).edit();
                //添加数据
                editor2.putString("GoodsDeliverCount", oldCount2);
                editor2.commit();
            } else {
                //获得存的值
                String oldData2 = preferences2.getString("GoodsDeliverCount", "");
                //比较新旧Data的个数
                oldCountInt = Integer.parseInt(oldCount2);
                oldCountInt2 = Integer.parseInt(oldData2);
                // Example: stored 2 and server 4 gives differ 2 and a notice about 2 new
                // combined-delivery orders. A lower or equal count changes nothing.
                if (oldCountInt > oldCountInt2) {
                    //新的数据存入文件
                    SharedPreferences.Editor editor2 = getSharedPreferences("GoodsDeliverCount", MODE_PRIVATE).edit();
                    //添加数据
                    editor2.putString("GoodsDeliverCount", oldCount2);
                    editor2.commit();
                    //获得差异次数
                    int differ = oldCountInt - oldCountInt2;

                    String strDiffer = String.valueOf(differ);
                    strData2 = String.valueOf(secondDeliver);

                    //通知标题
                    int iText2 = 3;
                    String iTitle2 = "新增并送订单";
                    //通知内容
                    String iDescribe2 = TownName + strData2 + "秒新增" + strDiffer + "个并送订单。";
                    // Id 3 becomes the foreground notification.
                    CreateNotification(iText2, iTitle2, iDescribe2);

                }
            }

            // Quitting before loop() makes loop() return immediately, so the thread ends here.
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
}
