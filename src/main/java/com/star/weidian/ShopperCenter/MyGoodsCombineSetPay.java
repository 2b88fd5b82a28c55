/*
 * Offers four payment routes for a combine set: two Alipay items in a first section and two WeChat
 * Pay items below. onCreate shows the combine number, builds the items, and wires all four to one
 * listener that picks a route by comparing the tapped item's text with each label. The in-app
 * routes start the Alipay app, Alipay web and WeChat app screens used for single combines. The
 * WeChat web route builds a payment-page query from the combine number and the stored town and
 * member IDs and hands it to a browser. Top-bar buttons close the screen or open ReturnCenter.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Alipay.MyGoodsCombineAlipayApp;
import com.star.weidian.Alipay.MyGoodsCombineAlipayWap;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.Wxpay.MyGoodsCombineWxpayApp;

/**
 * Payment choices for a combine set. Expects extras "CombineNumber" and "AmountSum". The two app
 * payment screens receive the amount under the key "PayTotal", and both web routes use only the
 * combine number.
 */
public class MyGoodsCombineSetPay extends Activity  {
    /**
     * Both fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView) QMUIGroupListView mGroupListView;

    /**
     * Must run after ButterKnife.bind, because mTopBar is null until then.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("并单集合支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MyGoodsCombineSetPay.this,ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        // The layout is inflated with no parent so fields can be bound before the view is set as
        // the content.
        View savedInstanceStateView=LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_combine_set_pay,null);
        ButterKnife.bind(MyGoodsCombineSetPay.this,savedInstanceStateView);
        initTopBar();
        setContentView(savedInstanceStateView);
        //会员登录验证
        LoginVerify Login=new LoginVerify();
        // onCreate does not check any result from this call and goes on building the list.
        Login.MemberLoginVerify(MyGoodsCombineSetPay.this);

        // With no extras at all the Bundle is null and the next line throws. A missing key gives
        // null, which is shown or forwarded as is.
        Bundle bundle=this.getIntent().getExtras();
        // Declared final because the click listener reads both values when an item is tapped.
        final String CombineNumber=bundle.getString("CombineNumber");
        final String AmountSum=bundle.getString("AmountSum");
        TextView tvCombineNumber=(TextView) findViewById(R.id.CombineNumberTV);
        tvCombineNumber.setText(CombineNumber);
        // Each item is created horizontal with no accessory, then switched to vertical with a
        // chevron. The label here is the text matched in the listener.
        QMUICommonListItemView itemWithZFBApp =mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "支付宝APP支付",
                null /* detailText */,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithZFBApp.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithZFBApp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // This item's label differs from the matching item in MyGoodsCombinePay. The listener
        // branch compares against this exact text, so the two must change together.
        QMUICommonListItemView itemWithZFBWap =mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "支付宝APP、网页支付",
                null /* detailText */,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithZFBWap.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithZFBWap.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithWXApp =mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "微信APP支付",
                null /* detailText */,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithWXApp.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithWXApp.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemWithWXWap =mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "微信网页支付",
                null /* detailText */,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithWXWap.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithWXWap.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //点击
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list items are handled; a click from any other view does nothing.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // The route depends on exact equality with one of the four labels. Text that
                    // matches none of them starts nothing.
                    if(text.equals("支付宝APP支付")){
                        Intent intent=new Intent(MyGoodsCombineSetPay.this,MyGoodsCombineAlipayApp.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("CombineNumber",CombineNumber);
                        bundle.putString("PayTotal",AmountSum);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(text.equals("支付宝APP、网页支付")){
                        // This route starts the Alipay web screen with only the combine number.
                        Intent intent=new Intent(MyGoodsCombineSetPay.this,MyGoodsCombineAlipayWap.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("CombineNumber",CombineNumber);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(text.equals("微信APP支付")){
                        Intent intent=new Intent(MyGoodsCombineSetPay.this,MyGoodsCombineWxpayApp.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("CombineNumber",CombineNumber);
                        bundle.putString("PayTotal",AmountSum);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(text.equals("微信网页支付")){
                        // Each ID is read from its own private preference file under a key equal
                        // to the file name. A missing value becomes an empty string and is sent as
                        // an empty parameter.
                        SharedPreferences TownZPreference=getSharedPreferences("TownID", MODE_PRIVATE);
                        String TownID = TownZPreference.getString("TownID", "");
                        SharedPreferences MemberIDPreference=getSharedPreferences("MemberID", MODE_PRIVATE);
                        String MemberID = MemberIDPreference.getString("MemberID", "");
                        // Example: TownID "12", CombineNumber "S05" and MemberID "7" give a query
                        // of TownID=12&CombineNumber=S05&MemberID=7 on the set-pay page.
                        String packageURL="https://www.mall-server.example/Payment/Wxpay/WapPay/MyGoodsCombineSetPay.aspx?" +
                                "TownID="+TownID+
                                "&CombineNumber="+CombineNumber+
                                "&MemberID="+MemberID;
                        // A VIEW intent with an https URI lets the system choose a browser or
                        // other handler.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri uri = Uri.parse(packageURL);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        };
        // 20 dp is converted to pixels and used as the icon width, with the height set to wrap
        // content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Sections appear in addTo order, so Alipay sits above WeChat Pay here, the reverse of
        // MyGoodsCombinePay.
        QMUIGroupListView.newSection(this).setTitle("支付宝支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithZFBApp, clickListener)
                .addItemView(itemWithZFBWap, clickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("微信支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithWXApp, clickListener)
                .addItemView(itemWithWXWap, clickListener)
                .addTo(mGroupListView);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Inflates app_menu into the options menu; returning true lets it show.
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection goes to AppMenu and is reported as handled.
        new AppMenu().ShowMenu(MyGoodsCombineSetPay.this,item);
        return true;
    }
}
