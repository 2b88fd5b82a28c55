/*
 * Presents a screen for choosing which payment account to change. onCreate binds the top bar and
 * group list, checks the login and shows the promoter name from shared preferences. It then builds
 * two list items, Alipay and WeChat Pay, into one titled section. A single click listener serves
 * both items and opens the matching edit screen, and the menu methods hand every choice to
 * AppMenu.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

public class PromoterChangeAccount extends Activity {
    QMUITopBarLayout mTopBar;
    /**
     * Bound together with mTopBar by the companion binding class. onCreate adds the section to it,
     * so binding must happen first.
     */
    QMUIGroupListView mGroupListView;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("更改账号");

        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PromoterChangeAccount.this,ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                }
        );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(PromoterChangeAccount.this);
        View view = LayoutInflater.from(this).inflate(R.layout.promoterinfo_change_account,null);
        ButterKnife.bind(this,view);
        initTopBar();
        setContentView(view);

        LoginVerify login = new LoginVerify();
        login.PromoterLoginVerify(this);
        //获得用户名
        SharedPreferences sp = getSharedPreferences("PromoterName", Context.MODE_PRIVATE);
        String PromoterName = sp.getString("PromoterName","");
        TextView tv = findViewById(R.id.PromoterNameTV);
        tv.setText(PromoterName);
        // Each item is created horizontal with no accessory, then switched to vertical layout with
        // a chevron. Both items get the same treatment.
        final QMUICommonListItemView alipay = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "支付宝账号",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        alipay.setOrientation(QMUICommonListItemView.VERTICAL);
        alipay.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView wxpay = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "微信支付账号",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        wxpay.setOrientation(QMUICommonListItemView.VERTICAL);
        wxpay.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Chooses the destination by the item's displayed text, so these literals must match the
        // titles passed to createItemView. Any other view or text is ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView)v).getText();
                    if (text.equals("支付宝账号")) {
                        Intent intent = new Intent(PromoterChangeAccount.this,PromoterAlipayAccount.class);
                        startActivity(intent);
                    } else if (text.equals("微信支付账号")) {
                        Intent intent = new Intent(PromoterChangeAccount.this,PromoterWxpayAccount.class);
                        startActivity(intent);
                    }
                }

            }
        };
        // Converts 20 dp to pixels for the left icon width; at a display density of 2 this is
        // about 40 px. The icon height wraps its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Items appear in the order they are added, Alipay first and then WeChat Pay, both with
        // the shared listener, before the section is attached to the list.
        QMUIGroupListView.newSection(this)
                .setTitle("更改账号")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(alipay, listener)
                .addItemView(wxpay, listener)
                .addTo(mGroupListView);
    }

    /**
     * This override and the next three lifecycle overrides only call the superclass and add no
     * behaviour.
     */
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

    /**
     * Inflates the shared app menu and returns true so it is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    /**
     * All items go to AppMenu, and true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
