/*
 * Shows a menu screen for one side, identified by the SideID and SideName extras, with four
 * actions in a single QMUI group list. onCreate inflates and binds the layout, sets up the top
 * bar, runs the member login check and shows the side name. It then builds the four items and
 * attaches one shared click listener to them. That listener matches the clicked item's text
 * against the titles and starts ChangeSidePicture2, ChangeSideInfo, ChangeSideShow or
 * ChangeSideRecharge, passing SideID and SideName on. Options-menu selections are handed to
 * AppMenu.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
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

import butterknife.BindView;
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

public class ChangeSide extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate, and it must be bound before initTopBar runs, because
     * initTopBar dereferences it straight away.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView) QMUIGroupListView mGroupListView;

    /**
     * The left logo button closes this screen through finish(). The right overflow button opens
     * ReturnCenter without closing this screen, so going back returns here.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改侧面");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChangeSide.this,ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated without a parent and bound against that view. This sets mTopBar
        // and mGroupListView, and lets the top bar be configured, before the view becomes the
        // content. Calling initTopBar before bind would find both fields still null.
        View v=LayoutInflater.from(this).inflate(R.layout.ownercenter_change_side,null);
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);
        /*判断会员是否处于登录的状态*/
        LoginVerify lv=new LoginVerify();
        lv.MemberLoginVerify(ChangeSide.this);
        // The launching Intent must carry SideID and SideName extras. Both are captured as finals
        // so the click listener below can forward them to whichever screen it opens.
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        final String SideID=bundle.getString("SideID");
        final String SideName=bundle.getString("SideName");
        TextView sn=(TextView)findViewById(R.id.SideNameTV);
        sn.setText(SideName);

        // 更改侧面图片
        QMUICommonListItemView modifyMemberInfo = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改侧面图片",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Items are created horizontal with no accessory, then switched to a vertical layout with
        // a chevron. The recharge item below gets the same result by passing those values to
        // createItemView directly.
        modifyMemberInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        modifyMemberInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // 更改侧面信息
        QMUICommonListItemView modifyPassword = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改侧面信息",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        modifyPassword.setOrientation(QMUICommonListItemView.VERTICAL);
        modifyPassword.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // 更改侧面显示
        QMUICommonListItemView cancelAccount = mGroupListView.createItemView(
                ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改侧面显示",
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        cancelAccount.setOrientation(QMUICommonListItemView.VERTICAL);
        cancelAccount.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // 更改侧面充值（网页）
        QMUICommonListItemView recharge = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),
                "更改侧面充值", null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all four items and picks the target screen by the item's displayed
        // text. Each string compared here must stay identical to the title given in createItemView
        // above.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views are handled. A click from any other view type, or text
                // matching none of the titles, starts nothing.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if(text.equals("更改侧面图片")){
                        // Each branch builds a fresh Bundle with the same two keys, so every
                        // target screen reads identical extras.
                        Intent intent=new Intent(ChangeSide.this,ChangeSidePicture2.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("SideID",SideID);
                        bundle.putString("SideName",SideName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(text.equals("更改侧面信息")){
                        Intent intent=new Intent(ChangeSide.this,ChangeSideInfo.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("SideID",SideID);
                        bundle.putString("SideName",SideName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(text.equals("更改侧面显示") || text.equals("更改侧面充值")){
                        // One branch serves two items. The ternary picks ChangeSideShow for the
                        // display title; otherwise it picks ChangeSideRecharge, which the
                        // enclosing condition limits to the recharge title.
                        Intent intent=new Intent(ChangeSide.this,text.equals("更改侧面显示") ? ChangeSideShow.class : ChangeSideRecharge.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("SideID",SideID);
                        bundle.putString("SideName",SideName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };

        // The left icon width is 20 dp converted to pixels, so a screen density of 2.0 gives 40
        // px. The icon height wraps the drawable.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // The four items appear in the order they are added, in one titled section, and all of
        // them share the listener above.
        QMUIGroupListView.newSection(this)
                .setTitle("更改侧面")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(modifyMemberInfo, onClickListener)
                .addItemView(modifyPassword, onClickListener)
                .addItemView(cancelAccount, onClickListener)
                .addItemView(recharge, onClickListener)
                .addTo(mGroupListView);

    }


    /**
     * This override and the lifecycle overrides below only call the superclass and add no
     * behaviour.
     */
    @Override
    public void finish() {
        super.finish();
    }
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
    protected void onDestroy(){
        super.onDestroy();
    }
    //创建软件菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu resource into the options menu; returning true lets the
        // menu be displayed.
        MenuInflater inflater=new MenuInflater(this);
        //获取一个菜单的解析器，解析app_menu.xml
        inflater.inflate(R.menu.app_menu, menu);
        //同时返回true
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is passed to AppMenu.ShowMenu with this activity as context. It is
        // reported as handled by returning true, whatever the item.
        AppMenu appMenu=new AppMenu();
        appMenu.ShowMenu(ChangeSide.this,item);
        return true;
    }
}
