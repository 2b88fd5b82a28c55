/*
 * Shows a store's name and four payment choices in two grouped list sections, then passes the
 * chosen store's StoreID, StoreName and Owner on to the screen for that choice. onCreate reads
 * those three strings from the launching Intent's extras and builds the four list items. It
 * attaches one shared click listener that picks a branch by the tapped item's title text. Three
 * titles open in-app activities with a fresh Bundle holding the same three values. The fourth
 * builds a query URL from the stored TownID and MemberID preferences and hands it to whatever app
 * handles ACTION_VIEW.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Alipay.StoreTransferAlipayApp;
import com.star.weidian.Alipay.StoreTransferAlipayWap;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class StoreTransferPay extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate from the inflated root, so it is null until that call
     * has run.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;


    private void initTopBar(){
        // The left logo button finishes this screen, returning to whatever launched it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("商店转账");
        // The overflow button opens ReturnCenter on top of this screen without finishing it.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent=new Intent(StoreTransferPay.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated with a null parent so the views can be bound and the top bar set up before
        // setContentView attaches the root.
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_store_transfer_pay, null);
        // Must run before initTopBar, because that method dereferences mTopBar.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);


        // getExtras returns null when the Intent carries no extras, so launching without them
        // throws here. A missing key makes getString return null, and that null is copied
        // unchanged into the next screen's Bundle.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        final String Owner = bundle.getString("Owner");
        final String StoreName = bundle.getString("StoreName");


        TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        StoreNametv.setText(StoreName);

        // Each item is created horizontal with no accessory, then switched to vertical with a
        // chevron. The title given here is also the string the click listener compares against, so
        // renaming it means changing both places.
        QMUICommonListItemView  mstoreTransferAlipayApp = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo), 
                "支付宝APP支付",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mstoreTransferAlipayApp.setOrientation(QMUICommonListItemView.VERTICAL);
        mstoreTransferAlipayApp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView  mstoreTransferAlipayWap = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "支付宝网页支付",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mstoreTransferAlipayWap.setOrientation(QMUICommonListItemView.VERTICAL);
        mstoreTransferAlipayWap.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView  mstoreTransferWxpayApp = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "微信APP支付",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mstoreTransferWxpayApp.setOrientation(QMUICommonListItemView.VERTICAL);
        mstoreTransferWxpayApp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView  mstoreTransferWxpayWap = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "微信网页支付",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        mstoreTransferWxpayWap.setOrientation(QMUICommonListItemView.VERTICAL);
        mstoreTransferWxpayWap.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //创建一个点击事件
        View.OnClickListener onClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof QMUICommonListItemView) {
                    //获取当前用户点击列表项的标题
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("支付宝APP支付")) {//打开支付宝APP支付页面
                        // Forwards the three extras unchanged to StoreTransferAlipayApp, the
                        // Alipay in-app screen.
                        Intent payapp = new Intent(StoreTransferPay.this, StoreTransferAlipayApp.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID", StoreID);
                        bundle.putString("StoreName", StoreName);
                        bundle.putString("Owner", Owner);
                        payapp.putExtras(bundle);
                        startActivity(payapp);
                    }
                    if(text.equals("支付宝网页支付")) {
                        Intent payapp = new Intent(StoreTransferPay.this, StoreTransferAlipayWap.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("StoreName", StoreName);
                        bundle.putString("Owner", Owner);
                        payapp.putExtras(bundle);
                        startActivity(payapp);
                    }
                    if(text.equals("微信APP支付")){
                        // This targets the StoreTransferWxpayApp class in the Wxpay package, not
                        // the StoreCenter class of the same name beside this file.
                        Intent payapp=new Intent(StoreTransferPay.this,com.star.weidian.Wxpay.StoreTransferWxpayApp.class);
                        Bundle  bundle=new Bundle();
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("StoreName", StoreName);
                        bundle.putString("Owner", Owner);
                        payapp.putExtras(bundle);
                        startActivity(payapp);
                    }
                    if(text.equals("微信网页支付")){
                        // Unlike the other branches, this one reads TownID and MemberID from their
                        // own preference files, each defaulting to an empty string. It sends only
                        // TownID, StoreID and MemberID; StoreName and Owner are not passed. For
                        // example, TownID "3", StoreID "12" and MemberID "7" give the query
                        // TownID=3&StoreID=12&MemberID=7.
                        SharedPreferences sp = getSharedPreferences("TownID", MODE_PRIVATE);
                        String TownID = sp.getString("TownID", "");
                        SharedPreferences sp2 = getSharedPreferences("MemberID", MODE_PRIVATE);
                        String MemberID = sp2.getString("MemberID", "");
                        String wx_url="https://www.store-pay.example/Payment/Wxpay/WapPay/StoreTransferPay.aspx?TownID="+TownID+"&StoreID="+StoreID+"&MemberID="+MemberID;
                        // The page opens in an external handler such as a browser. If no installed
                        // app handles ACTION_VIEW for the URL, startActivity throws
                        // ActivityNotFoundException.
                        Intent payapp=new Intent(Intent.ACTION_VIEW);
                        payapp.setData(Uri.parse(wx_url));
                        startActivity(payapp);
                    }
                }
            }
        };
        // 20dp converted to pixels sets the icon width for both sections, while the height wraps
        // its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // The 微信支付 section is added to mGroupListView before 支付宝支付, so it appears above it,
        // whatever order the items were created in.
        QMUIGroupListView.Section section_wx = QMUIGroupListView.newSection(this);
        section_wx.setTitle("微信支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(mstoreTransferWxpayApp, onClickListener)
                .addItemView(mstoreTransferWxpayWap, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.Section section_alipay = QMUIGroupListView.newSection(this);
        section_alipay.setTitle("支付宝支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(mstoreTransferAlipayApp , onClickListener)
                .addItemView(mstoreTransferAlipayWap, onClickListener)
                .addTo(mGroupListView);
    }
    //以下函数为apk菜单栏设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "菜单填充器"
        MenuInflater menuInflater = new MenuInflater(this);
        // 让菜单填充器把指定的某个菜单文件去填充打开的菜单
        menuInflater.inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    // 接管菜单的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is delegated to AppMenu.ShowMenu and reported as handled.
        new AppMenu().ShowMenu(this,item);
        return true;
    }
}
