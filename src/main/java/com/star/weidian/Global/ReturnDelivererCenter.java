/*
 * Shows a menu screen of grouped list entries for getting around the app, each entry opening
 * another screen or doing an account or app-level action. onCreate inflates the layout, binds the
 * two views, sets up the top bar, and then builds every entry. All entries share one click
 * listener that chooses what to do by comparing the clicked entry's displayed label with fixed
 * strings. The two logout entries overwrite the stored name and ID with empty strings, each in its
 * own preferences file, before opening a login screen. The exit entry sends the user to the
 * launcher and then ends the process.
 */
package com.star.weidian.Global;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.star.weidian.DelivererInfo.DelivererDelivererInfo;
import com.star.weidian.DelivererShopper.DelivererShopperInfo;
import com.star.weidian.Footer.AboutWeidian;
import com.star.weidian.Login.DelivererLogin;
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

/**
 * Activity screen. Its only state is the two bound views; all list entries and the listener are
 * locals of onCreate.
 */
public class ReturnDelivererCenter extends Activity {
    /**
     * Filled in by the generated binding class, which assigns this field directly, so it cannot be
     * private; it is null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Container for all sections built in onCreate; it is bound the same way as mTopBar and has
     * the same visibility need.
     */
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Must run only after ButterKnife.bind, because it dereferences mTopBar right away and would
     * throw a NullPointerException if the field were still unbound.
     */
    private void initTopBar() {
        // The left logo button closes this screen and returns to whatever activity started it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("返回运送员中心");//设置标题
        // The right overflow button starts a new instance of this same activity on top of the
        // current one, so each tap adds one more copy to the back stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReturnDelivererCenter.this, ReturnDelivererCenter.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Order matters: the view is inflated and bound before the top bar is used, and the list is
     * filled only after setContentView, so every lookup in it succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the layout can draw beneath it.
        QMUIStatusBarHelper.translucent(this);//透明状态栏
        // Inflated by hand with a null parent, so that ButterKnife can bind against this root
        // before it becomes the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.global_return_deliverer_center, null);
        ButterKnife.bind(this, rootView);//布置控制器
        initTopBar();
        setContentView(rootView);

        //初始化控制器
        QMUICommonListItemView delivererInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "运送员信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Every entry follows the same pattern: created horizontal with no accessory, then
        // switched to vertical orientation with a chevron. The label passed here is the exact key
        // the shared listener matches on, so changing a label without changing its branch leaves
        // the entry silently doing nothing.
        delivererInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        delivererInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView delivererShopperInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "运送员顾客信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        delivererShopperInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        delivererShopperInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView delivererLogin = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "运送员登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        delivererLogin.setOrientation(QMUICommonListItemView.VERTICAL);
        delivererLogin.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView delivererLogout = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "运送员退出", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        delivererLogout.setOrientation(QMUICommonListItemView.VERTICAL);
        delivererLogout.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView townInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "城市信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        townInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        townInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView waresInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商品信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        waresInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        waresInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView kindInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "类别信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        kindInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        kindInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView storeInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商店信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        storeInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView myInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "我的信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        myInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        myInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView ownerInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "店主信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        ownerInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        ownerInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView shopperInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "顾客信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        shopperInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        shopperInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView register = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "登录注册", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        register.setOrientation(QMUICommonListItemView.VERTICAL);
        register.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView loginLogout = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "登录退出", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        loginLogout.setOrientation(QMUICommonListItemView.VERTICAL);
        loginLogout.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView enterTown = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更换城市", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        enterTown.setOrientation(QMUICommonListItemView.VERTICAL);
        enterTown.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView aboutWeidian = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "关于微店", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        aboutWeidian.setOrientation(QMUICommonListItemView.VERTICAL);
        aboutWeidian.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView xxwdWeb = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微店网站", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        xxwdWeb.setOrientation(QMUICommonListItemView.VERTICAL);
        xxwdWeb.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView exitWeidian = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "退出微店", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        exitWeidian.setOrientation(QMUICommonListItemView.VERTICAL);
        exitWeidian.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // One listener for every entry. It dispatches on the visible label, so two entries with
        // the same text would always take the same branch, and any text with no branch is ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views have a label to compare; clicks on any other view fall
                // through and do nothing.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("运送员信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, DelivererDelivererInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("运送员顾客信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, DelivererShopperInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("运送员登录")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, DelivererLogin.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("运送员退出")) {
                        // Logout writes an empty string rather than removing the key, so a later
                        // read finds the key present with an empty value. Name and ID each live in
                        // a preferences file named after the key.
                        SharedPreferences.Editor editor = getSharedPreferences("DelivererName", MODE_PRIVATE).edit();
                        editor.putString("DelivererName", "");
                        // commit writes synchronously, so both values are stored before the login
                        // screen below starts and reads them.
                        editor.commit();
                        SharedPreferences.Editor editor1 = getSharedPreferences("DelivererID", MODE_PRIVATE).edit();
                        editor1.putString("DelivererID", "");
                        editor1.commit();
                        // Opens the deliverer login screen right after clearing the stored name
                        // and ID; this screen itself stays on the back stack.
                        Intent intent = new Intent(ReturnDelivererCenter.this, DelivererLogin.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("城市信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, Town.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("商品信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, WaresInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("类别信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, KindInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("商店信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, StoreInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("我的信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, MyInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("店主信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, OwnerInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("顾客信息")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, ShopperInfo.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("登录注册")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, MemberLogin.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("登录退出")) {
                        // Member logout is guarded by a confirmation dialog. Only the positive
                        // button clears MemberName and MemberID and opens the member login screen.
                        new AlertDialog.Builder(ReturnDelivererCenter.this).setTitle("登录退出提示：").setMessage("如果您是顾客，请您记好会员名称，下次登录忘记密码，可凭会员名称重设密码。").setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = getSharedPreferences("MemberName", MODE_PRIVATE).edit();
                                editor.putString("MemberName", "");
                                editor.commit();
                                SharedPreferences.Editor editor1 = getSharedPreferences("MemberID", MODE_PRIVATE).edit();
                                editor1.putString("MemberID", "");
                                editor1.commit();
                                Intent intent = new Intent(ReturnDelivererCenter.this, MemberLogin.class);
                                ReturnDelivererCenter.this.startActivity(intent);
                            }
                        }).setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                            // The negative button and the cancel listener, such as a back press or
                            // a tap outside, have empty bodies, so the dialog simply closes and
                            // nothing stored is changed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        }).show();
                    } else if (text.equals("更换城市")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, EnterTown.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("关于微店")) {
                        Intent intent = new Intent(ReturnDelivererCenter.this, AboutWeidian.class);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("微店网站")) {
                        // Implicit VIEW intent with a web URI, so the system picks whichever
                        // installed app handles that link, usually a browser.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("http://www.shop-site.example");
                        intent.setData(uri);
                        ReturnDelivererCenter.this.startActivity(intent);
                    } else if (text.equals("退出微店")) {
                        // Brings up the launcher first, so the user lands on the home screen
                        // before the process is terminated.
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(home);
                        // Ends the whole process with status 0 right after the home intent is
                        // sent, so nothing after this line runs.
                        System.exit(0);
                    }
                }
            }
        };
        // Converts 20 dp into pixels for the current screen density; for example, at a density of
        // 2.0 this gives about 40 px. It is used as the icon width in every section, while the
        // height wraps the content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Sections appear in the order they are added. Within a section, items appear in
        // addItemView order, so here the deliverer customer entry is shown above the deliverer
        // info entry even though it was created after it.
        QMUIGroupListView.newSection(this).setTitle("运送员管理").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(delivererShopperInfo, onClickListener).addItemView(delivererInfo, onClickListener)
                .addItemView(delivererLogin, onClickListener).addItemView(delivererLogout, onClickListener).addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("城市中心").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(townInfo, onClickListener).addItemView(waresInfo, onClickListener)
                .addItemView(kindInfo, onClickListener).addItemView(storeInfo, onClickListener).addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("登录登出").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(register, onClickListener).addItemView(loginLogout, onClickListener).addTo(mGroupListView);
        // Member section: my info, owner info and customer info, in that order, all routed through
        // the shared listener.
        QMUIGroupListView.newSection(this).setTitle("会员中心").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(myInfo, onClickListener).addItemView(ownerInfo,onClickListener).addItemView(shopperInfo,onClickListener).addTo(mGroupListView);
        QMUIGroupListView.newSection(this).setTitle("其它返回").setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(enterTown, onClickListener).addItemView(aboutWeidian, onClickListener)
                .addItemView(xxwdWeb, onClickListener).addItemView(exitWeidian, onClickListener).addTo(mGroupListView);

    }
}
