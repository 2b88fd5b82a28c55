package com.star.weidian.Global;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

//绑定的服务
public class MyServiceBind extends Service {
    private static final String TAG = "MyServiceBind";	//日志打印的标签

    /**
     * One binder instance is created with the service and handed to every client that binds.
     */
    private MyCustomBinder mBinder = new MyCustomBinder();	//实例化 Binder 中间人对象

    public class MyCustomBinder extends Binder {	//创建一个 Binder 对象 MyCustomBinder

        public void startDoSomething() {
            Log.i(TAG, "startDoSomething: ");
        }

        public void getProgress() {
            Log.i(TAG, "getProgress: ");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {	//当 Activity 与 Service 刚建立关联时调用,我们将 MyCustomBinder 对 Service 的实例返回给 Activity
        Log.i(TAG, "onBind: ");
        return mBinder;	//返回 Binder 对象给 Activity
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Starting and binding are independent. Starting only shows a toast, and START_STICKY asks the
     * system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this,"服务已经启动",Toast.LENGTH_LONG).show();
        //执行后重新启动服务,防止杀死服务
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(this,"服务已经停止",Toast.LENGTH_LONG).show();
    }
}
