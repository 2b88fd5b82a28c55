/*
 * Runs as a started service that polls the server every 30 seconds for the deliver order count of
 * the saved town and notifies when it rises. onCreate posts notification id 1 via
 * CreateNotification, which on Android O and later also makes the service foreground. When the
 * network is up, onStartCommand schedules one TimerTask. Each tick starts a worker that fetches
 * the count through DataReturn, compares it with the value in preferences, stores any increase and
 * notifies with id 2. onDestroy cancels the timer and interrupts the latest worker.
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

public class MyServiceDeliver extends Service {
    /**
     * Holds the single polling task; cancelled in onDestroy, after which it accepts no new tasks.
     */
    Timer timer = new Timer();
    /**
     * Replaced on every tick, so it points only at the newest worker thread.
     */
    Thread DeliverThread;

    //新建通知方法
    public void CreateNotification(int id, String title, String content)
    {
        //获取Manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //设置PendingIntent点击跳转带的数据
        Intent intent = new Intent(this, WeiDian.class);
        // Request code 0 and no flags; tapping any notification from this service opens the
        // WeiDian activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //新建通知
        Notification notification;
        // On O and later startForeground is used for each id, so a deliver notification (id 2)
        // replaces id 1 in the foreground, and the FLAG_ONGOING_EVENT assignment drops the
        // builder's other flags. Before O, notify posts each id, and the service is never
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.star.weidian.DeliverNotify";
            String channelName = "运送订单通知";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0});
            // On O and later the channel's null sound and zero-only vibration pattern decide the
            // alert instead of the builder's sound and defaults.
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Called for every notification; an existing channel keeps its first settings apart
            // from name and description.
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
        // Runs once per instance before onStartCommand, so the startup notification is up before
        // polling begins.
        CreateNotification(1,"运送订单通知","运送订单服务已启动");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service is used only in started form.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        GetNetState getNetState = new GetNetState();
        // Polling is scheduled only if the device is connected at this moment. Each call adds
        // another task to the timer without removing earlier ones.
        if(getNetState.IsConnected(MyServiceDeliver.this))
        {
            final DataReturn turn = new DataReturn();
            //读取数据
            SharedPreferences shared = getSharedPreferences("TownID",MODE_PRIVATE);
            // Captured once by the task; a later town change needs a restart to take effect, and a
            // missing TownID leaves the path ending in a slash.
            final String TownID = shared.getString("TownID","");
            shared = getSharedPreferences("TownName",MODE_PRIVATE);
            final String TownName = shared.getString("TownName","");
            TimerTask task2 = new TimerTask() {
                @Override
                public void run() {
                    DeliverThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // New Looper per worker; valid because each tick creates a new thread.
                            Looper.prepare();
                            try {
                                //获取运送订单数量
                                String Result =  turn.ReturnData("GetGoodsDeliverCountByTownID" + "/" + TownID)[0];
                                SharedPreferences shared = getSharedPreferences("GoodsDeliverCount",MODE_PRIVATE);
                                String DeliverCount = shared.getString("GoodsDeliverCount","");
                                // With no baseline yet the count is only stored, so the first poll
                                // sends no notification.
                                if(DeliverCount.equals(""))
                                {
                                    //直接存储，不进行消息通知
                                    SharedPreferences.Editor editor = getSharedPreferences("GoodsDeliverCount",MODE_PRIVATE).edit();
                                    editor.putString("GoodsDeliverCount",Result);
                                    editor.commit();
                                }
                                else
                                {
                                    // Example: stored "10", server "12" gives 12 > 10, so "12" is
                                    // stored and 2 new orders are reported. A non-numeric value
                                    // throws and is caught.
                                    int ResultInt = Integer.parseInt(Result);
                                    int DeliverCountInt = Integer.parseInt(DeliverCount);
                                    //根据比对结果进行消息通知
                                    //如果返回的数量比原来的多，则替换并进行消息通知
                                    if(ResultInt > DeliverCountInt)
                                    {
                                        //存储再发送
                                        SharedPreferences.Editor editor = getSharedPreferences("GoodsDeliverCount",MODE_PRIVATE).edit();
                                        // Only a rise is stored; if the count falls, the higher
                                        // baseline remains until it is exceeded.
                                        editor.putString("GoodsDeliverCount",Result);
                                        editor.commit();
                                        //获取差值
                                        String numbers = String.valueOf((ResultInt-DeliverCountInt));
                                        //获取间隔时间
                                        String timevalue = String.valueOf(30);
                                        // The 30 seconds is literal text matching the 30000 ms
                                        // period, not measured. Example: town A, 2 new orders
                                        // gives "A30秒前新增2个运送订单。".
                                        String notifyMsg = TownName + timevalue + "秒前新增" + numbers + "个运送订单。";
                                        //发送通知并手机震动
                                        CreateNotification(2,"运送订单通知",notifyMsg);
                                    }
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // quit() drops pending messages, so loop() returns at once and the
                            // worker ends.
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    DeliverThread.start();
                }
            };
            // First run after 30 ms, then a fixed delay of 30000 ms.
            timer.schedule(task2,30,30000);
        }
        //执行后重新启动服务,防止杀死服务
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future ticks only; interrupt merely flags a worker that is still
        // running.
        Toast.makeText(this,"运送订单服务已停止",Toast.LENGTH_LONG).show();
        //停止DeliverThread
        if (DeliverThread != null) {
            DeliverThread.interrupt();
        }
        //停止定时器
        timer.cancel();
        //停止前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later removes the foreground notification; before O nothing was made
            // foreground.
            stopForeground(true);
        }
    }
}
