/*
 * Screen where a promoter approves a store: it shows the store ID and name from the launching
 * intent and, on Send, submits an approval message built from them and the layout's message text.
 * The submission runs on a worker thread that checks the saved promoter name with PromoterAccess,
 * calls DataSubmit and reports the outcome as a toast. Because the toasts are made on the worker,
 * each worker prepares a Looper and keeps looping. holdLooper registers that Looper and onDestroy
 * quits every registered one, with the destroyed flag covering workers that start after
 * destruction.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

//商店审查同意界面
public class PromoterStoreCheckAgree extends Activity {
    /**
     * Worker Loopers still looping. Workers and the main thread both touch this list, so every
     * access is under its lock, which also guards destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set once in onDestroy; after that, a new worker quits its Looper at once instead of
     * registering.
     */
    private boolean destroyed = false;

    //工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
    private void holdLooper() {
        // Must be called on a worker after Looper.prepare, as it uses Looper.myLooper. If
        // destroyed is already set, quitting here makes the later Looper.loop return at once and
        // the thread ends.
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * Set by PromoterStoreCheckAgree_ViewBinding during bind, and used by initTopBar.
     */
    QMUITopBarLayout mTopBar;
    Thread thread;

    //初始化顶部菜单
    private void initTopBar() {
        // 添加左侧图标
        mTopBar.addLeftImageButton(
                R.mipmap.weidianlogo,    //设置背景
                0    //id
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置标题
        mTopBar.setTitle("商店审查同意");
        // 右侧图标
        mTopBar.addRightImageButton(
                R.mipmap.icon_topbar_overflow,
                R.id.topbar_right_change_button
        ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoterStoreCheckAgree.this,ReturnPromoterCenter.class);        //跳转到主页
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        //实现沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.promoterowner_store_check_agree, null);    //创建view
        // Binding fills mTopBar first, which initTopBar then uses.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //验证登录
        new LoginVerify().PromoterLoginVerify(PromoterStoreCheckAgree.this);                          //获取SharedPreferences验证登录


        //获取传递的数据
        Bundle bundle = getIntent().getExtras();
        // Requires StoreID, StoreName and Creator extras; without extras getExtras returns null
        // and this throws.
        final String StoreID = bundle.getString("StoreID");          //商店ID
        TextView StoreIDtv = (TextView)this.findViewById(R.id.StoreIDTV);
        StoreIDtv.setText(StoreID);
        String StoreName = bundle.getString("StoreName");           //商店名称
        TextView StoreNametv = (TextView)this.findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);
        final String Creator = bundle.getString("Creator");             //创建者
        // Read once at creation, so the message sent is the layout's text at that moment.
        final String Message = ((TextView)this.findViewById(R.id.MessageTV)).getText().toString();  //界面上的审查消息内容

        //发送审查消息：由商店ID、商店名称和界面上的消息内容拼接而成
        final Button SendBtn = (Button)this.findViewById(R.id.SendMessageBT);
        SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取网络状态
                GetNetState gnt = new GetNetState();
                if(gnt.IsConnected(PromoterStoreCheckAgree.this))  //当前网络可用时，进行后续操作
                {
                    // Disabled before the thread starts so repeated taps cannot start a second
                    // send.
                    SendBtn.setClickable(false);     //按钮不可按
                    //开启一个后台线程进行任务的完成
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // Registers right after prepare so onDestroy can end this thread's
                            // loop.
                            holdLooper();
                            //获取的个人信息数据
                            SharedPreferences prefs = getSharedPreferences("PromoterName",MODE_PRIVATE);
                            // An empty name is used when none is saved, and PromoterAccessByName
                            // decides whether the name is accepted.
                            String UserName = prefs.getString("PromoterName","");
                            //检测用户名是否存在
                            if(new PromoterAccess().PromoterAccessByName(UserName))
                            {
                                String message = "恭喜您，您的商店ID为：" + StoreID + "，" + "商店名称为：" + StoreName + "的" + Message;
                                // Fields are joined with / into one request path: the message,
                                // Creator twice and UserName twice. For store 5 named Shop the
                                // message starts 恭喜您，您的商店ID为：5，商店名称为：Shop的 followed by the layout
                                // text.
                                String mResult = new DataSubmit().SubmitData("PromoterAddCheckMessage/"+message+"/"+Creator+"/"+Creator+"/"+UserName+"/"+UserName);        //审查消息的提交，返回是否提交成功
                                // Only OK and NO are handled; any other reply shows nothing.
                                if(mResult.equals("OK"))       //提交成功
                                {
                                    Toast.makeText(PromoterStoreCheckAgree.this, "恭喜您，发送审查消息成功！", Toast.LENGTH_SHORT).show();
                                    // Opens PromoterOwnerInfo from this worker thread, and this
                                    // screen is left open below it.
                                    Intent intent = new Intent(PromoterStoreCheckAgree.this,PromoterOwnerInfo.class);    //进入推荐人主页
                                    startActivity(intent);
                                }
                                else if(mResult.equals("NO"))  //提交失败
                                {
                                    Toast.makeText(PromoterStoreCheckAgree.this, "很抱歉，发送审查消息失败了！", Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(PromoterStoreCheckAgree.this, "很抱歉，用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Keeps the worker's Looper running so the queued toasts can be
                            // displayed, until the screen is destroyed.
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else
                    Toast.makeText(PromoterStoreCheckAgree.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Sets destroyed and quits every held Looper under the same lock as holdLooper, so a
        // worker either registered earlier and is quit here, or sees destroyed and quits itself.
        super.onDestroy();
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
