/*
 * Shows a search form for wares in the saved town and opens a result screen for whichever search
 * button is pressed. Each of the four text searches reads its own field at click time, refuses an
 * empty string with a toast, and otherwise opens SearchWaresList with that single value under its
 * own key. The distance search first asks the user to turn on GPS and opens SearchWaresList2 only
 * from the dialog's confirm button. The top bar closes the screen or opens ReturnCenter, and the
 * options menu is handled by AppMenu.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class SearchWares extends Activity {
    /**
     * Read by initTopBar, so it has to be set by the ButterKnife.bind call that onCreate makes
     * first.
     */
    QMUITopBarLayout mTopBar;

    /**
     * Adds a left logo button that closes this screen, the title, and a right overflow button that
     * opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("搜索商品");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchWares.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Inflated without a parent so the view can be bound and its top bar set up before it
        // becomes the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.searchcenter_search_wares, null);
        ButterKnife.bind(this,rootView);
        initTopBar();
        setContentView(rootView);

        // The town name is read from key TownName in a preferences file of the same name; if it
        // was never saved the label shows a single space.
        SharedPreferences sp=getSharedPreferences("TownName", Context.MODE_PRIVATE);
        String TownName=sp.getString("TownName", " ");
        // findViewById works here only because setContentView has already run.
        TextView TownNameTV=(TextView)findViewById(R.id.TownNameTV);
        TownNameTV.setText(TownName);

        Button SearchWaresByWaresNameButton=(Button)findViewById(R.id.SearchWaresByWaresName);
        // The four text searches below share one shape; SearchWaresList uses the first non-empty
        // of the keys WaresName, StoreName, SignAddress and RegisterAddress, so each button sends
        // exactly one key.
        SearchWaresByWaresNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so the text current at that moment is searched.
                EditText WaresNameET=(EditText)findViewById(R.id.WaresNameET);
                String WaresName=WaresNameET.getText().toString();
                // Only the exact empty string is refused; a string of spaces is sent as it is.
                if(WaresName.equals("")==true) {
                    Toast.makeText(SearchWares.this, "请您输入商品名称!", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(SearchWares.this, SearchWaresList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WaresName", WaresName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchWaresByStoreNameButton=(Button)findViewById(R.id.SearchWaresByStoreName);
        SearchWaresByStoreNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText StoreNameET=(EditText)findViewById(R.id.StoreNameET);
                String StoreName=StoreNameET.getText().toString();
                if(StoreName.equals("")==true) {
                    Toast.makeText(SearchWares.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(SearchWares.this, SearchWaresList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName", StoreName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchStoreBySignAddressButton=(Button)findViewById(R.id.SearchWaresBySignAddress);
        SearchStoreBySignAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText SignAddressET=(EditText)findViewById(R.id.SignAddressET);
                String SignAddress=SignAddressET.getText().toString();
                if(SignAddress.equals("")==true) {
                    Toast.makeText(SearchWares.this, "请您输入标志地址!", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(SearchWares.this, SearchWaresList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SignAddress", SignAddress);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchStoreByRegisterAddressButton=(Button)findViewById(R.id.SearchWaresByRegisterAddress);
        SearchStoreByRegisterAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText RegisterAddressET=(EditText)findViewById(R.id.RegisterAddressET);
                String RegisterAddress=RegisterAddressET.getText().toString();
                if(RegisterAddress.equals("")==true) {
                    Toast.makeText(SearchWares.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(SearchWares.this, SearchWaresList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("RegisterAddress", RegisterAddress);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button SearchWaresByDistanceButton=(Button)findViewById(R.id.SearchWaresByDistance);
        SearchWaresByDistanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText DistanceET=(EditText)findViewById(R.id.DistanceET);
                // Declared final so the dialog listener below can capture it; it is not checked to
                // be a number.
                final String Distance=DistanceET.getText().toString();
                if(Distance.equals("")==true) {
                    Toast.makeText(SearchWares.this, "请您输入范围距离!", Toast.LENGTH_SHORT).show();
                }else{
                    // The search starts only when the user confirms this GPS prompt, and it goes
                    // to SearchWaresList2 with the text under key Distance.
                    AlertDialog isExit = new AlertDialog.Builder(SearchWares.this).setTitle("范围查找提示：").setMessage("请您打开手机GPS功能，再进行范围查找操作。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SearchWares.this, SearchWaresList2.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("Distance", Distance);
                                intent.putExtras(bundle);
                                startActivity(intent);
                        }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            }
        });

    }

    /**
     * These lifecycle overrides only call through to the superclass and add no cleanup of their
     * own.
     */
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

    /**
     * Inflates the shared app_menu; returning true makes it display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item is handed to AppMenu.ShowMenu and reported as handled, so no default handling
     * follows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this,item);
        return true;
    }

}
