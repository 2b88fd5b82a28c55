/*
 * Shows a menu screen for courier management. It binds the top bar and group list, greets the
 * manager by the name stored in preferences, and builds six list items. Five items go into a
 * management section and the delivery item goes into a second section. One shared click listener
 * picks the Activity to open by comparing the tapped item's text with fixed labels.
 */
package com.star.weidian.ManagerCourier;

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

public class ManagerCourierInfo extends Activity {
    /**
     * Both fields are assigned by ManagerCourierInfo_ViewBinding during ButterKnife.bind and are
     * null before that.
     */
    QMUITopBarLayout mTopBar;
    QMUIGroupListView mGroupListView;

    /**
     * The left logo finishes this screen and the right overflow button opens ReturnManagerCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("快送员信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerCourierInfo.this,ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        final View layout = LayoutInflater.from(this).inflate(R.layout.managercourier_courier_info,null);
        // Must run before initTopBar and the list code, which both use the bound fields.
        ButterKnife.bind(this,layout);
        initTopBar();
        setContentView(layout);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(this);

        SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", Activity.MODE_PRIVATE);
        // Falls back to an empty name, so the greeting then ends right after the colon.
        String ManagerName = sharedPreferences.getString("ManagerName","");

        TextView WelcomeTV = (TextView)findViewById(R.id.WelcomeTV);
        WelcomeTV.setText("欢迎您，管理员：" + ManagerName);

        // Items 1 to 4 are created horizontal with no accessory, then switched to vertical with a
        // chevron.
        QMUICommonListItemView item1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "添加快送员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item1.setOrientation(QMUICommonListItemView.VERTICAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "全部快送员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.VERTICAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "管理快送员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.VERTICAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView item4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "快送员送货", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.VERTICAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Items 5 and 6 get the chevron at creation and keep their horizontal orientation.
        QMUICommonListItemView item5 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "禁用快送员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item6 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "删除快送员", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Dispatch goes by label text, so a changed item title needs the matching string changed
        // here, or tapping that item does nothing. Views other than QMUICommonListItemView are
        // ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if(text.equals("添加快送员")) {
                        Intent intent1 = new Intent(ManagerCourierInfo.this,ManagerAddCourier.class);
                        startActivity(intent1);
                    }else if(text.equals("全部快送员")){
                        Intent intent2 = new Intent(ManagerCourierInfo.this,ManagerAllCourier.class);
                        startActivity(intent2);
                    }else if(text.equals("管理快送员")){
                        Intent intent3 = new Intent(ManagerCourierInfo.this,ManagerSearchCourier.class);
                        startActivity(intent3);
                    }else if(text.equals("禁用快送员")){
                        startActivity(new Intent(ManagerCourierInfo.this,ManagerDisableCourier.class));
                    }else if(text.equals("删除快送员")){
                        startActivity(new Intent(ManagerCourierInfo.this,ManagerDeleteCourier.class));
                    }else if(text.equals("快送员送货")){
                        Intent intent4 = new Intent(ManagerCourierInfo.this,ManagerSearchCourier2.class);
                        startActivity(intent4);
                    }
                }
            }
        };

        // Converts 20 dp to pixels for this display; this is used as the icon width, with the
        // height wrapping content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        // The order of addItemView calls sets the display order: add, all, manage, disable,
        // delete. Item4 is not in this section.
        QMUIGroupListView.newSection(this)
                .setTitle("管理快送员")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1, onClickListener)
                .addItemView(item2, onClickListener)
                .addItemView(item3, onClickListener)
                .addItemView(item5, onClickListener)
                .addItemView(item6, onClickListener)
                .addTo(mGroupListView);

        // The second section holds only the delivery item, which opens ManagerSearchCourier2.
        QMUIGroupListView.newSection(this)
                .setTitle("快送员成绩")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item4, onClickListener)
                .addTo(mGroupListView);
    }
}
