/*
 * Runs a three-level province, city and town picker fed by remote lookups, then hands the chosen
 * IDs and names to SuperAddManager. onCreate starts a worker thread that fetches the province
 * list. Each reply comes back through a Handler to a Fill method, which rebuilds one spinner's
 * adapter on the UI thread. Picking a province starts a city fetch and picking a city starts a
 * town fetch, so each level loads only after the one above it. The six TextViews hold the current
 * choice and are all the add button reads.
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

public class SuperSelectTown extends Activity {

/**
 * Keeps only the most recently started fetch thread; each new lookup overwrites the reference.
 */
Thread thread;
		
	/**
	 * Expects a flat array of alternating ID and name, so its length must be even; for example
	 * {"a","A","b","B"} becomes two rows, pID "a" with pName "A" and pID "b" with pName "B". The
	 * keys must match those passed to SpinnerAdapter and those read back in the province listener.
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
    	SpinnerAdapter adapter= new SpinnerAdapter(SuperSelectTown.this, list, R.layout.global_spinner_items, new String[]{"pID","pName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
    	Spinner sp1=(Spinner)findViewById(R.id.ProvinceSP);
    	sp1.setAdapter(adapter);
	}
	
	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread and may touch
	 * views; the worker thread only posts the fetched array. Any exception while filling, a failed
	 * cast included, is printed and swallowed.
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
    	SpinnerAdapter adapter= new SpinnerAdapter(SuperSelectTown.this, list, R.layout.global_spinner_items, new String[]{"cID","cName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
    	Spinner sp2=(Spinner)findViewById(R.id.CitySP);
    	sp2.setAdapter(adapter);
	}
	
	/**
	 * Counts province selections; each city fetch is tagged with the value current when it began.
	 */
	int cityRequest;
	
	Handler cHandler = new Handler(){
        public void handleMessage(android.os.Message mess) {
			super.handleMessage(mess);
			try{
			 // Drops stale replies: if the user picks province A (request 1) and then B (request
			 // 2), a late reply for A carries arg1 1, which no longer equals 2, so it cannot
			 // overwrite B's cities.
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
    	SpinnerAdapter adapter= new SpinnerAdapter(SuperSelectTown.this, list, R.layout.global_spinner_items, new String[]{"tID","tName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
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
		setContentView(R.layout.super_select_town);
		
		final TextView ProvinceIDtv=(TextView)findViewById(R.id.ProvinceIDTV);
        final TextView ProvinceNametv=(TextView)findViewById(R.id.ProvinceNameTV);
        final TextView CityIDtv=(TextView)findViewById(R.id.CityIDTV);
        final TextView CityNametv=(TextView)findViewById(R.id.CityNameTV);
        final TextView TownIDtv=(TextView)findViewById(R.id.TownIDTV);
        final TextView TownNametv=(TextView)findViewById(R.id.TownNameTV);
		
		// The province list is fetched only when a connection is reported; otherwise a short toast
		// appears and nothing fills any spinner.
		GetNetState gns=new GetNetState();
        if (gns.IsConnected(SuperSelectTown.this)){
        	thread=new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    DataReturn dr=new DataReturn();
                    // The path string names the lookup; a null result sends no message, so the
                    // province spinner stays without items.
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
        	Toast.makeText(SuperSelectTown.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
       
        final Spinner ps=(Spinner)findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The item is one of the maps built by FillProvinceData, so it carries pID and
				// pName keys.
				Map<String,Object> selectedIt=(Map<String,Object>)ps.getItemAtPosition(arg2);
				ProvinceIDtv.setText(selectedIt.get("pID").toString());
				ProvinceNametv.setText(selectedIt.get("pName").toString());
				// Clears the lower levels so the add button refuses to go on until a city and town
				// under the new province are picked.
				CityIDtv.setText("");
				CityNametv.setText("");
				TownIDtv.setText("");
				TownNametv.setText("");
				
				// Kept in a final local so the worker thread sends this selection's number even if
				// cityRequest is raised again before the reply arrives.
				final int request=++cityRequest;
				thread=new Thread(new Runnable() {
		               public void run() {
		                    Looper.prepare();
		                    DataReturn dr1=new DataReturn();
		                    String[] array=dr1.ReturnData("SelectCityByProvinceID/"+ProvinceIDtv.getText().toString());
		                    // A null or too-short reply becomes an empty array, so the city
		                    // spinner is still refilled, now with no rows, instead of keeping the
		                    // previous province's cities.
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
				
				// The town fetch carries no request number, and a null reply sends no message, so
				// the town spinner then keeps whatever list it had.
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
        
        // Last level: it only records the chosen town ID and name for the button to read.
        final Spinner ts=(Spinner)findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Map<String,Object> selectedIt = (Map<String,Object>)ts.getItemAtPosition(arg2);
				TownIDtv.setText(selectedIt.get("tID").toString());
				TownNametv.setText(selectedIt.get("tName").toString());
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        Button addAdmin=(Button)findViewById(R.id.AddAdminButton);
        addAdmin.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String ProID=ProvinceIDtv.getText().toString();
				String ProName=ProvinceNametv.getText().toString();
				String CityID=CityIDtv.getText().toString();
				String CityName=CityNametv.getText().toString();
				String TownID=TownIDtv.getText().toString();
				String TownName=TownNametv.getText().toString();
				// All three IDs must be non-empty; the names are not checked because each is set
				// together with its ID.
				if(ProID.equals("")||CityID.equals("")||TownID.equals("")){
					Toast.makeText(SuperSelectTown.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
				}else{
					// Passes the six values under fixed keys; startActivity is used, so no result
					// comes back and this picker stays on the back stack.
					Intent intent=new Intent(SuperSelectTown.this,SuperAddManager.class);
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
