/*
 * Scene editing menu: shows the scene name and a four-item list, each item opening a further
 * editing screen. The SceneID and SceneName extras that start this screen are captured once in
 * onCreate and forwarded unchanged to whichever screen the user picks. Views are inflated first,
 * then bound by ButterKnife, and only then used by initTopBar and the list setup. The top bar's
 * left button closes the screen and its right button opens ReturnCenter.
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

public class ChangeScene extends Activity {
    /**
     * Both fields are set by ButterKnife.bind in onCreate and are null until that call, so
     * initTopBar and the list setup must run after it.
     */
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeScene.this.finish();
            }
        });

        mTopBar.setTitle("更改场景");

        // The right button gets the id topbar_right_change_button, while the left one passes 0 as
        // its id.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeScene.this, ReturnCenter.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QMUIStatusBarHelper.translucent(this);

        // Inflated with no parent so ButterKnife can look up views in this tree before it becomes
        // the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_scene, null);
        ButterKnife.bind(this, view);
        // Must follow bind; called earlier, mTopBar would still be null and addLeftImageButton
        // would throw.
        initTopBar();
        setContentView(view);
        new LoginVerify().MemberLoginVerify(this);

        // getExtras is null when the intent carries no extras, and the next line would then throw;
        // the screens in this document that open ChangeScene always put both SceneID and
        // SceneName.
        final Bundle extras = getIntent().getExtras();
        final String SceneID = extras.getString("SceneID");
        final String SceneName = extras.getString("SceneName");

        //UI组件
        final TextView SceneNameTV = (TextView) findViewById(R.id.SceneNameTV);
        SceneNameTV.setText(SceneName);

        // Items 1 to 3 are created horizontal with no accessory and then switched to vertical with
        // a chevron, while item4 passes VERTICAL and CHEVRON straight to createItemView.
        QMUICommonListItemView item1 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"更改场景图片",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item1.setOrientation(QMUICommonListItemView.VERTICAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item2 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"更改场景信息",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.VERTICAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item3 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"更改场景显示",null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.VERTICAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item4 = mGroupListView.createItemView(ContextCompat.getDrawable(this,R.mipmap.weidianlogo),"更改场景充值",null, QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // One listener serves all four items and picks the target by the item's text, so each
        // label here must match the label given to createItemView exactly; if one is changed
        // without the other, tapping that item does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views carry a text to match on; any other view is ignored.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("更改场景图片")) {
                        Intent intent = new Intent(ChangeScene.this, ChangeScenePicture2.class);
                        Bundle bd = new Bundle();
                        bd.putString("SceneID", SceneID);
                        bd.putString("SceneName", SceneName);
                        intent.putExtras(bd);
                        startActivity(intent);
                    } else if (text.equals("更改场景信息")) {
                        Intent intent = new Intent(ChangeScene.this, ChangeSceneInfo.class);
                        Bundle bd = new Bundle();
                        bd.putString("SceneID", SceneID);
                        bd.putString("SceneName", SceneName);
                        intent.putExtras(bd);
                        startActivity(intent);
                    } else if (text.equals("更改场景显示") || text.equals("更改场景充值")) {
                        // Display and recharge share one branch; the second comparison chooses the
                        // target class, for example "更改场景充值" fails the first test and opens
                        // ChangeSceneRecharge.
                        Intent intent = new Intent(ChangeScene.this, text.equals("更改场景显示") ? ChangeSceneShow.class : ChangeSceneRecharge.class);
                        Bundle bd = new Bundle();
                        bd.putString("SceneID", SceneID);
                        bd.putString("SceneName", SceneName);
                        intent.putExtras(bd);
                        startActivity(intent);
                    }
                }
            }
        };
        // 20 dp converted to pixels for the current screen; at a density of 2.0 this comes to
        // about 40 px.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // All four items go into one titled section whose left icons are 20 dp wide with their
        // height left to wrap content; addTo attaches the section to the bound list view.
        QMUIGroupListView.newSection(this)
                .setTitle("更改场景")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1, onClickListener)
                .addItemView(item2, onClickListener)
                .addItemView(item3, onClickListener)
                .addItemView(item4, onClickListener)
                .addTo(mGroupListView);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Returning true lets the inflated app_menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;

    }

    /**
     * Every item is handed to AppMenu, and returning true marks it as consumed so no further
     * handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }



}
