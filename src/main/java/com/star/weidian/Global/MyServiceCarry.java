/*
 * Runs as a started service that polls the server every 30 seconds for the send and carry order
 * counts of the saved town, and notifies when either count rises. onCreate posts notification id 1
 * through CreateNotification, which on Android O and later also makes the service foreground on
 * its own channel. When the network is up, onStartCommand schedules two staggered TimerTasks on
 * the shared timer. Each tick starts a new worker thread that fetches a count through DataReturn,
 * compares it with the value kept in preferences, stores any increase and notifies with id 2 or 3.
 * onDestroy cancels the timer and interrupts the latest workers.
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
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.star.weidian.R;
import com.star.weidian.WeiDian;

import java.util.Timer;
import java.util.TimerTask;

public class MyServiceCarry extends Service {

    /**
     * A single timer carries both polling tasks; once cancelled in onDestroy it accepts no new
     * tasks, and a restart creates a new instance with a new timer.
     */
    Timer timer = new Timer();
    /**
     * Both thread fields are overwritten on each tick, so each refers only to the most recently
     * started worker of its kind.
     */
    Thread SendThread;
    Thread CarryThread;

    //新建通知方法
    public void CreateNotification(int id, String title, String content)
    {
        //获取Manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //设置PendingIntent点击跳转带的数据
        Intent intent = new Intent(this, WeiDian.class);
        // Request code 0 with no flags: all notifications from this service share an equivalent
        // PendingIntent that opens the WeiDian activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //新建通知
        Notification notification;
        // From O onward every call goes through startForeground with its own id, so an order
        // notification (id 2 or 3) replaces id 1 as the foreground notification. Assigning
        // FLAG_ONGOING_EVENT replaces the builder's flags, including auto-cancel. Before O the
        // service never enters the foreground, and notify posts each id separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.star.weidian.CarryNotify";
            String channelName = "快送并送通知";
            // The channel id differs from the ones in MyService and MyServiceDeliver, so each
            // service's notifications sit in their own channel, which users can adjust separately.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0});
            // With a null channel sound and a vibration pattern holding only a zero delay, the
            // channel settings, not the builder's setSound and setDefaults, decide the alert on O
            // and later.
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Runs on every notification; for an existing channel id only the name and description
            // can change, so the other settings keep their first values.
            notificationManager.createNotificationChannel(channel);
            //创建通知
            notification = new NotificationCompat.Builder(this, this.getPackageName())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.weidianlogo))   //设置通知中心大图标
                    .setSmallIcon(R.mipmap.weidianlogo)     //设置小图标
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))                  //设置背景色
                    .setContentTitle(title)                 //设置标题
                    .setContentText(content)                //设置内容
                    .setContentIntent(pendingIntent)        //设置点击跳转事件
                    .setWhen(System.currentTimeMillis())    //设置显示时间
                    .setOnlyAlertOnce(true)                 //设置仅有一次通知
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))//设置声音
                    .setDefaults(Notification.DEFAULT_SOUND)// 设置默认声音
                    .setDefaults(Notification.DEFAULT_VIBRATE)// 设置震动 需要VIBRATE权限
                    .setAutoCancel(true)                    //设置点击后自动消失
                    .setOngoing(false)
                    .setChannelId(channelId)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            //启动前台服务
            startForeground(id, notification);
        }
        else
        {
            //创建通知
            notification = new NotificationCompat.Builder(this, this.getPackageName())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.weidianlogo))   //设置通知中心大图标
                    .setSmallIcon(R.mipmap.weidianlogo)     //设置小图标
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))                  //设置背景色
                    .setContentTitle(title)                 //设置标题
                    .setContentText(content)                //设置内容
                    .setContentIntent(pendingIntent)        //设置点击跳转事件
                    .setWhen(System.currentTimeMillis())    //设置显示时间
                    .setOnlyAlertOnce(true)                 //设置仅有一次通知
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))//设置声音
                    .setDefaults(Notification.DEFAULT_SOUND)// 设置默认声音
                    .setDefaults(Notification.DEFAULT_VIBRATE)// 设置震动 需要VIBRATE权限
                    .setAutoCancel(true)                    //设置点击后自动消失
                    .setOngoing(false)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            //显示通知
            notificationManager.notify(id, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called once per instance before the first onStartCommand, so the startup notification
        // exists before polling starts.
        CreateNotification(1,"快送并送通知","快送并送服务已启动");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        GetNetState getNetState = new GetNetState();
        // Without a connection at start time nothing is scheduled, and only a later onStartCommand
        // can set up polling.
        if(getNetState.IsConnected(MyServiceCarry.this))
        {
            final DataReturn turn = new DataReturn();
            //读取数据
            SharedPreferences shared = getSharedPreferences("TownID",MODE_PRIVATE);
            // Read once and captured by the tasks; a missing TownID leaves the request path ending
            // in a slash.
            final String TownID = shared.getString("TownID","");
            shared = getSharedPreferences("TownName",MODE_PRIVATE);
            final String TownName = shared.getString("TownName","");
            // Each call schedules new tasks without removing earlier ones. The timer thread itself
            // only starts a worker, so one slow request does not block the other task.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    //发送通知前先检测数据变化
                    SendThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh Looper per worker; prepare may be called once per thread,
                            // and every tick uses a new thread.
                            Looper.prepare();
                            try {
                                //获取快送订单数量
                                String Result =  turn.ReturnData("GetGoodsSendCountByTownID" + "/" + TownID)[0];
                                SharedPreferences shared = getSharedPreferences("GoodsSendCount",MODE_PRIVATE);
                                String SendCount = shared.getString("GoodsSendCount","");
                                // An empty value means no baseline yet: the count is stored and no
                                // notification is sent.
                                if(SendCount.equals(""))
                                {
                                    //直接存储，不进行消息通知
                                    SharedPreferences.Editor editor = getSharedPreferences("GoodsSendCount",MODE_PRIVATE).edit();
                                    editor.putString("GoodsSendCount",Result);
                                    editor.commit();
                                }
                                else
                                {
                                    // Non-numeric strings make parseInt throw, which the catch
                                    // handles. Example: stored "4", server "6" stores "6" and
                                    // reports 2 new orders.
                                    int ResultInt = Integer.parseInt(Result);
                                    int SendCountInt = Integer.parseInt(SendCount);
                                    //根据比对结果进行消息通知
                                    //如果返回的数量比原来的多，则替换并进行消息通知
                                    if(ResultInt > SendCountInt)
                                    {
                                        //存储再发送
                                        SharedPreferences.Editor editor = getSharedPreferences("GoodsSendCount",MODE_PRIVATE).edit();
                                        // Only increases update the baseline; a falling count
                                        // leaves the old, higher value in place.
                                        editor.putString("GoodsSendCount",Result);
                                        editor.commit();
                                        //获取差值
                                        String numbers = String.valueOf((ResultInt-SendCountInt));
                                        //获取间隔时间
                                        String timevalue = String.valueOf(30);
                                        // The 30 is fixed text matching the 30000 ms period below.
                                        // Example: town A, difference 2 gives "A30秒前新增2个快送订单。".
                                        String notifyMsg = TownName + timevalue + "秒前新增" + numbers + "个快送订单。";
                                        //发送通知并手机震动
                                        CreateNotification(2,"快送订单通知",notifyMsg);
                                    }
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // quit() discards pending messages, so the following loop() returns at
                            // once and the worker thread ends.
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    SendThread.start();
                }
            };
            // First run after 10 ms, then a fixed delay of 30000 ms between runs.
            timer.schedule(task,10,30000);
            TimerTask task1 = new TimerTask() {
                @Override
                public void run() {
                    CarryThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            try {
                                //获取并送订单数量
                                String Result =  turn.ReturnData("GetGoodsCarryCountByTownID" + "/" + TownID)[0];
                                SharedPreferences shared = getSharedPreferences("GoodsCarryCount",MODE_PRIVATE);
                                String CarryCount = shared.getString("GoodsCarryCount","");
                                if(CarryCount.equals(""))
                                {
                                    //直接存储，不进行消息通知
                                    SharedPreferences.Editor editor = getSharedPreferences("GoodsCarryCount",MODE_PRIVATE).edit();
                                    editor.putString("GoodsCarryCount",Result);
                                    editor.commit();
                                }
                                else
                                {
                                    int ResultInt = Integer.parseInt(Result);
                                    int CarryCountInt = Integer.parseInt(CarryCount);
                                    //根据比对结果进行消息通知
                                    //如果返回的数量比原来的多，则替换并进行消息通知
                                    if(ResultInt > CarryCountInt)
                                    {
                                        //存储再发送
                                        SharedPreferences.Editor editor = getSharedPreferences("GoodsCarryCount",MODE_PRIVATE).edit();
                                        editor.putString("GoodsCarryCount",Result);
                                        editor.commit();
                                        //获取差值
                                        String numbers = String.valueOf((ResultInt-CarryCountInt));
                                        //获取间隔时间
                                        String timevalue = String.valueOf(30);
                                        String notifyMsg = TownName + timevalue + "秒前新增" + numbers + "个并送订单。";
                                        //发送通知并手机震动
                                        CreateNotification(3,"并送订单通知",notifyMsg);
                                    }
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // As above, quit before loop lets the thread finish rather than wait
                            // for messages.
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    CarryThread.start();
                }
            };
            // A 20 ms delay keeps the carry poll just behind the send poll in each cycle.
            timer.schedule(task1,20,30000);
        }
        //执行后重新启动服务,防止杀死服务
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer cancellation stops future ticks; a worker already running continues, and interrupt
        // only flags it.
        Toast.makeText(this,"快送并送服务已停止",Toast.LENGTH_LONG).show();
        //停止SendThread
        if (SendThread != null) {
            SendThread.interrupt();
        }
        //停止CarryThread
        if (CarryThread != null) {
            CarryThread.interrupt();
        }
        //停止定时器
        timer.cancel();
        //停止前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification on O and later; before O, notifications posted
            // with notify are left as they are.
            stopForeground(true);
        }
    }
}
