/*
 * Opens a server web page for topping up one scene inside a WebView. onCreate reads SceneID from
 * the Intent extras and reads the town and member IDs from their own SharedPreferences files. It
 * then loads the page with all three as query parameters. Options menu items are handled by
 * AppMenu.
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

public class ChangeSceneRecharge extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind has filled mTopBar. The left logo button finishes the
     * screen, and the right button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改场景充值");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    Intent intent = new Intent(ChangeSceneRecharge.this, ReturnCenter.class);
                    startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //顶部全屏显示
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_scene_recharge, null);

        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);

        //获取场景编号
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so this screen must be started with an extras
        // Bundle.
        final String SceneID = bundle.getString("SceneID");

        //获取生活区编号
        SharedPreferences share  = getSharedPreferences("TownID", MODE_PRIVATE);
        // Falls back to an empty string when no TownID has been saved; MemberID below does the
        // same.
        final String TownID= share.getString("TownID", "");

        //获取会员编号
        SharedPreferences mshare  = getSharedPreferences("MemberID", MODE_PRIVATE);
        final String MemberID= mshare.getString("MemberID", "");

        //显示web页
        WebView wv;
        wv = (WebView)findViewById(R.id.webView);
        // Set before loading, so page navigation callbacks go to InAppWebViewClient instead of the
        // default handling.
        wv.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = wv.getSettings();
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置默认比例
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        //载入链接
        String urlAddress = "https://www.app-server.example/MemberCenter/OwnerInfo/ChangeSceneRecharge.aspx?TownID=" +
                TownID + "&SceneID=" + SceneID + "&MemberID=" + MemberID;
        // For example, TownID 5, SceneID 8 and MemberID 3 end the address with
        // "?TownID=5&SceneID=8&MemberID=3".
        wv.loadUrl(urlAddress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu menuResponse = new AppMenu();
        // Every item is passed to AppMenu and always reported as handled.
        menuResponse.ShowMenu(this, item);
        return true;
    }
}
