/*
 * Provides a category search form that shows the stored town name and offers five searches: by
 * category name, store name, sign address, register address and distance. Each search button reads
 * its own text field and rejects an empty entry with a toast. Otherwise it starts a list activity
 * with a bundle carrying one string under a key that names the search type. The first four
 * searches open SearchKindList. The distance search first shows a dialog asking for GPS to be
 * turned on, and opens SearchKindList2 only on confirm. The top bar and the options menu lead to
 * other screens.
 */
package com.star.weidian.SearchCenter;

import android.app.Activity;
import android.app.AlertDialog;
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

public class SearchKind extends Activity {

    /**
     * Must run after ButterKnife.bind, which fills mTopBar. The left logo button closes this
     * activity, and the right overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchKind.this.finish();
            }
        });
        mTopBar.setTitle("搜索类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchKind.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Injected by ButterKnife from the inflated base view in onCreate, not looked up with
     * findViewById.
     */
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so it can be bound and the top bar set up before it
        // becomes the content view. The findViewById calls below work only after setContentView.
        View mBaseView = LayoutInflater.from(this).inflate(R.layout.searchcenter_search_kind, null);
        ButterKnife.bind(this, mBaseView);

        initTopBar();
        setContentView( mBaseView);
        SharedPreferences preferences = this.getSharedPreferences( "TownName", Activity.MODE_PRIVATE);
        // Reads the town name saved under key "TownName" in the private preferences file of the
        // same name. If nothing is stored, the label shows a single space.
        String TownName = preferences.getString( "TownName", " ");
        TextView TownNameTV = (TextView)findViewById( R.id.TownNameTV);
        TownNameTV.setText( TownName);
        Button SearchByKindNameBT = (Button)findViewById( R.id.SearchKindByKindName);
        SearchByKindNameBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is looked up on each click, so the text read is whatever it holds at
                // that moment.
                EditText KindNameET = (EditText)findViewById( R.id.KindNameET);
                String KindName = KindNameET.getText().toString();
                // Only the exact empty string is rejected. Input of only spaces passes and is sent
                // as is; for example, "  " becomes the KindName extra.
                if ( KindName.equals( "")) {
                    Toast.makeText( SearchKind.this, "请您输入类别名称!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent Kind = new Intent( SearchKind.this, SearchKindList.class);
                    Bundle KindBD = new Bundle();
                    // Each of the four list buttons sends exactly one extra with its own key:
                    // KindName here, and StoreName, SignAddress or RegisterAddress in the others.
                    KindBD.putString( "KindName", KindName);
                    Kind.putExtras( KindBD);
                    SearchKind.this.startActivity( Kind);
                }
            }
        });
        Button SearchByStoreNameBT = (Button)findViewById( R.id.SearchKindByStoreName);
        SearchByStoreNameBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText StoreNameET = (EditText)findViewById( R.id.StoreNameET);
                String StoreName = StoreNameET.getText().toString();
                if ( StoreName.equals( "")) {
                    Toast.makeText( SearchKind.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent Store = new Intent( SearchKind.this, SearchKindList.class);
                    Bundle StoreBD = new Bundle();
                    StoreBD.putString( "StoreName", StoreName);
                    Store.putExtras( StoreBD);
                    SearchKind.this.startActivity( Store);
                }
            }
        });
        Button SearchBySignAddressBT = (Button)findViewById( R.id.SearchKindBySignAddress);
        SearchBySignAddressBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText SignAddressET = (EditText)findViewById( R.id.SignAddressET);
                String SignAddress = SignAddressET.getText().toString();
                if ( SignAddress.equals( "")) {
                    Toast.makeText( SearchKind.this, "请您输入标志地址!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent SignAddressIntent = new Intent( SearchKind.this, SearchKindList.class);
                    Bundle SignAddressBD = new Bundle();
                    SignAddressBD.putString( "SignAddress", SignAddress);
                    SignAddressIntent.putExtras( SignAddressBD);
                    SearchKind.this.startActivity( SignAddressIntent);
                }
            }
        });
        Button SearchByRegisterAddressBT = (Button)findViewById( R.id.SearchKindByRegisterAddress);
        SearchByRegisterAddressBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText RegisterAddressET = (EditText)findViewById( R.id.RegisterAddressET);
                String RegisterAddress = RegisterAddressET.getText().toString();
                if ( RegisterAddress.equals( "")) {
                    Toast.makeText( SearchKind.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent RegisterAddressIntent = new Intent( SearchKind.this, SearchKindList.class);
                    Bundle RegisterAddressBD = new Bundle();
                    RegisterAddressBD.putString( "RegisterAddress", RegisterAddress);
                    RegisterAddressIntent.putExtras( RegisterAddressBD);
                    SearchKind.this.startActivity( RegisterAddressIntent);
                }
            }
        });
        Button SearchByDistanceBT = (Button)findViewById( R.id.SearchKindByDistance);
        SearchByDistanceBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText DistanceET = (EditText)findViewById( R.id.DistanceET);
                // Declared final so the dialog's confirm listener, which runs later, can capture
                // the value read at the time of this click.
                final String Distance = DistanceET.getText().toString();
                if ( Distance.equals( "")) {
                    Toast.makeText( SearchKind.this, "请您输入范围距离!", Toast.LENGTH_SHORT).show();
                } else {
                    // The distance is not sent until the user confirms. It is passed as the
                    // entered text and is not parsed into a number here.
                    new AlertDialog.Builder( SearchKind.this)
                            .setTitle("范围查找提示：")
                            .setMessage("请您打开手机GPS功能，再进行范围查找操作。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent D = new Intent(SearchKind.this, SearchKindList2.class);
                                    Bundle DBD = new Bundle();
                                    DBD.putString("Distance", Distance);
                                    D.putExtras(DBD);
                                    SearchKind.this.startActivity(D);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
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
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu menu = new AppMenu();
        menu.ShowMenu(SearchKind.this,item);
        return true;
    }
}
