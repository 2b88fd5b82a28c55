/*
 * Runs as a started service that polls a server every 30 seconds for three order counts of the
 * town saved in preferences (send, carry and deliver) and raises a notification when a count
 * rises. onCreate posts notification id 1 through CreateNotification, which on Android O and later
 * also puts the service in the foreground. When the network is up, onStartCommand schedules three
 * staggered TimerTasks on the shared timer. Each tick starts a fresh worker thread that fetches
 * one count through DataReturn, compares it with the last value stored in preferences, stores any
 * increase and calls CreateNotification with id 2, 3 or 4. onDestroy cancels the timer and
 * interrupts the latest send and deliver workers.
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

public class MyService extends Service {

    /**
     * One timer runs every task scheduled by onStartCommand. After onDestroy cancels it, it can
     * take no new tasks, which is fine because a restarted service gets a new instance and a new
     * timer.
     */
    Timer timer = new Timer();
    /**
     * Each tick overwrites its field with a newly started worker, so these fields refer only to
     * the most recent thread of each kind; earlier workers are not tracked.
     */
    Thread SendThread;
    Thread CarryThread;
    Thread DeliverThread;

    //新建通知方法
    public void CreateNotification(int id, String title, String content)
    {
        //获取Manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //设置PendingIntent点击跳转带的数据
        Intent intent = new Intent(this, WeiDian.class);
        // Request code 0 and no flags, so every notification from this service carries an
        // equivalent PendingIntent, and tapping any of them opens the WeiDian activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //新建通知
        Notification notification;
        // On O and later the notification goes through startForeground. There, assigning
        // FLAG_ONGOING_EVENT below replaces the whole flags field, so the auto-cancel and
        // alert-once flags set by the builder do not apply on that path. Before O, the else branch
        // only posts with notify(id), and the service never enters the foreground. In that branch
        // the second setDefaults replaces the first, leaving only DEFAULT_VIBRATE among the
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.star.weidian.OrderNotify";
            String channelName = "订单通知";
            // From O onward the channel importance, not setPriority, decides how prominently the
            // notification appears; IMPORTANCE_HIGH allows heads-up display.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            // On O and later the channel's sound and vibration settings govern the alert. With a
            // null channel sound and a pattern holding only a zero delay, the builder's setSound
            // and setDefaults calls have no effect on this path.
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // This runs on every notification. Re-creating a channel whose id already exists only
            // updates its name and description, so the settings above keep the values from the
            // first creation.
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
            // On O and later, every call passes its id to startForeground below. An order
            // notification (id 2, 3 or 4) therefore becomes the service's foreground notification in
            // place of id 1.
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
        // onCreate runs once per instance, before the first onStartCommand. So the startup
        // notification with id 1 is shown, and on O+ the service is foreground, before any polling
        // is scheduled.
        CreateNotification(1,"新增订单通知","新增订单服务已启动");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; this service works only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each call schedules three new tasks on the same timer and does not cancel earlier ones,
        // so starting the running service again adds a second set of polls.
        super.onStartCommand(intent, flags, startId);
        GetNetState getNetState = new GetNetState();
        // Polling is set up only if the device is connected at the moment of this call. If it is
        // not, nothing is scheduled until onStartCommand runs again, and START_STICKY is still
        // returned.
        if(getNetState.IsConnected(MyService.this))
        {
            final DataReturn turn = new DataReturn();
            //读取数据
            SharedPreferences shared = getSharedPreferences("TownID",MODE_PRIVATE);
            // Town id and name are read once here and captured by the tasks. A town saved later is
            // seen only after the service starts again. With no saved TownID the request path ends
            // in a bare slash.
            final String TownID = shared.getString("TownID","");
            shared = getSharedPreferences("TownName",MODE_PRIVATE);
            final String TownName = shared.getString("TownName","");
            // The timer thread only creates and starts a worker per tick, so it returns at once
            // and a slow network call does not delay the other tasks sharing this timer.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    //发送通知前先检测数据变化
                    SendThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives this worker a Looper of its own before DataReturn is called. A
                            // thread may call prepare only once, which holds because every tick
                            // uses a new thread.
                            Looper.prepare();
                            // ReturnData's first element is taken as the count. An empty array, a
                            // non-numeric value or any other exception lands in the catch below;
                            // any commit already made stays.
                            try {
                                //获取配送订单数量
                                String Result =  turn.ReturnData("GetGoodsSendCountByTownID" + "/" + TownID)[0];
                                // The stored string is the baseline for the next comparison.
                                // MyServiceCarry reads and writes the same GoodsSendCount and
                                // GoodsCarryCount entries. When both services run, whichever polls
                                // first stores an increase, and the other then finds nothing new.
                                SharedPreferences shared = getSharedPreferences("GoodsSendCount",MODE_PRIVATE);
                                String SendCount = shared.getString("GoodsSendCount","");
                                // With no stored baseline (first run or cleared data), the current
                                // count is saved unparsed and no notification is sent, so the
                                // first poll never alerts.
                                if(SendCount.equals(""))
                                {
                                    //直接存储，不进行消息通知
                                    SharedPreferences.Editor editor = getSharedPreferences("GoodsSendCount",MODE_PRIVATE).edit();
                                    editor.putString("GoodsSendCount",Result);
                                    editor.commit();
                                }
                                else
                                {
                                    // Both strings must hold integers, otherwise parseInt throws
                                    // and the catch below runs. Example: stored "5", server "8"
                                    // gives 8 > 5, so "8" is stored and 3 new orders are reported.
                                    int ResultInt = Integer.parseInt(Result);
                                    int SendCountInt = Integer.parseInt(SendCount);
                                    //根据比对结果进行消息通知
                                    //如果返回的数量比原来的多，则替换并进行消息通知
                                    if(ResultInt > SendCountInt)
                                    {
                                        //存储再发送
                                        SharedPreferences.Editor editor = getSharedPreferences("GoodsSendCount",MODE_PRIVATE).edit();
                                        // Only an increase is written. If the server count drops
                                        // from 5 to 2, the baseline stays 5, and a later 7 reports
                                        // 2 new orders, not 5.
                                        editor.putString("GoodsSendCount",Result);
                                        editor.commit();
                                        //获取差值
                                        String numbers = String.valueOf((ResultInt-SendCountInt));
                                        //获取间隔时间
                                        String timevalue = String.valueOf(30);
                                        // The 30 seconds in the text is a literal that matches the
                                        // 30000 ms period given to schedule; changing one does not
                                        // change the other. Example: town A, difference 3 gives
                                        // "A30秒前新增3个配送订单。".
                                        String notifyMsg = TownName + timevalue + "秒前新增" + numbers + "个配送订单。";
                                        //发送通知并手机震动
                                        CreateNotification(2,"配送订单通知",notifyMsg);
                                    }
                                }
                            }catch (Exception e)
                            {
                                // Failures are only printed. The timer task is unaffected and
                                // polls again on the next tick.
                                e.printStackTrace();
                            }
                            // Quitting before loop() makes loop process the messages already
                            // queued and then return instead of blocking, so run ends and the
                            // worker thread finishes.
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    });
                    SendThread.start();
                }
            };
            // First run after 0 ms, then every 30000 ms. Timer.schedule uses fixed delay, so a
            // late tick shifts the following ones.
            timer.schedule(task,0,30000);
            TimerTask task1 = new TimerTask() {
                @Override
                public void run() {
                    // Same compare-and-notify steps as the send worker, using the GoodsCarryCount
                    // entry and notification id 3.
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
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    });
                    CarryThread.start();
                }
            };
            // A 10 ms delay staggers this task behind the send task; all three tasks share the
            // 30000 ms period.
            timer.schedule(task1,10,30000);
            TimerTask task2 = new TimerTask() {
                @Override
                public void run() {
                    // Same steps with the GoodsDeliverCount entry and id 4. MyServiceDeliver keeps
                    // the same entry, so the two services share one baseline.
                    DeliverThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            try {
                                //获取运送订单数量
                                String Result =  turn.ReturnData("GetGoodsDeliverCountByTownID" + "/" + TownID)[0];
                                SharedPreferences shared = getSharedPreferences("GoodsDeliverCount",MODE_PRIVATE);
                                String DeliverCount = shared.getString("GoodsDeliverCount","");
                                if(DeliverCount.equals(""))
                                {
                                    //直接存储，不进行消息通知
                                    SharedPreferences.Editor editor = getSharedPreferences("GoodsDeliverCount",MODE_PRIVATE).edit();
                                    editor.putString("GoodsDeliverCount",Result);
                                    editor.commit();
                                }
                                else
                                {
                                    int ResultInt = Integer.parseInt(Result);
                                    int DeliverCountInt = Integer.parseInt(DeliverCount);
                                    //根据比对结果进行消息通知
                                    //如果返回的数量比原来的多，则替换并进行消息通知
                                    if(ResultInt > DeliverCountInt)
                                    {
                                        //存储再发送
                                        SharedPreferences.Editor editor = getSharedPreferences("GoodsDeliverCount",MODE_PRIVATE).edit();
                                        editor.putString("GoodsDeliverCount",Result);
                                        editor.commit();
                                        //获取差值
                                        String numbers = String.valueOf((ResultInt-DeliverCountInt));
                                        //获取间隔时间
                                        String timevalue = String.valueOf(30);
                                        String notifyMsg = TownName + timevalue + "秒前新增" + numbers + "个运送订单。";
                                        //发送通知并手机震动
                                        CreateNotification(4,"运送订单通知",notifyMsg);
                                    }
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    });
                    DeliverThread.start();
                }
            };
            // A 20 ms delay places this task after the send and carry tasks.
            timer.schedule(task2,20,30000);
        }
        //执行后重新启动服务,防止杀死服务
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops future ticks but not a worker that is already running.
        // interrupt only sets that thread's interrupt flag.
        Toast.makeText(this,"新增订单服务已停止",Toast.LENGTH_LONG).show();
        //停止SendThread
        if (SendThread != null) {
            SendThread.interrupt();
        }
        //停止DeliverThread
        if (DeliverThread != null) {
            DeliverThread.interrupt();
        }
        //停止定时器
        timer.cancel();
        //停止前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this removes the foreground notification (argument true). Before O no
            // startForeground was made, so notifications posted with notify remain.
            stopForeground(true);
        }
    }
}
