/*
 * Loads the server page for changing a ware's side settings into a WebView, with no top bar.
 * onCreate sets the layout by id and builds the query from the WaresID extra plus the TownID and
 * MemberID values from private SharedPreferences, then loads it. Option-menu choices go to
 * AppMenu.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.R;

public class ChangeWaresSide extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No ButterKnife bind is done here; views are found directly in the layout set by id.
        setContentView(R.layout.ownercenter_change_wares_side);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // Taken from the extras with no null check, so the starting intent must carry a WaresID.
        String WaresID=bundle.getString("WaresID");

        SharedPreferences preferences2 = getSharedPreferences(
                "TownID", android.content.Context.MODE_PRIVATE);
        // A missing preference becomes an empty string, which then appears as an empty query
        // value.
        String TownID = preferences2.getString("TownID", "");
        SharedPreferences preferences3 = getSharedPreferences(
                "MemberID", android.content.Context.MODE_PRIVATE);
        String MemberID = preferences3.getString("MemberID", "");
        //接下来就是重要的步骤了，我们实例化我们定义的WebView
        WebView webView = (WebView) findViewById(R.id.webView);
        // Keeps page navigation inside this WebView.
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//设置允许执行Js脚本
        webSetting.setSupportZoom(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认缩放方式尺寸是较远的
        webSetting.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSetting.setAllowFileAccess(false);  //设置不可以访问文件
        // Example: TownID "3", WaresID "17" and MemberID "42" give
        // "ChangeWaresSide.aspx?TownID=3&WaresID=17&MemberID=42".
        String url = "https://www.shop.example/MemberCenter/OwnerInfo/ChangeWaresSide.aspx?"  //请求路径
                +"TownID="+TownID+"&WaresID="+WaresID+"&MemberID="+MemberID;
        //这一步就是WebView将我们的访问链接加载到我们的客户端，webView.loadUrl(url);是直接指定了我们的url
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
        AppMenu menuName = new AppMenu();
        menuName.ShowMenu(ChangeWaresSide.this,item);
        return true;
    }
}
