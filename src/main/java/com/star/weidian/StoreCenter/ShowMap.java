/*
 * Offers a list of map choices for showing one store's location. onCreate reads the store name,
 * two addresses and coordinates from the Intent extras, builds three list items with one shared
 * click listener, and adds them as a section of mGroupListView. The listener tells the items apart
 * by their label text. Only the first item forwards the five values unchanged to ShowMapBaidu; the
 * other two only show a toast.
 */
package com.star.weidian.StoreCenter;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class ShowMap extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("显示地图");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowMap.this, ReturnCenter.class);
                startActivity(intent);

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.storecenter_show_map, null);
        // Binding fills mTopBar and mGroupListView, which initTopBar and the createItemView calls
        // below need.
        ButterKnife.bind(this, rootView);

        initTopBar();

        setContentView(rootView);

        //获取商店信息
        Intent intent = getIntent();
        // getExtras returns null when no extras were passed, and the next line then throws. A
        // missing key gives a null string, which is forwarded as is.
        Bundle bundle = intent.getExtras();
        final String StoreName = bundle.getString("StoreName");
        final String SignAddress = bundle.getString("SignAddress");
        final String RegistAddress = bundle.getString("RegistAddress");
        final String Longitude = bundle.getString("Longitude");
        final String Latitude = bundle.getString("Latitude");


        // All three items share the same icon. Each is created horizontal without an accessory,
        // then switched to vertical with a chevron.
        QMUICommonListItemView itemWithImageBaidu = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "百度地图", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithImageBaidu.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithImageBaidu.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithImageGaode = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "高德地图", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithImageGaode.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithImageGaode.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemWithImageGoogle = mGroupListView.createItemView(ContextCompat.getDrawable(this, R.mipmap.weidianlogo), "谷歌地图", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        itemWithImageGoogle.setOrientation(QMUICommonListItemView.VERTICAL);
        itemWithImageGoogle.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches match the exact label strings used when the items were created. An
                // item whose title changes without a matching branch here does nothing on click.
                if (v instanceof QMUICommonListItemView) {
                    CharSequence text = ((QMUICommonListItemView) v).getText();
                    if (text.equals("百度地图")){
                        Intent intent = new Intent(ShowMap.this, ShowMapBaidu.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("StoreName", StoreName);
                        bundle.putString("SignAddress", SignAddress);
                        bundle.putString("RegistAddress", RegistAddress);
                        bundle.putString("Longitude", Longitude);
                        bundle.putString("Latitude", Latitude);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if(text.equals("高德地图")) {
                        Toast.makeText(ShowMap.this, "高德地图正在开发之中", Toast.LENGTH_SHORT).show();
                    } else if(text.equals("谷歌地图")) {
                        Toast.makeText(ShowMap.this, "谷歌地图正在开发之中", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };

        // 20 dp converted to pixels for the screen density, for example 60 px at density 3. It
        // becomes the icon width, while the height wraps its content.
        int size = QMUIDisplayHelper.dp2px(this, 20);
        QMUIGroupListView.newSection(this)
                .setTitle("显示地图")
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemWithImageBaidu, onClickListener)
                .addItemView(itemWithImageGaode, onClickListener)
                .addItemView(itemWithImageGoogle, onClickListener)
                .addTo(mGroupListView);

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
        // Inflates the shared app menu; returning true makes it shown.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //重写的选项菜单子项被点击的方法
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is handed to a new AppMenu and reported as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this, item);
        return true;
    }

}
