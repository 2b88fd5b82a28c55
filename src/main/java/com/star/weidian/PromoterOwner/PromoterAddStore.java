/*
 * Shows the promoter's saved province, city and town as one address line, with two buttons that
 * open store search and category selection. onCreate inflates the layout, binds and sets up the
 * top bar, runs the promoter login check, and then reads each place name from its own
 * SharedPreferences file. Neither launched screen returns a result, and this activity stays
 * beneath them.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchStore;

public class PromoterAddStore extends Activity {
    Thread thread;

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * The left button finishes this screen. The right overflow button opens ReturnPromoterCenter
     * without finishing it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("添加商店");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PromoterAddStore.this, ReturnPromoterCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明化状态栏
        QMUIStatusBarHelper.translucent(this);
        // mTopBar is looked up in the inflated view before initTopBar uses it, and only then
        // is the view set as content.
        View view = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_store, null);
        ButterKnife.bind(this, view);
        mTopBar = (QMUITopBarLayout) view.findViewById(R.id.topbar);
        initTopBar();
        setContentView(view);

        //权限判断
        new LoginVerify().PromoterLoginVerify(PromoterAddStore.this);

        // Each name is kept in its own preferences file under a key of the same name. A missing
        // entry reads as a single space, so with nothing stored the address is three spaces.
        SharedPreferences mySharedPreferences = getSharedPreferences("ProvinceName",
                Activity.MODE_PRIVATE);
        String ProvinceName = mySharedPreferences.getString("ProvinceName", " ");
        SharedPreferences mySharedPreferences1 = getSharedPreferences("CityName",
                Activity.MODE_PRIVATE);
        String CityName = mySharedPreferences1.getString("CityName", " ");
        SharedPreferences mySharedPreferences2 = getSharedPreferences("TownName",
                Activity.MODE_PRIVATE);
        String TownName = mySharedPreferences2.getString("TownName", " ");
        TextView AddressTV = (TextView) findViewById(R.id.AddressTV);
        // The names are joined with no separator. For example, "A" + "B" + "C" shows as "ABC".
        String address = ProvinceName+CityName+TownName;
        AddressTV.setText(address);

        //搜索商店
        Button SearchStoreBT = (Button) findViewById(R.id.SearchStoreBT);
        SearchStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SearchStore as a plain startActivity; nothing is read back here.
                Intent intent = new Intent(PromoterAddStore.this, SearchStore.class);
                startActivity(intent);
            }
        });

        //选择类别
        Button SelectClassBt = (Button) findViewById(R.id.SelectClassBT);
        SelectClassBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PromoterSelectCategory the same way, with no request code and no result.
                Intent intent = new Intent(PromoterAddStore.this, PromoterSelectCategory.class);
                startActivity(intent);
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
        //对于在线程中没有停止的线程需要完全停止
        if (thread!=null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu, and returning true lets it show.
        MenuInflater menuInflater = new MenuInflater(PromoterAddStore.this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to AppMenu.ShowMenu, and returning true reports it handled whatever it
        // was.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(PromoterAddStore.this,item);
        return true;
    }
}
