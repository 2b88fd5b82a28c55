/*
 * Second search screen for delivery orders, with the same three searches: by recipient real name,
 * by member name or by registered address. It differs in its layout, in the preference it shows
 * (the CountryName value rather than a county name) and in the list screen it opens,
 * DelivererSearchGoodsDeliverList2. onCreate inflates the view, binds mTopBar through ButterKnife,
 * builds the top bar and only then calls setContentView, so the later findViewById lookups can
 * succeed. Each button refuses an empty text box with a toast, and otherwise passes just its own
 * key in a bundle to the list screen.
 */
package com.star.weidian.DelivererShopper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererSearchGoodsDeliver2 extends Activity {

    /**
     * Set through DelivererSearchGoodsDeliver2_ViewBinding when ButterKnife.bind runs, so it is
     * null until onCreate has bound the view.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        // Passing 0 as the id leaves the left logo button without a resource id; tapping it
        // finishes this activity.
        QMUIAlphaImageButton QMUIBEnd = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        QMUIBEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("搜索送货订单");

        // Opens ReturnDelivererCenter as a new screen and leaves this one on the back stack.
        QMUIAlphaImageButton QMUIBMore = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);


        QMUIBMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DelivererSearchGoodsDeliver2.this, ReturnDelivererCenter.class);
                startActivity(intent);

            }


        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // The view is inflated without a parent so ButterKnife can bind it and the top bar can be
        // set up before the view becomes the content.
        View mView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_search_goods_deliver2, null);
        ButterKnife.bind(this, mView);


        initTopBar();

        // The findViewById calls below depend on this having run first.
        setContentView(mView);

        String CountryName;
        // The preferences file and the key are both named CountryName; if the key is missing, the
        // default empty string is shown.
        SharedPreferences preferences = getSharedPreferences("CountryName", MODE_PRIVATE);
        CountryName = preferences.getString("CountryName", "");
        TextView CountryNameTV = (TextView) findViewById(R.id.CountryNameTV);
        CountryNameTV.setText(CountryName);


        Button SearchDeliverByRealName = (Button) findViewById(R.id.SearchDeliverByRealName);
        SearchDeliverByRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strRealName = ((EditText) findViewById(R.id.RealNameET)).getText().toString();
                // The check uses equals(""), so only a completely empty box triggers the toast and
                // a term of spaces is still sent.
                if (strRealName.equals("")) {
                    Toast.makeText(DelivererSearchGoodsDeliver2.this, "请您输入收货人名!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DelivererSearchGoodsDeliver2.this, DelivererSearchGoodsDeliverList2.class);
                    Bundle bundle = new Bundle();
                    // The bundle holds a single key per search, so the receiving screen gets
                    // exactly one of RealName, MemberName or RegisterAddress.
                    bundle.putString("RealName", strRealName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchDeliverByMemberName = (Button) findViewById(R.id.SearchDeliverByMemberName);
        SearchDeliverByMemberName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strMemberName = ((EditText) findViewById(R.id.MemberNameET)).getText().toString();
                if (strMemberName.equals("")) {
                    Toast.makeText(DelivererSearchGoodsDeliver2.this, "请您输入会员名称!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DelivererSearchGoodsDeliver2.this, DelivererSearchGoodsDeliverList2.class);
                    Bundle bundle = new Bundle();
                    // Same pattern as above, with MemberName as the only key.
                    bundle.putString("MemberName", strMemberName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchDeliverByRegisterAddress = (Button) findViewById(R.id.SearchDeliverByRegisterAddress);
        SearchDeliverByRegisterAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strRegisterAddress = ((EditText) findViewById(R.id.RegisterAddressET)).getText().toString();
                if (strRegisterAddress.equals("")) {
                    Toast.makeText(DelivererSearchGoodsDeliver2.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DelivererSearchGoodsDeliver2.this, DelivererSearchGoodsDeliverList2.class);
                    Bundle bundle = new Bundle();
                    // Same pattern, with RegisterAddress as the only key.
                    bundle.putString("RegisterAddress", strRegisterAddress);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载菜单
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        // Returning true lets the inflated app_menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 响应菜单事件
        AppMenu am = new AppMenu();
        // Whatever item is selected, ShowMenu handles it and true is returned.
        am.ShowMenu(this, item);
        return true;
    }

}
