/*
 * Shows the payment page for a store's review fee inside a WebView. onCreate binds and sets up the
 * top bar and runs the member login check. It then reads StoreID from the intent extras and the
 * town and member IDs from two private preference files. Finally it loads the page with all three
 * as query parameters, with JavaScript, zoom and file access turned on for that view.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyStoreCheckPay extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Called only after ButterKnife.bind has set mTopBar; the left logo button closes this screen
     * and the right button opens ReturnCenter.
     */
    private void initTopBar() {
        //加入左侧标题栏图标
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        mTopBar.setTitle("商店审查支付");
        //加入标题栏右侧返回已有标签
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ReturnCenter = new Intent(MyStoreCheckPay.this, ReturnCenter.class);
                startActivity(ReturnCenter);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        QMUIStatusBarHelper.translucent(this);
        //注入View
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_my_store_check_pay, null);
        // Binding has to come before initTopBar because that method uses mTopBar.
        ButterKnife.bind(this, view);
        //初始化标题栏
        initTopBar();

        setContentView(view);

        LoginVerify Login=new LoginVerify();
        Login.MemberLoginVerify(this);

        Bundle bundle=this.getIntent().getExtras();
        // StoreID arrives from MyStoreCheck's pay button, which puts it in the extras together
        // with StoreName.
        final String StoreID=bundle.getString("StoreID");

        //读取本地村镇ID数据和会员ID数据
        SharedPreferences TownID =this.getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Each ID lives in its own preferences file named like its key; a missing entry yields the
        // given default instead of null, so the concatenation below still runs.
        String TownIDStr=TownID.getString("TownID","");
        SharedPreferences MemberID =this.getSharedPreferences("MemberID", Context.MODE_PRIVATE);
        String MemberIDStr=MemberID.getString("MemberID","");

        //加载支付宝支付界面
        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = myWebView.getSettings();

        // JavaScript is enabled because the loaded payment page is rendered in this view rather
        // than in an external browser.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccess(true);
        // Builds the query string by plain concatenation of TownID, StoreID and MemberID, in that
        // order, with no encoding step.
        myWebView.loadUrl("https://www.storefront.example/MemberCenter/OwnerInfo/MyStoreDetailAlipay.aspx?TownID="+TownIDStr+"&StoreID="+StoreID+"&MemberID="+MemberIDStr);
    }

}
