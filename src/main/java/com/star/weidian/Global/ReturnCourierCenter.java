/*
 * Builds a courier menu screen: a top bar and a grouped list of tappable rows. Each row opens
 * another screen, clears a stored login, opens a web page or ends the app. onCreate inflates the
 * layout, binds the two view fields through ButterKnife, then sets up the top bar. It creates
 * seventeen rows and places them in five titled sections. All rows share one click listener that
 * picks an action by comparing the row's visible text with fixed labels, and the only state kept
 * outside the screen is the login values held in SharedPreferences.
 */
package com.star.weidian.Global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.CourierInfo.CourierCourierInfo;
import com.star.weidian.CourierShopper.CourierShopperInfo;
import com.star.weidian.Footer.AboutWeidian;
import com.star.weidian.Login.CourierLogin;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.Town;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WeiDianApp.EnterTown;


public class ReturnCourierCenter extends Activity {

    /**
     * Filled in by ButterKnife.bind in onCreate from the view with id topbar; it is null until
     * that call, so nothing may touch it earlier.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Also set by the bind call in onCreate; every row below is created by this list and then
     * added back to it through the sections.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;



    /**
     * Adds the bar's two buttons and its title; it dereferences mTopBar, so it only works after
     * ButterKnife.bind has run on the inflated root.
     */
    private void initTopBar() {
        // The logo on the left acts as a back button.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to whatever activity sits below it in
                // the back stack.
                finish();
            }
        });

        mTopBar.setTitle("返回配送员中心");

        // The overflow button on the right gets a fixed view id, so it can be found by that id
        // later.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts another instance of this same activity with no flags, so each tap
                        // pushes a fresh copy of this menu onto the back stack while the copy
                        // below stays alive.
                        Intent ReturnTown = new Intent(ReturnCourierCenter.this, ReturnCourierCenter.class);
                        startActivity(ReturnTown);

                    }
                });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before any content is set, so the layout draws beneath
        // it.
        QMUIStatusBarHelper.translucent(this);

        // Inflated with no parent, so the views exist and can be bound before they become the
        // content view.
        View root = LayoutInflater.from(this).inflate(R.layout.global_return_courier_center, null);
        // Binding against root instead of the activity is what fills mTopBar and mGroupListView at
        // this point, ahead of setContentView; initTopBar on the next call depends on it.
        ButterKnife.bind(this, root);


        initTopBar();


        // The root is attached only after the top bar is set up, so the screen first appears with
        // its buttons and title already in place.
        setContentView(root);

        // Each row is created with the vertical layout and no accessory, then switched to
        // horizontal with a chevron; the label given here is also the exact key that the click
        // listener matches on.
        QMUICommonListItemView item1 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "配送员信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item1.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item2 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "配送员顾客信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item3 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "配送员登录",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item4 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "配送员退出",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item5 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "城市信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item5.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item6 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "商品信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item6.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item7 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "类别信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item7.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item8 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "商店信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item8.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item9 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "我的信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item9.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item9.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        QMUICommonListItemView item10 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "店主信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item10.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item10.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item11 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "顾客信息",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item11.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item11.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item13 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "登录注册",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item13.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item13.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item14 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "登录退出",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item14.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item14.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        QMUICommonListItemView item15 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "更换城市",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item15.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item15.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item16 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "关于微店",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item16.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item16.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item18 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "微店网站",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item18.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item18.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item19 = mGroupListView.createItemView(
                ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "退出微店",
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item19.setOrientation(QMUICommonListItemView.HORIZONTAL);
        item19.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);




        // Dispatches on the clicked item's text
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list rows are dispatched; any other view handed to this listener is
                // ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    // The match is an exact equals on the row text with no else branch, so a label
                    // changed in createItemView but not here falls through every branch and the
                    // tap does nothing.
                    if (text.equals("配送员信息")) {
                        Intent CourierInfo = new Intent(ReturnCourierCenter.this, CourierCourierInfo.class);
                        startActivity(CourierInfo);
                    }
                    else if (text.equals("配送员顾客信息")) {
                        Intent CourierShopperInfo = new Intent(ReturnCourierCenter.this, CourierShopperInfo.class);
                        startActivity(CourierShopperInfo);
                    }
                    else if (text.equals("配送员登录")) {
                        Intent LoginInfo = new Intent(ReturnCourierCenter.this, CourierLogin.class);
                        startActivity(LoginInfo);
                    }
                    else if (text.equals("配送员退出")) {
                        // Clear the stored courier login, then go back to the courier login screen
                        SharedPreferences preferences = getSharedPreferences("CourierName", Context.MODE_PRIVATE);
                        // Logout writes empty strings instead of removing the keys; the courier
                        // name and ID are kept in two separate preference files, each named after
                        // its single key.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("CourierName", "");
                        // commit() writes synchronously, so both values are already empty in
                        // storage before the login screen below starts.
                        editor.commit();

                        SharedPreferences preferences1 = getSharedPreferences("CourierID", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = preferences1.edit();
                        editor1.putString("CourierID", "");
                        editor1.commit();

                        // This activity is not finished, so pressing Back from the login screen
                        // returns to this menu.
                        Intent ExitCourierID = new Intent(ReturnCourierCenter.this, CourierLogin.class);
                        startActivity(ExitCourierID);

                    }

                    else if (text.equals("城市信息")) {
                        Intent TownInfo = new Intent(ReturnCourierCenter.this, Town.class);
                        startActivity(TownInfo);
                    }
                    else if (text.equals("商品信息")) {
                        Intent WaresInfo = new Intent(ReturnCourierCenter.this, WaresInfo.class);
                        startActivity(WaresInfo);
                    }
                    else if (text.equals("类别信息")) {
                        Intent KindInfo = new Intent(ReturnCourierCenter.this, KindInfo.class);
                        startActivity(KindInfo);
                    }
                    else if (text.equals("商店信息")) {
                        Intent StoreInfo = new Intent(ReturnCourierCenter.this, StoreInfo.class);
                        startActivity(StoreInfo);
                    }
                    else if (text.equals("我的信息")) {
                        // Each branch declares its own local Intent, so reusing the name StoreInfo
                        // across branches shares nothing between them.
                        Intent StoreInfo = new Intent(ReturnCourierCenter.this, MyInfo.class);
                        startActivity(StoreInfo);
                    }
                    else if (text.equals("店主信息")) {
                        Intent StoreInfo = new Intent(ReturnCourierCenter.this, OwnerInfo.class);
                        startActivity(StoreInfo);
                    }
                    else if (text.equals("顾客信息")) {
                        Intent StoreInfo = new Intent(ReturnCourierCenter.this, ShopperInfo.class);
                        startActivity(StoreInfo);
                    }
                    else if (text.equals("登录注册")) {

                        // Opens the member login screen without changing any stored value; stored
                        // member values are cleared only through the 登录退出 row.
                        Intent LoginMember = new Intent(ReturnCourierCenter.this, MemberLogin.class);
                        startActivity(LoginMember);

                    }

                    else if (text.equals("登录退出")) {

                        // Member logout asks first; only the positive button changes stored data,
                        // and it does so only when pressed.
                        AlertDialog dialog = new AlertDialog.Builder(ReturnCourierCenter.this)
                                .setTitle("登录退出提示：")
                                .setMessage("如果您是顾客，请您记好会员名称，下次登录忘记密码，可凭会员名称重设密码。")
                                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clear the stored member login
                                        SharedPreferences preferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                                        // Same pattern as the courier logout, but on the
                                        // MemberName and MemberID preference files, each holding
                                        // an empty string afterwards.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("MemberName", "");
                                        editor.commit();

                                        SharedPreferences preferences1 = getSharedPreferences("MemberID", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = preferences1.edit();
                                        editor1.putString("MemberID", "");
                                        editor1.commit();

                                        // Like the courier case, this screen stays in the back
                                        // stack underneath the member login.
                                        Intent LoginMember = new Intent(ReturnCourierCenter.this, MemberLogin.class);
                                        startActivity(LoginMember);

                                    }
                                })
                                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                                    // The negative button and the cancel listener both do nothing,
                                    // so the dialog simply closes and the stored member login is
                                    // left as it was.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                })
                                .show();
                    }

                    else if (text.equals("更换城市")) {
                        // Opens the town selection screen without clearing any stored login.
                        Intent EnterTown = new Intent(ReturnCourierCenter.this, EnterTown.class);
                        startActivity(EnterTown);
                    }
                    else if (text.equals("关于微店")) {
                        Intent AboutWeidian = new Intent(ReturnCourierCenter.this, AboutWeidian.class);
                        startActivity(AboutWeidian);
                    }
                    else if (text.equals("微店网站")) {

                        // An implicit VIEW intent with a web address, so the system chooses an app
                        // able to open it.
                        Intent myIntent = new Intent();
                        myIntent.setAction(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse("http://www.shop-portal.example"));
                        startActivity(myIntent);

                    }
                    else if (text.equals("退出微店")) {
                        // Go to the home screen, then terminate the process
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        // CLEAR_TOP is set on the home intent before it is launched, and the
                        // process exit follows immediately afterwards.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ReturnCourierCenter.this.startActivity(intent);
                        // System.exit(0) ends the process right after startActivity returns, so no
                        // activity of this app goes through its normal finish path.
                        System.exit(0);


                    }
                }
            }
        };
        // Converts 20 dp to pixels for the current screen: at density 2.0 this gives 40, so each
        // row icon is 40 px wide with its height left to wrap.
        int size = QMUIDisplayHelper.dp2px(this, 20);


        // Sections appear top to bottom in this call order, and rows appear within a section in
        // addItemView order, which is why item2 shows above item1.
        QMUIGroupListView.newSection(this)
                .setTitle("配送员管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item2, onClickListener)
                .addItemView(item1, onClickListener)
                .addItemView(item3, onClickListener)
                .addItemView(item4, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("城市中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item5, onClickListener)
                .addItemView(item6, onClickListener)
                .addItemView(item7, onClickListener)
                .addItemView(item8, onClickListener)
                .addTo(mGroupListView);

        // Both rows here act on the member login, not the courier one handled in the first
        // section.
        QMUIGroupListView.newSection(this)
                .setTitle("登录登出")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item13, onClickListener)
                .addItemView(item14, onClickListener)
                .addTo(mGroupListView);

        // Grouping affects only layout: a row moved to another section keeps its action, because
        // dispatch depends on the text alone.
        QMUIGroupListView.newSection(this)
                .setTitle("会员中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item9, onClickListener)
                .addItemView(item10, onClickListener)
                .addItemView(item11, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(this)
                .setTitle("其它返回")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item15, onClickListener)
                .addItemView(item16, onClickListener)
                .addItemView(item18, onClickListener)
                .addItemView(item19, onClickListener)
                .addTo(mGroupListView);

    }

}
