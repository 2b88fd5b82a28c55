/*
 * Shows a store's map in a WebView. onCreate takes StoreID from the intent extras and TownID from
 * shared preferences, then loads a map page with both as query parameters. JavaScript, zoom and
 * file access are enabled in the WebView settings.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Context;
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class StoreMap extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Needs mTopBar bound first, so onCreate calls ButterKnife.bind before this; the left button
     * closes the screen and the right one opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店地图");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreMap.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //translucent status bar
        QMUIStatusBarHelper.translucent(this);
        //set layout
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_store_map, null);
        // Binding must come before initTopBar, and setContentView before findViewById.
        ButterKnife.bind(this, root);
        //set Top Bar
        initTopBar();
        setContentView(root);
        //获取Intent
        Intent StoreMapIntent = this.getIntent();
        // The screen must be started with extras; without them storebundle is null and the next
        // line throws.
        Bundle storebundle = StoreMapIntent.getExtras();
        String StoreID = storebundle.getString("StoreID");
        SharedPreferences sharetownid = StoreMap.this.getSharedPreferences("TownID", Context.MODE_PRIVATE);
        // Empty when no town has been stored, which sends an empty TownID parameter.
        String TownID = sharetownid.getString("TownID", "");

        WebView wv = (WebView) findViewById(R.id.webView);
        WebSettings ws = wv.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript，否则显示空白页面
        ws.setJavaScriptEnabled(true);
        // 支持缩放，默认为true。是下面那个的前提。
        ws.setSupportZoom(true);
        // 设置默认缩放方式尺寸是far
        ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置出现缩放工具：是否显示缩放按钮，默认false
        ws.setBuiltInZoomControls(true);
        // 其他细节操作
        ws.setAllowFileAccess(true); //设置可以访问文件
        // Both IDs are appended to the query as they are, without URL encoding.
        wv.loadUrl("http://www.store-map.example/StoreCenter/StoreMap.aspx?TownID=" + TownID + "&StoreID=" + StoreID);
    }

    //options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //通过MenuInflater将app_menu中定义的菜单项填充到menu对象
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //menu action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item goes to AppMenu, and returning true marks it handled.
        AppMenu amenu = new AppMenu();
        amenu.ShowMenu(this, item);
        return true;
    }
}
