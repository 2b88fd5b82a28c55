/*
 * Shows a menu for one country record, identified by the CountryID, CountryName and Distance
 * extras of the starting intent. After binding views and running the manager login check, it shows
 * the name and lists three entries. A shared click listener matches the text of the tapped entry
 * and opens ManagerChangeCountryInfo, ManagerChangeCountryShow or ManagerDeleteCountry, passing
 * all three extras on unchanged. In the top bar, the left button closes this screen and the right
 * button opens ReturnManagerCenter.
 */
package com.star.weidian.ManagerAgent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

public class ManagerChangeCountry extends Activity {
    /**
     * ButterKnife.bind fills these fields in onCreate; they are null before that, so initTopBar
     * must come after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * The left button finishes this activity. The right button starts ReturnManagerCenter on top
     * of this screen without finishing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改乡镇");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerChangeCountry.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.manageragent_change_country, null);
        ButterKnife.bind(this, layout);   //实现绑定

        initTopBar();

        // findViewById below only finds CountryNameTV once this layout is the content view.
        setContentView(layout);

        // 管理员登录验证
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(ManagerChangeCountry.this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The three values are captured as finals so the click listener can forward them. Distance
        // is never shown here; it is only passed on.
        final String CountryID = bundle.getString("CountryID");
        final String CountryName = bundle.getString("CountryName");
        TextView tv4 = (TextView)findViewById(R.id.CountryNameTV);
        tv4.setText(CountryName);
        final String Distance = bundle.getString("Distance");

        QMUICommonListItemView itemChangeInfo = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"更改乡镇信息",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // These setters override the orientation and accessory given to createItemView, so each
        // entry is vertical with a chevron; all three items follow this pattern.
        itemChangeInfo.setOrientation(QMUICommonListItemView.VERTICAL);
        itemChangeInfo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemChangeShow = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"更改乡镇显示",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemChangeShow.setOrientation(QMUICommonListItemView.VERTICAL);
        itemChangeShow.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemDeleteCountry = mGroupListView.createItemView(ContextCompat.getDrawable(this,
                R.mipmap.weidianlogo),"删除乡镇",null,QMUICommonListItemView.HORIZONTAL,QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemDeleteCountry.setOrientation(QMUICommonListItemView.VERTICAL);
        itemDeleteCountry.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Each branch builds a fresh Bundle with the same three keys, so the target screen
        // receives exactly the extras this one got. A label changed in createItemView but not here
        // leaves that entry doing nothing, and non-item views are ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    final CharSequence itemName = ((QMUICommonListItemView) v).getText();
                    if(itemName.equals("更改乡镇信息")){
                        Intent intent = new Intent(ManagerChangeCountry.this, ManagerChangeCountryInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CountryID", CountryID);
                        bundle.putString("CountryName", CountryName);
                        bundle.putString("Distance", Distance);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(itemName.equals("更改乡镇显示")){
                        Intent intent = new Intent(ManagerChangeCountry.this, ManagerChangeCountryShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CountryID", CountryID);
                        bundle.putString("CountryName", CountryName);
                        bundle.putString("Distance", Distance);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if(itemName.equals("删除乡镇")){
                        Intent intent = new Intent(ManagerChangeCountry.this, ManagerDeleteCountry.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CountryID", CountryID);
                        bundle.putString("CountryName", CountryName);
                        bundle.putString("Distance", Distance);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };

        // Converts 20 dp to pixels for this screen, e.g. 40 px at density 2.0. Entries appear in
        // the order they are added below.
        int leftIconSize = QMUIDisplayHelper.dp2px(this, 20);

        // 将上述 QMUICommonListItemView 组装成分组插入到 GroupListView 中
        QMUIGroupListView.newSection(ManagerChangeCountry.this)
                .setTitle("更改乡镇")
                .setLeftIconSize(leftIconSize,ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemChangeInfo,onClickListener)
                .addItemView(itemChangeShow,onClickListener)
                .addItemView(itemDeleteCountry,onClickListener)
                .addTo(mGroupListView);

    }
}
