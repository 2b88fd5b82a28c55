/*
 * Shows the recharge page for one goods kind in a WebView under a QMUI top bar. KindID comes from
 * the starting intent, and TownID and MemberID come from SharedPreferences files of the same
 * names. All three are appended as query parameters to a fixed page address. JavaScript and zoom
 * are enabled and file access is disabled; the top bar's left button closes the screen and its
 * right button opens ReturnCenter.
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

public class ChangeKindRecharge extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        View rootView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_kind_recharge, null);
        // ButterKnife binds mTopBar on the inflated view, which initTopBar needs before the view
        // is set as content.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        //获取类别ID
        Bundle ChangeKindRecharge = getIntent().getExtras();
        // A missing KindID is concatenated as the text null into the query string.
        String KindID = ChangeKindRecharge.getString("KindID");

        //获取镇区ID和会员ID
        SharedPreferences sp1 = getSharedPreferences("TownID", MODE_PRIVATE);
        // Both values default to an empty string, so a missing one yields an empty parameter such
        // as TownID=&KindID=7.
        final String TownID = sp1.getString("TownID", "");
        SharedPreferences sp2 = getSharedPreferences("MemberID", MODE_PRIVATE);
        final String MemberID = sp2.getString("MemberID", "");

        WebView webView = (WebView) findViewById(R.id.webView);//获得组件
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = webView.getSettings();// 声明WebSettings子类

        webSettings.setJavaScriptEnabled(true);// 如果访问的页面中有JAVAscript同样启用JAVAscript

        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//默认缩放比例
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setAllowFileAccess(false);//禁止文件访问

        webView.loadUrl("https://www.shop-site.example/MemberCenter/OwnerInfo/ChangeKindRecharge.aspx?TownID=" + TownID + "&KindID=" + KindID + "&MemberID=" + MemberID);//加载url
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeKindRecharge.this.finish();
            }
        });
        mTopBar.setTitle("更改类别充值");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent GoMemberCenter = new Intent(ChangeKindRecharge.this, ReturnCenter.class);
                //启动
                startActivity(GoMemberCenter);
            }
        });
    }

    /*  创建Menu  */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    /**
     *创建上面菜单被选中的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu AM = new AppMenu();
        AM.ShowMenu(ChangeKindRecharge.this,item);
        return true;
    }

}
