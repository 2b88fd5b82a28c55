/*
 * Lets a deliverer search delivery orders by one of three fields: the recipient's real name, the
 * member name or the registered address. onCreate inflates the layout, binds the top bar with
 * ButterKnife, sets up the top bar's buttons, and then shows the county name saved in shared
 * preferences. Each search button reads its own text box. If the box is empty it shows a toast;
 * otherwise it opens DelivererSearchGoodsDeliverList with a bundle that holds only that one key,
 * so the list screen can tell which search was asked for. The top bar's left button closes this
 * screen and its right button opens ReturnDelivererCenter.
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

public class DelivererSearchGoodsDeliver extends Activity {

    /**
     * ButterKnife.bind in onCreate fills this field, and it stays null until then, so initTopBar
     * must only run after the bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private void initTopBar() {
        // The left image button gets id 0 and only finishes the activity, which goes back to
        // whatever screen started it.
        QMUIAlphaImageButton QMUIBEnd = mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0);
        QMUIBEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("搜索送货订单");

        // The right overflow button does not close this screen; it starts ReturnDelivererCenter on
        // top of it.
        QMUIAlphaImageButton QMUIBMore = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);


        QMUIBMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DelivererSearchGoodsDeliver.this, ReturnDelivererCenter.class);
                startActivity(intent);

            }


        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated with a null parent so it can be bound and get its top bar before
        // setContentView attaches it.
        View mView = LayoutInflater.from(this).inflate(R.layout.deliverershopper_search_goods_deliver, null);
        ButterKnife.bind(this, mView);


        initTopBar();

        // findViewById on the activity only finds views after this call, so every lookup below
        // must stay after it.
        setContentView(mView);

        String CountyName;
        // Reads the key CountyName from the preferences file of the same name; if nothing was ever
        // saved there, the text view shows an empty string.
        SharedPreferences preferences = getSharedPreferences("CountyName", MODE_PRIVATE);
        CountyName = preferences.getString("CountyName", "");
        TextView CountyNameTV = (TextView) findViewById(R.id.CountyNameTV);
        CountyNameTV.setText(CountyName);


        Button SearchDeliverByRealName = (Button) findViewById(R.id.SearchDeliverByRealName);
        SearchDeliverByRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strRealName = ((EditText) findViewById(R.id.RealNameET)).getText().toString();
                // Only an exactly empty string is refused; input of just spaces passes and is sent
                // as the search term.
                if (strRealName.equals("")) {
                    Toast.makeText(DelivererSearchGoodsDeliver.this, "请您输入收货人名!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DelivererSearchGoodsDeliver.this, DelivererSearchGoodsDeliverList.class);
                    Bundle bundle = new Bundle();
                    // Only RealName goes into the bundle; the list screen tests RealName, then
                    // MemberName, then RegisterAddress, and searches by the first one that is not
                    // empty.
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
                    Toast.makeText(DelivererSearchGoodsDeliver.this, "请您输入会员名称!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DelivererSearchGoodsDeliver.this, DelivererSearchGoodsDeliverList.class);
                    Bundle bundle = new Bundle();
                    // Same flow as the real-name search, except that the bundle carries only
                    // MemberName.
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
                    Toast.makeText(DelivererSearchGoodsDeliver.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DelivererSearchGoodsDeliver.this, DelivererSearchGoodsDeliverList.class);
                    Bundle bundle = new Bundle();
                    // Carries only RegisterAddress, which is the last key the list screen checks.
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
        // Returning true makes the app_menu items appear in the options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 响应菜单事件
        AppMenu am = new AppMenu();
        // Every item is passed to AppMenu.ShowMenu, and the method always returns true, so the
        // event counts as handled whatever item was picked.
        am.ShowMenu(this, item);
        return true;
    }

}
