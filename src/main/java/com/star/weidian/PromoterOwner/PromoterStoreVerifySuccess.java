/*
 * Shows a confirmation screen after a store verification and lets the promoter send a verification
 * message about it. The verification ID and store name come from the launching intent's extras.
 * The network check runs on the UI thread. A worker thread then rechecks the stored promoter name,
 * builds a slash-separated request and submits it, reporting back through runOnUiThread toasts; a
 * successful submit opens PromoterOwnerInfo. The worker is kept in the thread field so onStop can
 * interrupt it, and the top bar and options menu offer moves to the promoter center, the home
 * screen or a full exit.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class PromoterStoreVerifySuccess extends Activity {

    //商店验证成功
    Thread thread;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * 初始化TopBar
     */
    private void initTopBar(){
        // The left logo button finishes this activity, returning to whatever is below it on the
        // back stack.
        mTopBar.addLeftImageButton(
                R.mipmap.weidianlogo,
                0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoterStoreVerifySuccess.this.finish();
            }
        });
        mTopBar.setTitle("商店验证成功");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ReturnPromoterCenter on top without finishing this screen.
                        Intent intent=new Intent(PromoterStoreVerifySuccess.this,ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        //QMUI特殊设置，用于处理状态栏透明的问题
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated and bound first so mTopBar is set up before setContentView; the
        // findViewById calls below work only because setContentView has run by then.
        View view= LayoutInflater.from(this).inflate(R.layout.promoterowner_store_verify_success,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        //判断用户名是否有效
        final LoginVerify loginVerify=new LoginVerify();
        // Runs the promoter login check with this activity as context before the extras are read.
        loginVerify.PromoterLoginVerify(PromoterStoreVerifySuccess.this);

        //获取信息，组成一段话,然后发送
        Bundle bundle=this.getIntent().getExtras();
        //验证ID
        final String VerifyID=bundle.getString("VerifyID");
        // VerifyID comes from the extras bundle, which the launching intent must carry; getExtras
        // returns null when there are none and the getString call would then throw.
        final TextView VerifyIDTV=(TextView)findViewById(R.id.VerifyIDTV);
        VerifyIDTV.setText(VerifyID);

        //商店名称
        final String StoreName=bundle.getString("StoreName");
        final TextView StoreNameTV=(TextView)findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        //用户名称
        final String MemberName=bundle.getString("MemberName");

        //描述信息
        final TextView MessageTV=(TextView) findViewById(R.id.MessageTV);
        // The description is read from the layout text once, here, so later changes to MessageTV
        // are not part of the sent message.
        final String Message=MessageTV.getText().toString();

        //发送消息按钮
        final Button SendBtn=(Button)findViewById(R.id.SendMessageBT);
        // Send checks connectivity on the UI thread first, and only a connected device reaches the
        // worker below.
        SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNetState getNetState=new GetNetState();
                if(getNetState.IsConnected(PromoterStoreVerifySuccess.this)){
                    // The button is made unclickable before the worker starts, and no shown path
                    // makes it clickable again, so repeated taps cannot start parallel
                    // submissions.
                    SendBtn.setClickable(false);
                    //提交验证消息
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The toasts show on the main thread; this looper is quit before
                            // Looper.loop at the end, so the thread ends.
                            Looper.prepare();
                            //判断用户名称
                            SharedPreferences preferences=getSharedPreferences("PromoterName",Context.MODE_PRIVATE);
                            // When no name has been stored the default " " is used, and that value
                            // still goes to PromoterAccessByName.
                            String PromoterName=preferences.getString("PromoterName"," ");
                            PromoterAccess promoterAccess=new PromoterAccess();

                            if(promoterAccess.PromoterAccessByName(PromoterName)){
                                //组成消息内容
                                String MessageID="恭喜您，您的验证ID为："+VerifyID+"，商店名称为："+StoreName+"的"+Message;
                                // The request is the command name followed by five slash-joined
                                // fields: the message, MemberName twice and PromoterName twice.
                                String SubmitData="PromoterAddVerifyMessage/"+MessageID+"/"+MemberName+"/"+MemberName+"/"+PromoterName+"/"+PromoterName;
                                DataSubmit dataSubmit=new DataSubmit();
                                String ReturnSubmitData=dataSubmit.SubmitData(SubmitData);
                                // Only the exact replies "OK" and "NO" are handled; any other
                                // reply shows no toast and leaves the button unclickable.
                                if(ReturnSubmitData.equals("OK")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterStoreVerifySuccess.this, "发送验证消息成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // On success PromoterOwnerInfo is started while this activity
                                    // stays on the back stack, since finish is not called.
                                    Intent intent=new Intent(PromoterStoreVerifySuccess.this,PromoterOwnerInfo.class);
                                    startActivity(intent);
                                }else if(ReturnSubmitData.equals("NO")){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterStoreVerifySuccess.this, "发送验证消息失败了！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(PromoterStoreVerifySuccess.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else{
                    // Offline: only a toast; the button was not disabled, so the user can tap
                    // again.
                    Toast.makeText(PromoterStoreVerifySuccess.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts the worker if one was started and drops the reference; a later Send creates a
        // new one.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates R.menu.promoter, whose sub_item1–3 are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.promoter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sub_item1) {
            Intent intent1=new Intent(this,PromoterPromoterCenter.class);
            startActivity(intent1);
        } else if (item.getItemId() == R.id.sub_item2) {
            // Going home asks for confirmation first; only the positive button starts WeiDian.
            new AlertDialog.Builder(PromoterStoreVerifySuccess.this)
                    .setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent1 = new Intent(getApplicationContext(),
                                    WeiDian.class);
                            startActivity(intent1);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel does nothing beyond the dialog's own dismissal.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } else if (item.getItemId() == R.id.sub_item3) {
            new AlertDialog.Builder(PromoterStoreVerifySuccess.this)
                    .setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Brings the launcher to the front, then System.exit(0) ends the
                            // process, so nothing after it runs.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            System.exit(0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
        // True is returned for every item, matched or not, so the selection is always treated as
        // handled.
        return true;
    }
}
