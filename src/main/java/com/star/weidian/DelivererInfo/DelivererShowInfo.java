/*
 * Shows the logged-in deliverer's profile. onCreate displays the stored ID at once. If the network
 * is up, a worker thread fetches the detail record for that ID, packs nine fields into a Bundle
 * and posts it to handler, which fills the text views on the main thread. The Modify button opens
 * DelivererVerifyAnswer, the top bar offers close and ReturnDelivererCenter, and onStop interrupts
 * the worker while it is still referenced.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererShowInfo extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Started in onCreate, then interrupted and dropped in onStop.
     */
    Thread thread;
    /**
     * Assigned in onCreate before the thread starts, because the thread's run uses it to obtain
     * and send its message.
     */
    Handler handler;

    /**
     * Uses the mTopBar that ButterKnife bound, so it must follow bind. The logo button finishes
     * this screen, and the overflow button opens ReturnDelivererCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("显示信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelivererShowInfo.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);//状态栏透明并沉浸
        View content = LayoutInflater.from(this).inflate(R.layout.delivererinfo_show_info,null);
        ButterKnife.bind(this, content);
        initTopBar();//标题栏
        setContentView(content);

        new LoginVerify().DelivererLoginVerify(this);

        // Reads the key DelivererID from the private DelivererID preferences file, which is empty
        // if never stored. The same value is shown on screen and sent in the request path.
        SharedPreferences pref = getSharedPreferences("DelivererID", MODE_PRIVATE);
        final String DelivererID = pref.getString("DelivererID","");

        TextView DIDTV = (TextView) findViewById(R.id.DelivererIDTV);
        DIDTV.setText(DelivererID);

        // These views are final so the handler created below can write to them.
        final TextView Nametv = (TextView)findViewById(R.id.DelivererNameTV);
        final TextView Addresstv = (TextView)findViewById(R.id.AddressTV);
        final TextView Realtv = (TextView)findViewById(R.id.RealNameTV);
        final TextView Emailtv = (TextView)findViewById(R.id.EmailTV);
        final TextView Mobiletv = (TextView)findViewById(R.id.MobileTV);
        final TextView PostAddresstv = (TextView)findViewById(R.id.PostAddressTV);
        final TextView Postcodetv = (TextView)findViewById(R.id.PostcodeTV);

        //从主线程获取消息msg，并更新UI
        handler = new Handler(){
            // Runs on the main thread, where views may be changed, and reads back the Bundle keys
            // the worker set.
            public void handleMessage(Message msg)
            {
                //UI界面的更新等相关操作
                super.handleMessage(msg);

                Nametv.setText(msg.getData().getString("DelivererName"));
                String Addr1 = msg.getData().getString("Province");
                String Addr2 = msg.getData().getString("City");
                String Addr3 = msg.getData().getString("Town");
                // Province, city and town are joined with no separator, so A, B and C show as ABC;
                // a null part appears as the text null.
                Addresstv.setText(Addr1+Addr2+Addr3);
                Realtv.setText(msg.getData().getString("RealName"));
                Emailtv.setText(msg.getData().getString("Email"));
                Mobiletv.setText(msg.getData().getString("Mobile"));
                PostAddresstv.setText(msg.getData().getString("Address"));
                Postcodetv.setText(msg.getData().getString("Postcode"));
            }
        };

        //判断网络是否连接
        if (new GetNetState().IsConnected(this))
        {
            //线程进行网络访问
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Looper.prepare();

                    DataReturn DR = new DataReturn();
                    // Expects at least nine entries in a fixed order: name, province, city, town,
                    // real name, email, mobile, postal address, postcode.
                    String[] DelivererInfo = DR.ReturnData("GetDelivererDetailByDelivererID/"+DelivererID);
                    //在子线程中将消息传递到主线程
                    Message msg = handler.obtainMessage();
                    //做一些操作，将消息放入到msg中
                    Bundle b = new Bundle();
                    b.putString("DelivererName",DelivererInfo[0]);
                    b.putString("Province",DelivererInfo[1]);
                    b.putString("City",DelivererInfo[2]);
                    b.putString("Town",DelivererInfo[3]);
                    b.putString("RealName",DelivererInfo[4]);
                    b.putString("Email",DelivererInfo[5]);
                    b.putString("Mobile",DelivererInfo[6]);
                    b.putString("Address",DelivererInfo[7]);
                    b.putString("Postcode",DelivererInfo[8]);
                    msg.setData(b);
                    // Posts the Bundle to the main thread, since the views are touched only there.
                    handler.sendMessage(msg);

                    // quitSafely comes before loop, so loop returns at once and the thread ends
                    // after sending.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            });
            //线程开始运行
            thread.start();
        }
        else
        {
            Toast.makeText(DelivererShowInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        //修改按钮事件
        Button MBT = (Button)findViewById(R.id.ModifyBT);
        // Opens DelivererVerifyAnswer on top of this screen, which stays in the back stack.
        MBT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(DelivererShowInfo.this, DelivererVerifyAnswer.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void finish() {
        super.finish();//销毁当前activity
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Interrupt only signals the worker; a message it has already sent still reaches handler.
        if(thread != null)
        {
            //当活动不可见的时候断开线程
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Hands every item to AppMenu.ShowMenu and returns true, marking each selection as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
