/*
 * Builds a menu screen of QMUI list items in five titled sections; each item opens another screen,
 * logs a promoter or member out, opens a website or leaves the app. onCreate inflates the layout,
 * binds the two view fields with ButterKnife, sets up the top bar and then creates every item. A
 * single click listener shared by all items picks its action by the item's displayed title. The
 * logout actions clear login values kept in SharedPreferences before opening the matching login
 * screen. Binding has to come first, because both initTopBar and item creation use the bound
 * fields.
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
import com.star.weidian.Footer.AboutWeidian;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.Login.PromoterLogin;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.PromoterInfo.PromoterPromoterInfo;
import com.star.weidian.PromoterOwner.PromoterOwnerInfo;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.Town;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WeiDianApp.EnterTown;

public class ReturnPromoterCenter extends Activity{
    /**
     * ButterKnife.bind in onCreate fills these fields from the inflated layout, so they stay null
     * until that call has run.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView) QMUIGroupListView mGroupListView;

    /**
     * The left logo button finishes this activity. The right overflow button starts this same
     * activity class again with a plain intent, so each tap shows the menu anew on top of the
     * current one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        mTopBar.setTitle("返回推广员中心");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain intent carries no extras or flags; the new instance rebuilds the whole
                // menu in its own onCreate.
                Intent i = new Intent(ReturnPromoterCenter.this, ReturnPromoterCenter.class);
                startActivity(i);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent before any content view is set.
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated with no parent so it can be bound before setContentView. Because
        // there is no parent, the root element's layout_ attributes are not resolved here.
        View rootView = LayoutInflater.from(this).inflate(R.layout.global_return_promoter_center, null);
        // Binds against rootView rather than the activity because setContentView has not run yet.
        // initTopBar on the next step relies on mTopBar already being set.
        ButterKnife.bind(this,rootView);

        initTopBar();

        setContentView(rootView);

        // Each item is created horizontal with no accessory, then switched to vertical with a
        // chevron. The title given here is also the exact string the click listener matches, so
        // renaming an item means changing its branch too.
        QMUICommonListItemView promoterInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "推广员信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        promoterInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        promoterInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView promoterOwnerInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "推广员店主信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        promoterOwnerInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        promoterOwnerInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Opens the promoter login screen directly, without clearing any stored values.
        QMUICommonListItemView promoterLoginItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "推广员登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        promoterLoginItem.setOrientation(QMUICommonListItemView.VERTICAL);
        promoterLoginItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The logout item's branch empties the stored promoter name and ID before showing the
        // promoter login screen.
        QMUICommonListItemView promoterLogoutItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "推广员退出", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        promoterLogoutItem.setOrientation(QMUICommonListItemView.VERTICAL);
        promoterLogoutItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView townInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "城市信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        townInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        townInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView waresInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商品信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        waresInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        waresInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView kindInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "类别信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        kindInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        kindInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView storeInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "商店信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        storeInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView myInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "我的信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        myInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        myInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView ownerInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "店主信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        ownerInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        ownerInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView shopperInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "顾客信息", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        shopperInfoItem.setOrientation(QMUICommonListItemView.VERTICAL);
        shopperInfoItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Although it is titled for login and register, this item only opens the member login
        // screen.
        QMUICommonListItemView memberRegisterItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "登录注册", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        memberRegisterItem.setOrientation(QMUICommonListItemView.VERTICAL);
        memberRegisterItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The member logout item, unlike the promoter one, asks for confirmation before clearing
        // anything.
        QMUICommonListItemView memberLogoutItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "登录退出", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        memberLogoutItem.setOrientation(QMUICommonListItemView.VERTICAL);
        memberLogoutItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView changeTownItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "更换城市", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        changeTownItem.setOrientation(QMUICommonListItemView.VERTICAL);
        changeTownItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView aboutItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "关于微店", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        aboutItem.setOrientation(QMUICommonListItemView.VERTICAL);
        aboutItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // Opens a website through an outside app instead of an activity of this app.
        QMUICommonListItemView websiteItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "微店网站", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        websiteItem.setOrientation(QMUICommonListItemView.VERTICAL);
        websiteItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Sends the user to the home screen and then ends the whole process.
        QMUICommonListItemView exitItem = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "退出微店", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        exitItem.setOrientation(QMUICommonListItemView.VERTICAL);
        exitItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves every item. It reads the clicked item's title and tests it against
        // each literal in turn, so a title that matches no branch does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast, so clicks from any other view type are ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if(text.equals("推广员信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, PromoterPromoterInfo.class);
                        startActivity(i);
                    }else if(text.equals("推广员店主信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, PromoterOwnerInfo.class);
                        startActivity(i);
                    }else if(text.equals("推广员登录")){
                        Intent i= new Intent(ReturnPromoterCenter.this, PromoterLogin.class);
                        startActivity(i);
                    }else if(text.equals("推广员退出")){
                        // Each value lives in its own private preferences file that has the same
                        // name as its key. Both are overwritten with empty strings, and commit
                        // writes them synchronously before the login screen starts.
                        SharedPreferences.Editor editor=getSharedPreferences("PromoterName",MODE_PRIVATE).edit();
                        editor.putString("PromoterName", "");
                        editor.commit();
                        SharedPreferences.Editor editor1=getSharedPreferences("PromoterID",MODE_PRIVATE).edit();
                        editor1.putString("PromoterID", "");
                        editor1.commit();
                        Intent i= new Intent(ReturnPromoterCenter.this, PromoterLogin.class);
                        startActivity(i);
                    }else if(text.equals("城市信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, Town.class);
                        startActivity(i);
                    }else if(text.equals("商品信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, WaresInfo.class);
                        startActivity(i);
                    }else if(text.equals("类别信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, KindInfo.class);
                        startActivity(i);
                    }else if(text.equals("商店信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, StoreInfo.class);
                        startActivity(i);
                    }else if(text.equals("我的信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, MyInfo.class);
                        startActivity(i);
                    }else if(text.equals("店主信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, OwnerInfo.class);
                        startActivity(i);
                    }else if(text.equals("顾客信息")){
                        Intent i= new Intent(ReturnPromoterCenter.this, ShopperInfo.class);
                        startActivity(i);
                    }else if(text.equals("登录注册")){
                        Intent i= new Intent(ReturnPromoterCenter.this, MemberLogin.class);
                        startActivity(i);
                    }else if(text.equals("登录退出")){
                        // Only the positive button clears the member values and opens member
                        // login. The negative button and cancelling just close the dialog.
                        new AlertDialog.Builder(ReturnPromoterCenter.this)
                                .setTitle("登录退出提示：")
                                .setMessage("如果您是顾客，请您记好会员名称，下次登录忘记密码，可凭会员名称重设密码。")
                                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Mirrors the promoter logout: the name and ID files are
                                        // each emptied under their own key, and commit runs before
                                        // MemberLogin starts.
                                        SharedPreferences.Editor editor=getSharedPreferences("MemberName",MODE_PRIVATE).edit();
                                        editor.putString("MemberName", "");
                                        editor.commit();
                                        SharedPreferences.Editor editor1=getSharedPreferences("MemberID",MODE_PRIVATE).edit();
                                        editor1.putString("MemberID", "");
                                        editor1.commit();
                                        Intent i= new Intent(ReturnPromoterCenter.this, MemberLogin.class);
                                        startActivity(i);
                                    }
                                })
                                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                    }
                                }).show();
                    }else if(text.equals("更换城市")){
                        Intent i= new Intent(ReturnPromoterCenter.this, EnterTown.class);
                        startActivity(i);
                    }else if(text.equals("关于微店")){
                        Intent i= new Intent(ReturnPromoterCenter.this, AboutWeidian.class);
                        startActivity(i);
                    }else if(text.equals("微店网站")){
                        // ACTION_VIEW with a web URI lets whichever installed app handles that
                        // scheme display the page.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.shop-portal.example"));
                        startActivity(intent);
                    }else if(text.equals("退出微店")){
                        // 回到桌面并结束进程
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // ACTION_MAIN with CATEGORY_HOME targets the launcher.
                        // FLAG_ACTIVITY_CLEAR_TOP is set with setFlags, which replaces any other
                        // flags.
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // System.exit stops the process right after the home intent is sent, so
                        // nothing after it in this listener runs.
                        System.exit(0);
                    }
                }
            }
        };
        // Converts 20 dp to pixels for the screen's density; for example, a density of 2.0 gives
        // 40 px. Every section uses it as the left icon width, with the height wrapping.
        int size = QMUIDisplayHelper.dp2px(this, 20);

        // Sections appear in the order they are added. In this first section the promoter owner
        // item is placed above the promoter info item, the reverse of the order they were created
        // in.
        QMUIGroupListView.newSection(this)
                .setTitle("推广员管理")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(promoterOwnerInfoItem, onClickListener)
                .addItemView(promoterInfoItem, onClickListener)
                .addItemView(promoterLoginItem, onClickListener)
                .addItemView(promoterLogoutItem, onClickListener)
                .addTo(mGroupListView);
        // The city centre section groups the town, wares, kind and store screens.
        QMUIGroupListView.newSection(this)
                .setTitle("城市中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(townInfoItem, onClickListener)
                .addItemView(waresInfoItem, onClickListener)
                .addItemView(kindInfoItem, onClickListener)
                .addItemView(storeInfoItem, onClickListener)
                .addTo(mGroupListView);
        // The section for member login and member logout.
        QMUIGroupListView.newSection(this)
                .setTitle("登录登出")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(memberRegisterItem, onClickListener)
                .addItemView(memberLogoutItem, onClickListener)
                .addTo(mGroupListView);
        // The member centre section holds the my-info, owner and shopper screens.
        QMUIGroupListView.newSection(this)
                .setTitle("会员中心")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(myInfoItem, onClickListener)
                .addItemView(ownerInfoItem, onClickListener)
                .addItemView(shopperInfoItem, onClickListener)
                .addTo(mGroupListView);
        // The last section holds the city change, about, website and exit actions.
        QMUIGroupListView.newSection(this)
                .setTitle("其它返回")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(changeTownItem, onClickListener)
                .addItemView(aboutItem, onClickListener)
                .addItemView(websiteItem, onClickListener)
                .addItemView(exitItem, onClickListener)
                .addTo(mGroupListView);
    }
}
