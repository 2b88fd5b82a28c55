/*
 * Shows a search screen with five search modes, each a button paired with its own text field. A
 * non-empty entry is put into an Intent extra under a key naming the mode, and the matching list
 * screen is started: SearchSceneList for the name and address searches, SearchSceneList2 for
 * distance. An empty field only shows a short toast and starts nothing. The town name saved in
 * preferences is shown at the top, and menu choices are handed to AppMenu.
 */
package com.star.weidian.SearchCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

public class SearchScene extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchcenter_search_scene);

        // Reads the town name from the private preferences file named TownName; if none is stored,
        // the label shows a single space, the default passed here.
        SharedPreferences sp = getSharedPreferences("TownName", Context.MODE_PRIVATE);
        String _Townname = sp.getString("TownName", " ");
        TextView tv = (TextView) this.findViewById(R.id.TownNameTV);
        tv.setText(_Townname);

        // The handler is an anonymous listener that looks up its text field on each click.
        Button btn1 = (Button) this.findViewById(R.id.SearchSceneBySceneName);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, not when the listener is set, so the current
                // text is used.
                EditText editScan = (EditText) findViewById(R.id.SceneNameET);
                String strValue = editScan.getText().toString();
                // Only the exact empty string is refused; text made of spaces alone passes and is
                // searched.
                if (strValue.equals("")){
                    Toast.makeText(SearchScene.this, "请您输入场景名称!", Toast.LENGTH_SHORT).show();
                }else {
                    // Each extras Bundle carries just one search key, so SearchSceneList sees the
                    // other keys as null and picks this mode.
                    Intent intent = new Intent(SearchScene.this, SearchSceneList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SceneName", strValue);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The store name, sign address and register address buttons repeat the scene name flow,
        // differing only in the field read, the prompt and the extras key.
        Button btn2 = (Button) this.findViewById(R.id.SearchSceneByStoreName);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editScan = (EditText) findViewById(R.id.StoreNameET);
                String strValue = editScan.getText().toString();
                if (strValue.equals("")){
                    Toast.makeText(SearchScene.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(SearchScene.this, SearchSceneList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName", strValue);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button btn3 = (Button) this.findViewById(R.id.SearchSceneBySignAddress);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editScan = (EditText) findViewById(R.id.SignAddressET);
                String strValue = editScan.getText().toString();
                if (strValue.equals("")){
                    Toast.makeText(SearchScene.this, "请您输入标志地址!", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(SearchScene.this, SearchSceneList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SignAddress", strValue);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button btn4 = (Button) this.findViewById(R.id.SearchSceneByRegisterAddress);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editScan = (EditText) findViewById(R.id.RegisterAddressET);
                String strValue = editScan.getText().toString();
                if (strValue.equals("")){
                    Toast.makeText(SearchScene.this, "请您输入注册地址!", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(SearchScene.this, SearchSceneList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("RegisterAddress", strValue);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        Button btn5 = (Button) this.findViewById(R.id.SearchSceneByDistance);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editScan = (EditText) findViewById(R.id.DistanceET);
                // Declared final so the dialog's button listener below can capture it after
                // onClick returns.
                final String Distance = editScan.getText().toString();
                if (Distance.equals("")) {
                    Toast.makeText(SearchScene.this, "请您输入范围距离!", Toast.LENGTH_SHORT).show();
                } else{

                    // Before the distance search starts, a dialog asks the user to turn GPS on;
                    // only its confirm button opens SearchSceneList2 with the distance, and cancel
                    // just closes the dialog.
                    new AlertDialog.Builder(SearchScene.this).setTitle("范围查找提示：").setMessage("请您打开手机GPS功能，再进行范围查找操作。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SearchScene.this, SearchSceneList2.class);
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
     * These lifecycle overrides only call the superclass and add no behaviour.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from the shared app_menu resource; returning true lets it be
        // shown.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item choice goes to a fresh AppMenu with this activity and is always reported as
        // handled.
        AppMenu am = new AppMenu();
        am.ShowMenu(SearchScene.this, item);
        return true;
    }
}
