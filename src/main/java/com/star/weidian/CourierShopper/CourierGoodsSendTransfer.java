/*
 * Shows the courier a server-rendered transfer page for one goods-send record inside a WebView.
 * onCreate binds the top bar through the generated binding and checks the courier login. It then
 * reads GoodsSendID from the launching Intent and TownID and CourierID from two private preference
 * files, and puts all three into the query string of the page it loads. The top bar's left button
 * closes the screen and its right button opens ReturnCourierCenter. The options menu is inflated
 * from app_menu and its selections are passed to AppMenu.
 */
package com.star.weidian.CourierShopper;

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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.InAppWebViewClient;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.R;

public class CourierGoodsSendTransfer extends Activity{
    QMUITopBarLayout mTopBar;

    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("单送货款转账");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts ReturnCourierCenter without this method calling finish, so this
                        // screen is not closed here.
                        Intent ExitIntent = new Intent(CourierGoodsSendTransfer.this, ReturnCourierCenter.class);
                        startActivity(ExitIntent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.couriershopper_goods_send_transfer, null);
        // ButterKnife.bind must run before initTopBar because it is what assigns mTopBar; calling
        // initTopBar first would dereference a null field.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        /*验证快递员是否登录或登录是否过期*/
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.CourierLoginVerify(CourierGoodsSendTransfer.this);

        // The launching Intent must carry extras: getExtras returns null when it has none, and the
        // next line would then throw. A missing GoodsSendID key gives null, which string
        // concatenation writes into the query as the text "null".
        Bundle GoodsSendIntent = getIntent().getExtras();
        String GoodsSendID = GoodsSendIntent.getString("GoodsSendID");

        SharedPreferences TownShared = getSharedPreferences("TownID", Activity.MODE_PRIVATE);
        // A missing preference falls back to an empty string, so the parameter is still sent, with
        // an empty value.
        String TownID = TownShared.getString("TownID","");
        SharedPreferences CourierShared = getSharedPreferences("CourierID", Activity.MODE_PRIVATE);
        String CourierID = CourierShared.getString("CourierID","");

        // findViewById finds the WebView only because setContentView above has already installed
        // rootView.
        WebView webView = (WebView) findViewById(R.id.webView);    //创建WebView组件对象，这个组件在布局文件里面定义为webView
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings webSettings = webView.getSettings();    //得到WebSettings对象，设置其属性
        webSettings.setJavaScriptEnabled(true);//启用JavaScript
        webSettings.setSupportZoom(true);    //设置支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        // Turns off file system access from this WebView.
        webSettings.setAllowFileAccess(false);
        webView.loadUrl("https://www.app-server.example/AdminCenter/CourierCenter/ShopperInfo/GoodsSendTransfer.aspx?TownID="+ TownID +"&GoodsSendID=" + GoodsSendID + "&CourierID=" + CourierID);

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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(CourierGoodsSendTransfer.this);
        inflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        AppMenu mAppMenu = new AppMenu();
        mAppMenu.ShowMenu(CourierGoodsSendTransfer.this,item);
        // Returns true for every item, so the selection always counts as handled, whatever AppMenu
        // does with it.
        return true;
    }
}
