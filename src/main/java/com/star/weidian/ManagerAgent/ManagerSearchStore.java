/*
 * Lets a manager search stores in three ways, by store name, sign address or register address,
 * each with its own EditText and button. The header shows the TownName saved in shared
 * preferences. Each button reads its field at click time and rejects an empty entry with a Toast.
 * Otherwise it opens ManagerSearchStoreList with a Bundle holding only the key for that search, so
 * each Intent carries exactly one of StoreName, SignAddress or RegisterAddress.
 */
package com.star.weidian.ManagerAgent;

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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;

public class ManagerSearchStore extends Activity {

    /**
     * Bound by ButterKnife.bind in onCreate, which must happen before initTopBar uses it.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    /**
     * The left logo closes this screen, and the right overflow button opens ReturnManagerCenter on
     * top of it.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("搜索商店");
        //右上角的按钮
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerSearchStore.this, ReturnManagerCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.manageragent_search_store, null);
        ButterKnife.bind(this, layout);
        initTopBar();
        setContentView(layout);

        //取上一窗体传过来的数据
        SharedPreferences shared = getSharedPreferences("TownName", MODE_PRIVATE);
        // Empty when no town name was saved, leaving the header blank.
        String TownName = shared.getString("TownName", "");

        TextView txtTV = (TextView) findViewById(R.id.TownNameTV);
        txtTV.setText(TownName);

        // One local variable serves all three buttons; each listener is attached before the
        // variable moves on, so each button keeps its own listener.
        Button SearchBTN = (Button) findViewById(R.id.SearchStoreByStoreName);

        SearchBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The field is read on each click, so text typed after onCreate is picked up.
                EditText txtET = (EditText) findViewById(R.id.StoreNameET);
                String StoreName = txtET.getText().toString();
                // Only an exactly empty string is rejected; a value of spaces passes and is sent
                // as typed.
                if (StoreName.equals("")) {
                    Toast.makeText(ManagerSearchStore.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ManagerSearchStore.this, ManagerSearchStoreList.class);

                    //添加信息
                    Bundle bd = new Bundle();
                    // Only StoreName goes into this Bundle; SignAddress and RegisterAddress are
                    // absent from this Intent.
                    bd.putString("StoreName", StoreName);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }
        });

        SearchBTN = (Button) findViewById(R.id.SearchStoreBySignAddress);

        SearchBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditText txtET = (EditText) findViewById(R.id.SignAddressET);
                String SignAddress = txtET.getText().toString();
                // Same empty-string check as the store name, applied to the sign address field.
                if (SignAddress.equals("")) {
                    Toast.makeText(ManagerSearchStore.this, "请您输入标志地址!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ManagerSearchStore.this, ManagerSearchStoreList.class);

                    //添加信息
                    Bundle bd = new Bundle();
                    // Only SignAddress goes into this Bundle; the other two keys are absent.
                    bd.putString("SignAddress", SignAddress);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }
        });

        SearchBTN = (Button) findViewById(R.id.SearchStoreByRegisterAddress);

        SearchBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditText txtET = (EditText) findViewById(R.id.RegisterAddressET);
                String RegisterAddress = txtET.getText().toString();
                // Same empty-string check, applied to the register address field.
                if (RegisterAddress.equals("")) {
                    Toast.makeText(ManagerSearchStore.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ManagerSearchStore.this, ManagerSearchStoreList.class);

                    //添加信息
                    Bundle bd = new Bundle();
                    // Only RegisterAddress goes into this Bundle; the other two keys are absent.
                    bd.putString("RegisterAddress", RegisterAddress);
                    intent.putExtras(bd);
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
        // Nothing to stop here, because this screen starts no threads.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu; returning true lets it show.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    //菜单选择(Select事件)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenu handles every item, and returning true marks each one handled here.
        AppMenu am = new AppMenu();
        am.ShowMenu(ManagerSearchStore.this, item);
        return true;
    }
}
