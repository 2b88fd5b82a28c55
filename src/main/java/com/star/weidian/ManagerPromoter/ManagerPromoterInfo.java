/*
 * Builds the promoter management menu screen: after ButterKnife binds the top bar and group list
 * from the inflated layout, it sets up the bar, shows the layout, runs the manager login check and
 * greets the saved manager name. Five list items are created and placed in two titled sections,
 * sharing one click listener that picks the screen to open by comparing the tapped item's text.
 * The top bar's left button closes this screen and its right button opens ReturnManagerCenter.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

public class ManagerPromoterInfo extends Activity
{

    // bound by ManagerPromoterInfo_ViewBinding
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;
    /**
     * Uses mTopBar, so it is called only after ButterKnife.bind has filled that field in onCreate.
     */
    private void initTopBar()
    {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing this activity returns to the screen that started it.
                finish();
            }
        });
        mTopBar.setTitle("推广员信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ManagerPromoterInfo.this, ReturnManagerCenter.class);
                        startActivity(intent);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before the content view is set.
        QMUIStatusBarHelper.translucent(this);
        View v = LayoutInflater.from(this).inflate(R.layout.managerpromoter_promoter_info,null);
        // Binding against the inflated view, before setContentView, fills mTopBar and
        // mGroupListView so initTopBar and the list setup below can use them.
        ButterKnife.bind(this,v);
        initTopBar();
        setContentView(v);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(this);
        SharedPreferences ManagerName_user = getSharedPreferences("ManagerName", MODE_PRIVATE);
        String ManagerName = ManagerName_user.getString("ManagerName", "");
        // Looked up after setContentView, because the activity's findViewById searches its content
        // view.
        TextView txt = findViewById(R.id.WelcomeTV);
        txt.setText("欢迎您，管理员：" + ManagerName);
        // Each item is created horizontal with no accessory and then switched to vertical with a
        // chevron; its title text is also the key the click listener matches on.
        QMUICommonListItemView item1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "添加推广员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item1.setOrientation(QMUICommonListItemView.VERTICAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "全部推广员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.VERTICAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
               "管理推广员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.VERTICAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "推广员审查", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.VERTICAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item5 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "推广员验证", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item5.setOrientation(QMUICommonListItemView.VERTICAL);
        item5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // One listener serves all five items and dispatches on the item's text, so changing a
        // title string above means changing the matching equals branch too, or the tap does
        // nothing.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v instanceof QMUICommonListItemView)
                {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if(text.equals("添加推广员"))
                    {
                        Intent intent = new Intent(ManagerPromoterInfo.this, ManagerAddPromoter.class);
                        startActivity(intent);
                    }
                    else if(text.equals("全部推广员"))
                    {
                        Intent intent = new Intent(ManagerPromoterInfo.this, ManagerAllPromoter.class);
                        startActivity(intent);
                    }
                    else if(text.equals("管理推广员"))
                    {
                        Intent intent = new Intent(ManagerPromoterInfo.this, ManagerSearchPromoter.class);
                        startActivity(intent);
                    }
                    else if(text.equals("推广员审查"))
                    {
                        Intent intent = new Intent(ManagerPromoterInfo.this, ManagerSearchPromoter3.class);
                        startActivity(intent);
                    }
                    else if(text.equals("推广员验证"))
                    {
                        Intent intent = new Intent(ManagerPromoterInfo.this, ManagerSearchPromoter4.class);
                        startActivity(intent);
                    }
                }
            }
        };

        // Icon width of 20 dp in pixels, for example 40 on a screen with density 2; icon height is
        // left to wrap content.
        int size = QMUIDisplayHelper.dp2px(ManagerPromoterInfo.this, 20);

        // The first section holds items one to three and the second items four and five; sections
        // appear in the order addTo is called.
        QMUIGroupListView.newSection(ManagerPromoterInfo.this)
                .setTitle("管理推广员")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1, onClickListener)
                .addItemView(item2, onClickListener)
                .addItemView(item3, onClickListener)
                .addTo(mGroupListView);
        QMUIGroupListView.newSection(ManagerPromoterInfo.this)
                .setTitle("推广员成绩")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item4, onClickListener)
                .addItemView(item5, onClickListener)
                .addTo(mGroupListView);
    }
}
