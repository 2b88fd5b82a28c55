/*
 * Shows the owner's store-editing menu: a top bar, the store name and one grouped list of eight
 * rows, each opening its own editing screen. onCreate reads StoreID and StoreName from the
 * launching intent's extras, builds the rows and attaches one shared click listener. That listener
 * picks the target screen by the row's title text and passes both values on as extras. The
 * location row first asks the user to turn on GPS. The top bar's right button and the options menu
 * hand off to shared app-wide screens.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 这个activity作为商家所属店铺的管理中心入口界面
 */

public class ChangeStore extends Activity {

    /**
     * Row container and top bar of the inflated layout; both must be non-null before initTopBar
     * and the row building in onCreate use them.
     */
    QMUIGroupListView mGroupListView;
    QMUITopBarLayout mTopBar;

    /**
     * Adds a left logo button that closes this screen, the title, and a right overflow button that
     * opens ReturnCenter while this screen stays on the back stack.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("更改商店");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeStore.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置手机状态栏全透明
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so the top bar can be set up on this view before it
        // becomes the content view.
        View nView = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_store,null);
        ButterKnife.bind(this,nView);
        initTopBar();
        setContentView(nView);
        //会员登陆判断
        LoginVerify lv = new LoginVerify();
        // Member login check; the rest of onCreate still runs after this call returns, whatever it
        // decides.
        lv.MemberLoginVerify(this);
        // The launching intent must carry StoreID and StoreName extras; both are captured as
        // finals so every row's click handler can forward them.
        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");
        // Looked up only after setContentView, because the activity's findViewById searches the
        // content view set there.
        TextView StoreNameTV = findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);
        //更改商店图片
        QMUICommonListItemView storePicture = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店图片",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // The first five rows are created horizontal with no accessory and then switched to
        // vertical with a chevron, ending in the same state as the last three rows, which pass
        // those settings directly.
        storePicture.setOrientation(QMUICommonListItemView.VERTICAL);
        storePicture.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        //更改商店位置
        QMUICommonListItemView storeLocation = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店位置",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeLocation.setOrientation(QMUICommonListItemView.VERTICAL);
        storeLocation.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        //更改商店信息
        QMUICommonListItemView storeInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店信息",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        storeInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        //更改店铺类别
        QMUICommonListItemView storeCategory = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店类别",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeCategory.setOrientation(QMUICommonListItemView.VERTICAL);
        storeCategory.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        //更改商店显示
        QMUICommonListItemView storeShow = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店显示",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        storeShow.setOrientation(QMUICommonListItemView.VERTICAL);
        storeShow.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        //更改商店地址（省市城区）、商店充值（网页）
        QMUICommonListItemView storeAddress = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店地址",null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView storeRecharge = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改商店充值",null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView storeCheck = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "商店审核",null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        //事件
        View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // One listener serves all eight rows: it compares the clicked row's title with the
                // literal titles given to createItemView, so changing a title string in one place
                // but not the other leaves that row doing nothing.
                if(view instanceof QMUICommonListItemView){
                    CharSequence text = ((QMUICommonListItemView)view).getText();
                    //更改商店图片
                    if(text.equals("更改商店图片")){
                        // Each branch forwards StoreID and StoreName to the chosen screen as
                        // extras, so every editing screen knows which store it changes.
                        Intent intent = new Intent(ChangeStore.this, ChangeStorePicture2.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("StoreName",StoreName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(text.equals("更改商店位置")){
                        //提醒用户先打开GPS
                        new AlertDialog.Builder(ChangeStore.this).setTitle("操作提示：")
                                .setMessage("请您先打开手机GPS功能，再进行操作。")
                                //设置对话框的按钮
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    // Only the confirm button opens the location screen; cancel
                                    // just closes the dialog and leaves the user here.
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ChangeStore.this, ChangeStoreLocation.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("StoreID",StoreID);
                                        bundle.putString("StoreName",StoreName);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }})
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
                    else if(text.equals("更改商店信息")){
                        Intent intent = new Intent(ChangeStore.this, ChangeStoreInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("StoreName",StoreName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(text.equals("更改商店类别")){
                        Intent intent = new Intent(ChangeStore.this, ChangeStoreCategory.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("StoreName",StoreName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(text.equals("更改商店显示") || text.equals("更改商店地址") || text.equals("更改商店充值") || text.equals("商店审核")){
                        // Nested choice for the four remaining titles: 更改商店显示 opens
                        // ChangeStoreShow, 更改商店地址 opens ChangeStoreAddress, 商店审核 opens
                        // MyStoreCheck, and the only title left, 更改商店充值, falls through to
                        // ChangeStoreRecharge.
                        Intent intent = new Intent(ChangeStore.this, text.equals("更改商店显示") ? ChangeStoreShow.class
                                : text.equals("更改商店地址") ? ChangeStoreAddress.class : text.equals("商店审核") ? MyStoreCheck.class : ChangeStoreRecharge.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreID",StoreID);
                        bundle.putString("StoreName",StoreName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };
        //分组
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Rows appear in the order they are added (picture, info, location, category, show, address,
        // recharge, check), not in the order they were created above. Left icons are 20dp wide.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                .setTitle("更改商店")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(storePicture, onClickListener)
                .addItemView(storeInfo, onClickListener)
                .addItemView(storeLocation, onClickListener)
                .addItemView(storeCategory, onClickListener)
                .addItemView(storeShow, onClickListener)
                .addItemView(storeAddress, onClickListener)
                .addItemView(storeRecharge, onClickListener)
                .addItemView(storeCheck, onClickListener);
        // The section is fully built, with its listener on every row, before addTo places it in
        // the list view.
        section.addTo(mGroupListView);
    }

    /**
     * finish, onPause, onStop and onDestroy add nothing beyond the base class behaviour.
     */
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Inflates the shared app menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is passed to AppMenu.ShowMenu with this activity, and true is returned for all of
     * them, so the base class never handles a selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu am = new AppMenu();
        am.ShowMenu(this,item);
        return true;
    }


}
