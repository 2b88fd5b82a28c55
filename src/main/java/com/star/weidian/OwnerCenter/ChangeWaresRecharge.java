/*
 * Shows the server page for changing a ware's recharge settings in an embedded WebView under a
 * QMUI top bar. onCreate binds the top bar through ButterKnife and wires its buttons. It then
 * builds the page query from the WaresID intent extra and the TownID and MemberID values kept in
 * private SharedPreferences, and loads it. Every option-menu choice is handed to AppMenu.
 */
package com.star.weidian.OwnerCenter;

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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class ChangeWaresRecharge extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate through ChangeWaresRecharge_ViewBinding and null
     * before that, so initTopBar must run after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button finishes this screen. The right overflow button opens ReturnCenter on
     * top of it, so back returns here.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改商品充值");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ChangeWaresRecharge.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated by hand so ButterKnife can bind mTopBar on this view before initTopBar and
        // setContentView use it.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_wares_recharge, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Read with no null check, so the starting intent must carry extras.
        final String WaresID = bundle.getString("WaresID");

        SharedPreferences preferences2 = getSharedPreferences(
                "TownID", android.content.Context.MODE_PRIVATE);
        // Each value sits in its own preferences file named after its key. A missing value becomes
        // an empty string and appears as an empty query value such as "MemberID=".
        final String TownID = preferences2.getString("TownID", "");
        SharedPreferences preferences3 = getSharedPreferences(
                "MemberID", android.content.Context.MODE_PRIVATE);
        final String MemberID = preferences3.getString("MemberID", "");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//设置允许执行Js脚本
        webSetting.setSupportZoom(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认缩放方式尺寸是较远的
        webSetting.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSetting.setAllowFileAccess(false);  //设置不可以访问文件
        // Example: TownID "3", WaresID "17" and MemberID "42" give the query
        // "?TownID=3&WaresID=17&MemberID=42".
        String url = "https://www.shop.example/MemberCenter/OwnerInfo/ChangeWaresRecharge.aspx?"  //请求路径
                + "TownID=" + TownID + "&WaresID=" + WaresID + "&MemberID=" + MemberID;

        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each selection counts as handled.
        AppMenu menuName = new AppMenu();
        menuName.ShowMenu(ChangeWaresRecharge.this,item);
        return true;
    }
}
