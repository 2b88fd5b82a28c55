/*
 * Offers four ways to pay for one delivery, given its express number and amount from the previous
 * screen. onCreate binds the layout, sets up the top bar, checks member login and shows the
 * express number. It then builds two grouped list sections whose rows all share one click
 * listener. That listener picks the payment route by comparing the tapped row's text with the
 * labels the rows were created with. Three routes start an in-app payment activity with the values
 * in a Bundle, and the fourth opens a web payment URL built from stored preferences.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Alipay.MyGoodsExpressAlipayApp;
import com.star.weidian.Alipay.MyGoodsExpressAlipayWap;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.Wxpay.MyGoodsExpressWxpayApp;

public class MyGoodsExpressPay extends Activity {

    /**
     * Assigned by the view binding during ButterKnife.bind in onCreate and null until then; the
     * same holds for mGroupListView.
     */
    QMUITopBarLayout mTopBar;

    QMUIGroupListView mGroupListView;

    /**
     * Must run after ButterKnife.bind because it uses mTopBar. The left logo button closes this
     * screen and the right overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("运送款项支付");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGoodsExpressPay.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // Inflated without a parent so that binding and top-bar setup can work on the view tree
        // before setContentView attaches it.
        View layout = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_express_pay, null);
        ButterKnife.bind(this, layout);

        initTopBar();
        // The activity's findViewById calls below only find views once this layout is the content
        // view, so they must stay after this line.
        setContentView(layout);

        //验证会员登录
        LoginVerify verify = new LoginVerify();
        verify.MemberLoginVerify(MyGoodsExpressPay.this);

        //接收上一界面传来的参数
        Bundle bundle = this.getIntent().getExtras();
        // Final so the click listener can capture it. A missing key gives null, which shows as
        // empty text.
        final String ExpressNumber = bundle.getString("ExpressNumber");

        //显示运送单号
        TextView ExpressNumberTV = (TextView) this.findViewById(R.id.ExpressNumberTV);
        ExpressNumberTV.setText(ExpressNumber);

        //接收上一界面传过来的参数
        final String PayTotal = bundle.getString("PayTotal");

        // Each row gets an icon and a label. The label strings also act as the keys the click
        // listener matches on, so a label changed here must be changed there as well.
        QMUICommonListItemView itemWithDetailBelowWithIcon1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝APP支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithDetailBelowWithIcon1.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithDetailBelowWithIcon1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemWithDetailBelowWithIcon2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "支付宝网页支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithDetailBelowWithIcon2.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithDetailBelowWithIcon2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemWithDetailBelowWithIcon3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信APP支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithDetailBelowWithIcon3.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithDetailBelowWithIcon3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemWithDetailBelowWithIcon4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微信网页支付", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithDetailBelowWithIcon4.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithDetailBelowWithIcon4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all four rows. A view that is not a list item, or a row whose text
        // matches none of the four labels, does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("支付宝APP支付")) {
                        // The app route passes both values, under the keys ExpressNumber and
                        // PayTotal.
                        Intent intent1 = new Intent(MyGoodsExpressPay.this, MyGoodsExpressAlipayApp.class);

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ExpressNumber", ExpressNumber);
                        bundle1.putString("PayTotal", PayTotal);
                        intent1.putExtras(bundle1);

                        startActivity(intent1);
                    } else if (text.equals("支付宝网页支付")) {
                        // The web Alipay route passes only the express number.
                        Intent intent1 = new Intent(MyGoodsExpressPay.this, MyGoodsExpressAlipayWap.class);

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ExpressNumber", ExpressNumber);
                        intent1.putExtras(bundle1);

                        startActivity(intent1);
                    } else if (text.equals("微信APP支付")) {
                        Intent intent1 = new Intent(MyGoodsExpressPay.this, MyGoodsExpressWxpayApp.class);

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ExpressNumber", ExpressNumber);
                        bundle1.putString("PayTotal", PayTotal);
                        intent1.putExtras(bundle1);

                        startActivity(intent1);
                    } else if (text.equals("微信网页支付")) {
                        // TownID and MemberID each live in a preferences file of the same name. If
                        // either was never saved, the default empty string goes into the URL as an
                        // empty parameter.
                        SharedPreferences sessionBucket = getSharedPreferences("TownID", MODE_PRIVATE);
                        String TownID = sessionBucket.getString("TownID", "");

                        SharedPreferences sessionBucket1 = getSharedPreferences("MemberID", MODE_PRIVATE);
                        String MemberID = sessionBucket1.getString("MemberID", "");

                        // Values are appended to the query string as they stand. For example,
                        // TownID 12, express number E1 and member 7 give
                        // ...?TownID=12&ExpressNumber=E1&MemberID=7.
                        String url = "https://www.shop-pay.example/Payment/Wxpay/WapPay/MyGoodsExpressPay.aspx?TownID=" + TownID + "&ExpressNumber=" + ExpressNumber + "&MemberID=" + MemberID;
                        // ACTION_VIEW with an https URI hands the page to whichever app handles
                        // web links, not to a screen in this app.
                        Intent intent1 = new Intent("android.intent.action.VIEW");
                        intent1.setData(Uri.parse(url));
                        startActivity(intent1);
                    }
                }
            }
        };

        // Icon width used by both sections: 20dp converted to pixels for the screen density, e.g.
        // 40px at density 2.
        int size = QMUIDisplayHelper.dp2px(this, 20);

        // The WeChat section is added first, so it appears above the Alipay section, because each
        // addTo appends to the list view.
        QMUIGroupListView.newSection(MyGoodsExpressPay.this)
                .setTitle("微信支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithDetailBelowWithIcon3, onClickListener)
                .addItemView(itemWithDetailBelowWithIcon4, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(MyGoodsExpressPay.this)
                .setTitle("支付宝支付")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithDetailBelowWithIcon1, onClickListener)
                .addItemView(itemWithDetailBelowWithIcon2, onClickListener)
                .addTo(mGroupListView);

    }

    //创建选项菜单(设置按钮)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app menu into the options menu; returning true lets the menu show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //点击选项菜单(设置按钮)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is handed to AppMenu and reported as handled.
        new AppMenu().ShowMenu(this, item);//显示菜单
        return true;
    }
}
