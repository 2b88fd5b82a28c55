/*
 * Shows the transfer page for an order set inside a WebView. onCreate binds the top bar from the
 * inflated layout and runs the member login check. It then builds the page address from the
 * OrderNumber extra plus the TownID and MemberID read from private preferences, and loads it.
 * Apart from the bound top bar, nothing is kept in fields, and the remaining lifecycle overrides
 * only call through to the superclass.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class MyWaresOrderTransfer extends Activity
{
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * The left button closes this screen; the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("订单集合转账");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWaresOrderTransfer.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //透明状态栏
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(MyWaresOrderTransfer.this).inflate(R.layout.shoppercenter_my_wares_order_transfer, null);
        //绑定注解
        ButterKnife.bind(this,view);
        //初始化顶部导航
        initTopBar();
        //显示导航
        setContentView(view);
        //登陆验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
        //接收
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; without them getExtras is null and this call
        // throws.
        String OrderNumber = bundle.getString("OrderNumber");
        // Each value lives in its own preferences file, named after its key. A missing value reads
        // as the empty string and is still put into the query.
        SharedPreferences spTownID = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        String TownID = spTownID.getString("TownID", "");
        SharedPreferences spMemberID = getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
        String MemberID = spMemberID.getString("MemberID", "");
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSet = webView.getSettings();
        // JavaScript is on for the loaded page, and zoom is on with built-in controls, starting at
        // the FAR density.
        webSet.setJavaScriptEnabled(true);
        // 缩放
        webSet.setSupportZoom(true);
        webSet.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSet.setBuiltInZoomControls(true);
        webSet.setAllowFileAccess(true);
        // The three values are appended as they are, in the order TownID, OrderNumber, MemberID.
        String url = "https://www.shop.example/MemberCenter/ShopperInfo/MyWaresOrderTransfer.aspx?TownID=" + TownID + "&OrderNumber=" + OrderNumber + "&MemberID=" + MemberID;
        webView.loadUrl(url);
    }

    @Override
    public void finish()
    {
        super.finish();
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
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
