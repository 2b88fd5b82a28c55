/*
 * Search form offering five ways to find stores in the town saved in preferences. The name,
 * description, sign-address and register-address buttons each check that their field is not empty,
 * then open SearchStoreList with one extra whose key names the chosen criterion. The distance
 * button first shows a dialog asking the user to turn on GPS, and opens SearchStoreList2 with the
 * distance only on confirmation. The layout is inflated by hand so ButterKnife can bind the top
 * bar and initTopBar can set it up before setContentView installs it.
 */
package com.star.weidian.SearchCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class SearchStore extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate; initTopBar must run after that binding, or this
     * field is still null.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    //初始化顶部栏及返回键
    private void initTopBar() {
        // The left logo button closes this screen.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("搜索商店");
        // The right overflow button opens ReturnCenter and leaves this activity on the back stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SearchStore.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent before any content is set.
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent so the view can be bound and set up before it is installed.
        final View root = inflater.inflate((R.layout.searchcenter_search_store), null);
        ButterKnife.bind(this, root);
        initTopBar();
        // The findViewById calls below work only after this line, since they search the installed
        // content.
        setContentView(root);

        SharedPreferences sp = getSharedPreferences("TownName", Context.MODE_PRIVATE);
        // A single space is shown when no town name was saved.
        String TownName = sp.getString("TownName", " ");
        TextView TownNameTV = (TextView) findViewById(R.id.TownNameTV);
        TownNameTV.setText(TownName);

        Button SearchStoreByStoreNameBT = (Button) findViewById(R.id.SearchStoreByStoreName);
        SearchStoreByStoreNameBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The field is read on each click, so the latest text is used.
                EditText StoreNameET = (EditText) findViewById(R.id.StoreNameET);
                String StoreName = StoreNameET.getText().toString();
                // Only an exactly empty string is rejected; input made only of spaces is passed
                // on.
                if(StoreName.equals(""))
                {
                    Toast.makeText(SearchStore.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                }
                else{
                    // This bundle carries only the StoreName key; the other buttons put
                    // Description, SignAddress or RegisterAddress in its place.
                    Intent intent = new Intent(SearchStore.this, SearchStoreList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName",StoreName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchStoreByDescriptionBT = (Button) findViewById(R.id.SearchStoreByDescription);
        SearchStoreByDescriptionBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                EditText StoreDescriptionET = (EditText) findViewById(R.id.StoreDescriptionET);
                String Description = StoreDescriptionET.getText().toString();
                if(Description.equals(""))
                {
                    Toast.makeText(SearchStore.this, "请您输入商店简介!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(SearchStore.this, SearchStoreList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Description",Description);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchStoreBySignAddressBT = (Button) findViewById(R.id.SearchStoreBySignAddress);
        SearchStoreBySignAddressBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                EditText SignAddressET = (EditText) findViewById(R.id.SignAddressET);
                String SignAddress = SignAddressET.getText().toString();
                if(SignAddress.equals(""))
                {
                    Toast.makeText(SearchStore.this, "请您输入标志地址!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(SearchStore.this, SearchStoreList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SignAddress",SignAddress);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchStoreByRegisterAddressBT = (Button) findViewById(R.id.SearchStoreByRegisterAddress);
        SearchStoreByRegisterAddressBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                EditText RegisterAddressET = (EditText) findViewById(R.id.RegisterAddressET);
                String RegisterAddress = RegisterAddressET.getText().toString();
                if(RegisterAddress.equals(""))
                {
                    Toast.makeText(SearchStore.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(SearchStore.this, SearchStoreList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("RegisterAddress",RegisterAddress);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchStoreByDistanceBT = (Button) findViewById(R.id.SearchStoreByDistance);
        SearchStoreByDistanceBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                EditText DistanceET = (EditText) findViewById(R.id.DistanceET);
                // Declared final so the dialog's positive-button callback can capture it.
                final String Distance = DistanceET.getText().toString();
                if(Distance.equals(""))
                {
                    Toast.makeText(SearchStore.this, "请您输入范围距离!", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Any non-empty text is accepted as the distance and passed on unchanged.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchStore.this)
                            .setTitle("范围查找提示：").setMessage("请您打开手机GPS功能，再进行范围查找操作。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // The distance list is started only after the user confirms,
                                    // not when the button is pressed.
                                    Intent intent = new Intent(SearchStore.this, SearchStoreList2.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Distance",Distance);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Cancelling only closes the dialog and leaves the form as it was.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
    }
    @Override
    public void finish(){
        super.finish();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater MI = new MenuInflater(this);

        // Uses the same app_menu resource and AppMenu handler as SearchSceneList2.
        MI.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        AppMenu AM = new AppMenu();
        // Always reports the item as handled, whatever AppMenu does with it.
        AM.ShowMenu(this, item);

        return true;
    }
}
