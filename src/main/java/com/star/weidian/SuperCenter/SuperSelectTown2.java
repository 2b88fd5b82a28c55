/*
 * Offers the same cascading province, city and town picker, but sends the completed choice to
 * SuperAddPromoter using the super_select_town2 layout and the AddPromoterButton. A worker thread
 * fetches each level's list and posts it to the matching Handler. That Handler rebuilds the
 * spinner on the UI thread, and the spinner's listener then writes the choice into TextViews and
 * starts the next level's fetch. cityRequest ties each city reply to the province pick that asked
 * for it, so only the newest reply is shown.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperSelectTown2 extends Activity {

	/**
	 * Holds the last fetch thread started; earlier threads are not tracked once replaced.
	 */
	Thread thread;
	
	/**
	 * Turns pairs into rows: index i is the ID and i+1 the name, stepping by two, so an array of
	 * length 6 yields three rows. An odd length would have no name for its last ID.
	 */
	public void FillProvinceData(String[] array){
		List<Map<String ,Object>> list=new ArrayList<Map<String,Object>>();
    	for (int i=0;i<array.length;){
    		Map<String, Object> map=new HashMap<String, Object>();
    		map.put("pID", array[i]);
    		map.put("pName", array[i+1]);
        	list.add(map);
        	i=i+2;
    	}
    	SpinnerAdapter adapter= new SpinnerAdapter(SuperSelectTown2.this, list, R.layout.global_spinner_items, new String[]{"pID","pName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
    	Spinner sp1=(Spinner)findViewById(R.id.ProvinceSP);
    	sp1.setAdapter(adapter);
	}
	
	/**
	 * Handler bound to the thread that creates the activity, which lets FillProvinceData set the
	 * adapter safely; failures are only printed.
	 */
	Handler pHandler = new Handler(){
        public void handleMessage(android.os.Message mess) {
			super.handleMessage(mess);
			try{
			 String[] array=(String[])mess.obj;
			 FillProvinceData(array);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	public void FillCityData(String[] array){
		List<Map<String ,Object>> list=new ArrayList<Map<String,Object>>();
    	for (int i=0;i<array.length;){
    		Map<String, Object> map=new HashMap<String, Object>();
    		map.put("cID", array[i]);
    		map.put("cName", array[i+1]);
        	list.add(map);
        	i=i+2;
    	}
    	SpinnerAdapter adapter= new SpinnerAdapter(SuperSelectTown2.this, list, R.layout.global_spinner_items, new String[]{"cID","cName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
    	Spinner sp2=(Spinner)findViewById(R.id.CitySP);
    	sp2.setAdapter(adapter);
	}
	
	/**
	 * Raised once per province pick; a city reply is shown only if its tag still equals this
	 * value.
	 */
	int cityRequest;
	
	Handler cHandler = new Handler(){
        public void handleMessage(android.os.Message mess) {
			super.handleMessage(mess);
			try{
			 // With picks numbered 3 then 4, the reply tagged 3 arrives while cityRequest is 4 and
			 // is ignored, so an older province's cities never replace newer ones.
			 if(mess.arg1!=cityRequest){
				 return;
			 }
			 String[] array=(String[])mess.obj;
			 FillCityData(array);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	public void FillTownData(String[] array){
		List<Map<String ,Object>> list=new ArrayList<Map<String,Object>>();
    	for (int i=0;i<array.length;){
    		Map<String, Object> map=new HashMap<String, Object>();
    		map.put("tID", array[i]);
    		map.put("tName", array[i+1]);
        	list.add(map);
        	i=i+2;
    	}
    	SpinnerAdapter adapter= new SpinnerAdapter(SuperSelectTown2.this, list, R.layout.global_spinner_items, new String[]{"tID","tName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
    	Spinner sp3=(Spinner)findViewById(R.id.TownSP);
    	sp3.setAdapter(adapter);
	}
	
	Handler tHandler = new Handler(){
        public void handleMessage(android.os.Message mess) {
			super.handleMessage(mess);
			try{
			 String[] array=(String[])mess.obj;
			 FillTownData(array);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_select_town2);
		
		final TextView ProvinceIDtv=(TextView)findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv=(TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv=(TextView)findViewById(R.id.CityIDTV);
        final TextView CityNametv=(TextView)findViewById(R.id.CityNameTV);
        final TextView TownIDtv=(TextView)findViewById(R.id.TownIDTV);
        final TextView TownNametv=(TextView)findViewById(R.id.TownNameTV);
		
		GetNetState gns=new GetNetState();
        // Without a reported connection no lookup starts and a short toast is shown instead.
        if (gns.IsConnected(SuperSelectTown2.this)){
        	thread=new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // A null reply posts nothing, leaving the province spinner empty.
                    String[] array=dr.ReturnData("SelectProvince");
                    if(array!=null){
                    	Message msg = pHandler.obtainMessage();
                    	msg.obj = array;  
                    	pHandler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
        	thread.start();
        }else{
        	Toast.makeText(SuperSelectTown2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
       
        final Spinner ps=(Spinner)findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position arg2 indexes the maps built by FillProvinceData, so pID and pName are
				// present.
				Map<String,Object> selectedIt=(Map<String,Object>)ps.getItemAtPosition(arg2);
				ProvinceIDtv.setText(selectedIt.get("pID").toString());
				ProvinceNametv.setText(selectedIt.get("pName").toString());
				// Resetting the city and town labels makes the button demand a fresh city and town
				// for the new province.
				CityIDtv.setText("");
				CityNametv.setText("");
				TownIDtv.setText("");
				TownNametv.setText("");
				
				// The incremented count is copied into a final local so the Runnable tags its
				// reply with this pick's number, not a later one.
				final int request=++cityRequest;
				thread=new Thread(new Runnable() {
		               public void run() {
		                    Looper.prepare();
		                    DataReturn dr1=new DataReturn();
		                    String[] array=dr1.ReturnData("SelectCityByProvinceID/"+ProvinceIDtv.getText().toString());
		                    // Turns a null or shorter-than-two reply into an empty array, so the
		                    // city spinner is cleared rather than left showing the previous
		                    // province's cities.
		                    if(array==null||array.length<2){
		                    	array=new String[0];
		                    }
		                    if(array!=null){
		                    	Message msg = cHandler.obtainMessage();   
		                    	msg.obj = array;  
		                    	msg.arg1 = request;
		                    	cHandler.sendMessage(msg);
		                    }
		                    Looper.myLooper().quit();
		                    Looper.loop();
		                }
		            });
				thread.start();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        final Spinner cs=(Spinner)findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Map<String,Object> selectedIt=(Map<String,Object>)cs.getItemAtPosition(arg2);
				CityIDtv.setText(selectedIt.get("cID").toString());
				CityNametv.setText(selectedIt.get("cName").toString());
				
				// Each city pick starts a town lookup for that city's ID; replies are not tagged,
				// and a null reply sends nothing.
				thread=new Thread(new Runnable() {
		               public void run() {
		                    Looper.prepare();
		                    DataReturn dr1=new DataReturn();
		                    String[] array=dr1.ReturnData("SelectTownByCityID/"+CityIDtv.getText().toString());
		                    if(array!=null){
		                    	Message msg = tHandler.obtainMessage();   
		                    	msg.obj = array;  
		                    	tHandler.sendMessage(msg);
		                    }
		                    Looper.myLooper().quit();
		                    Looper.loop();
		                }
		            });
				thread.start();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        final Spinner ts=(Spinner)findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new OnItemSelectedListener(){
			// Only stores the town ID and name; no further fetch follows this level.
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Map<String,Object> selectedIt = (Map<String,Object>)ts.getItemAtPosition(arg2);
				TownIDtv.setText(selectedIt.get("tID").toString());
				TownNametv.setText(selectedIt.get("tName").toString());
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        Button addadmin=(Button)findViewById(R.id.AddPromoterButton);
        addadmin.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String ProID=ProvinceIDtv.getText().toString();
				String ProName=ProvinceNametv.getText().toString();
				String CityID=CityIDtv.getText().toString();
				String CityName=CityNametv.getText().toString();
				String TownID=TownIDtv.getText().toString();
				String TownName=TownNametv.getText().toString();
				// Requires a province, city and town ID; any blank one shows a toast and nothing
				// starts.
				if(ProID.equals("")||CityID.equals("")||TownID.equals("")){
					Toast.makeText(SuperSelectTown2.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
				}else{
					// The six strings travel under the keys ProvinceID to TownName in one Bundle;
					// this screen is not finished, so back returns to the picker.
					Intent intent=new Intent(SuperSelectTown2.this,SuperAddPromoter.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("ProvinceID", ProID);
					mBundle.putString("ProvinceName", ProName);
					mBundle.putString("CityID", CityID);
					mBundle.putString("CityName", CityName);
					mBundle.putString("TownID", TownID);
					mBundle.putString("TownName", TownName);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
        	
        });
		
	}

}
