/*
 * Shows the chosen store's name and offers two actions on its types, adding one and changing one.
 * The add button fetches the store's details on a worker thread and forwards them, with the store
 * ID and name, to AddType. The change button opens ChangeType with just the ID and name and makes
 * no network call. The starting Intent must carry StoreID and StoreName extras.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class SelectType extends Activity {

    /**
     * Latest worker started by the add button; interrupted and cleared in onStop.
     */
    Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_select_type);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.MemberLoginVerify(SelectType.this);

        // getExtras returns null when the Intent has no extras, so this screen must be started
        // with StoreID and StoreName.
        Bundle bd = getIntent().getExtras();
        final String StoreID=bd.getString("StoreID");
        final String StoreName=bd.getString("StoreName");

        TextView TV1=(TextView) findViewById(R.id.StoreNameTV);
        TV1.setText("商店名称：" + StoreName);

        Button BT1=(Button) findViewById(R.id.AddTypeBT);
        BT1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                GetNetState netState=new GetNetState();
                if (netState.IsConnected(SelectType.this)){
                    thread= new Thread(new Runnable(){
                        @Override
                        public void run() {
                            //初始化
                            Looper.prepare();

                            DataReturn DB = new DataReturn();
                            // Expects at least eleven values in a fixed order, SignAddress first
                            // and StoreCapacity last; a null or shorter result ends the thread
                            // with no message to the user.
                            String[] VE = DB.ReturnData("SelectStoreDetailByStoreID1511/" + StoreID);
                            if (VE == null || VE.length < 11) {
                                return;
                            }
                            String SignAddress = VE[0];
                            String RegisterAddress = VE[1];
                            String Longitude = VE[2];
                            String Latitude = VE[3];
                            String ProvinceID = VE[4];
                            String CityID = VE[5];
                            String TownID = VE[6];
                            String DepartmentID = VE[7];
                            String CategoryID = VE[8];
                            String ExpiresDate= VE[9];
                            String StoreCapacity = VE[10];

                            // All eleven values go on as extras under their own names, beside the
                            // store ID and name, so AddType gets the full store detail without a
                            // second request.
                            Intent intent = new Intent(SelectType.this,AddType.class);
                            Bundle bd = new Bundle();
                            bd.putString("StoreID",StoreID);
                            bd.putString("StoreName",StoreName);

                            bd.putString("SignAddress",SignAddress);
                            bd.putString("RegisterAddress",RegisterAddress);
                            bd.putString("Longitude",Longitude);
                            bd.putString("Latitude",Latitude);
                            bd.putString("ProvinceID",ProvinceID);
                            bd.putString("CityID",CityID);
                            bd.putString("TownID",TownID);
                            bd.putString("DepartmentID",DepartmentID);
                            bd.putString("CategoryID",CategoryID);
                            bd.putString("ExpiresDate",ExpiresDate);
                            bd.putString("StoreCapacity",StoreCapacity);
                            intent.putExtras(bd);
                            startActivity(intent);
                            // quit before loop makes loop return immediately, so the thread ends
                            // after starting AddType.
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }else {
                    Toast.makeText(SelectType.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button BT2=(Button) findViewById(R.id.ModifyTypeBT);
        BT2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No network check here: ChangeType receives only the store ID and name.
                Intent intent = new Intent(SelectType.this, ChangeType.class);
                Bundle bd = new Bundle();
                bd.putString("StoreID",StoreID);
                bd.putString("StoreName",StoreName);
                intent.putExtras(bd);
                startActivity(intent);

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void onPause(){
        super.onPause();
    }


    //停止时中断线程
    protected void onStop()
    {
        super.onStop();
        // Only the latest worker is tracked; interrupt sets its flag, then the field is cleared.
        if(thread!= null)
        {
            thread.interrupt();
            thread= null;
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        // Inflates the shared app menu; returning true lets it be shown.
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu=new AppMenu();
        // All item handling goes to AppMenu, and every item is reported as handled.
        appMenu.ShowMenu(SelectType.this,item);
        return true;
    }
}
