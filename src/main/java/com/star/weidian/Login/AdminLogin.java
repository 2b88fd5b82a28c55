/*
 * Screen that lists four staff login types and opens the matching login screen when one is tapped.
 * onCreate makes the status bar translucent, inflates the layout, lets ButterKnife fill the top
 * bar and group list fields, sets up the top bar, and then builds one titled section of four
 * chevron items that share a single click listener. The listener tells the items apart only by
 * their text, so each label must match its check exactly. The admin item only shows a message; the
 * other three start PromoterLogin, CourierLogin and DelivererLogin.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class AdminLogin extends Activity {
    QMUITopBarLayout mTopBar; //设置XML顶端文本View对象

    QMUIGroupListView mGroupListView; //设置XML下方列表类对象

    /**
     * The left logo button closes this screen, and the right overflow button opens ReturnCenter.
     * Both use mTopBar, so this must run after ButterKnife.bind.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("管理登录");
        View BT2=mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
        BT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AdminLogin.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //导入设置界面XMl文件
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.login_admin_login, null);
        // Filling mTopBar and mGroupListView from the inflated view has to come before initTopBar
        // and the list code, which would otherwise find these fields empty.
        ButterKnife.bind(this, view);
        initTopBar(); //顶部文字标题按钮的最上方设置

        setContentView(view);

        //下方列表的对象设置
        QMUICommonListItemView item1 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "管理员登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // Each item is created horizontal with no accessory and is then switched to a vertical
        // layout with a chevron.
        item1.setOrientation(QMUICommonListItemView.VERTICAL);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item2 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "推广员登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item2.setOrientation(QMUICommonListItemView.VERTICAL);
        item2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item3 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "快递员登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item3.setOrientation(QMUICommonListItemView.VERTICAL);
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView item4 = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo),
                "运送员登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        item4.setOrientation(QMUICommonListItemView.VERTICAL);
        item4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list item views carry the text used to choose a screen, and any other view
                // is ignored. The checks are separate ifs, not else-ifs, but since the four labels
                // differ, a tap matches at most one of them.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    //按条目文字打开对应的登录界面
                    if (text.equals("管理员登录")) {
                        // The admin entry opens nothing; it only shows a long notice.
                        Toast.makeText(AdminLogin.this, "管理员登录暂时不开放!", Toast.LENGTH_LONG).show();
                    }

                    if (text.equals("推广员登录")) {
                        Intent intent = new Intent(AdminLogin.this, PromoterLogin.class);
                        startActivity(intent);
                    }

                    if (text.equals("快递员登录")) {
                        Intent intent = new Intent(AdminLogin.this, CourierLogin.class);
                        startActivity(intent);
                    }

                    if (text.equals("运送员登录")) {
                        Intent intent = new Intent(AdminLogin.this, DelivererLogin.class);
                        startActivity(intent);
                    }
                }
            }
        };
        // 20 dp is converted to pixels for the screen density. Used as the left icon width, with
        // the height wrapping the drawable, it keeps all four icons the same width.
        int size = QMUIDisplayHelper.dp2px(this, 20); //smallIconSize is in dps
        //下面是常规表格
        QMUIGroupListView.newSection(this)
                .setTitle("管理登录")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(item1, onClickListener)
                .addItemView(item2, onClickListener)
                .addItemView(item3, onClickListener)
                .addItemView(item4, onClickListener)
                .addTo(mGroupListView);
    }

}
