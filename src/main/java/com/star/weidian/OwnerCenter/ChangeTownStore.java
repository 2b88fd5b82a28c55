/*
 * Lets the user pick a province, city and town from server lists, then saves that choice locally
 * and opens AddStore. onCreate shows the saved location and starts a worker thread that fetches
 * provinces and posts them to pHandler, which fills the province spinner on the main thread.
 * Choosing a province fetches its cities through cHandler, and choosing a city fetches its towns
 * through tHandler, so each level is filled only after the level above is chosen. The chosen IDs
 * and names are kept in TextViews, which the save button reads and writes to SharedPreferences.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeTownStore extends Activity
{
	// bound by ChangeTownStore_ViewBinding
	QMUITopBarLayout mTopBar;

	/**
	 * Holds only the most recently started worker; each fetch overwrites it, and onStop interrupts
	 * only that one.
	 */
	Thread thread;
	/**
	 * Needs mTopBar already set by ButterKnife.bind, so onCreate calls this only after binding.
	 * The left logo button closes this screen, and the right overflow button opens ReturnCenter on
	 * top of it.
	 */
	private void initTopBar()
	{
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTopBar.setTitle("更改城市");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(ChangeTownStore.this,ReturnCenter.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Created on the main thread while the activity is constructed, so messages arrive on the main
	 * looper and handleMessage may touch views. If the cast or the array fails, the exception is
	 * caught and printed and the spinner keeps its old adapter.
	 */
	Handler pHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] data = (String[]) msg.obj;
				FillProvinceData(data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads data as ID/name pairs: ["1","A","2","B"] gives the rows {pID=1,pName=A} and
	 * {pID=2,pName=B}. An odd length sends data[i+1] past the end on the last step. The keys pID
	 * and pName, shown in itemsTitle and itemsText, are the ones the province listener reads back.
	 */
	public void FillProvinceData(String[] data)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.length; i = i + 2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pID", data[i]);
			map.put("pName", data[i + 1]);
			list.add(map);
		}
		SpinnerAdapter adapter = new SpinnerAdapter(ChangeTownStore.this, list, R.layout.global_spinner_items, new String[] { "pID", "pName" },
				new int[] { R.id.itemsTitle, R.id.itemsText });

		// The handler cannot run before onCreate returns, so the selection listener is already
		// attached when this adapter arrives, and a reported first selection starts the city
		// fetch.
		Spinner sp = findViewById(R.id.ProvinceSP);
		sp.setAdapter(adapter);
	}

	/**
	 * Same path as pHandler, for the city list that a province selection requests.
	 */
	Handler cHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] data = (String[]) msg.obj;
				FillCityData(data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same pairing as FillProvinceData under cID and cName; each new province sets a fresh adapter
	 * that replaces the previous cities.
	 */
	public void FillCityData(String[] data)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.length; i = i + 2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cID", data[i]);
			map.put("cName", data[i + 1]);
			list.add(map);
		}
		SpinnerAdapter adapter = new SpinnerAdapter(ChangeTownStore.this, list, R.layout.global_spinner_items, new String[] { "cID", "cName" },
				new int[] { R.id.itemsTitle, R.id.itemsText });

		Spinner sp = findViewById(R.id.CitySP);
		sp.setAdapter(adapter);
	}

	/**
	 * Hands the town list to FillTownData on the main thread.
	 */
	Handler tHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] data = (String[]) msg.obj;
				FillTownData(data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Pairs under tID and tName, the keys the town listener copies into TownIDTV and TownNameTV.
	 */
	public void FillTownData(String[] data)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.length; i = i + 2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tID", data[i]);
			map.put("tName", data[i + 1]);
			list.add(map);
		}
		SpinnerAdapter adapter = new SpinnerAdapter(ChangeTownStore.this, list, R.layout.global_spinner_items, new String[] { "tID", "tName" },
				new int[] { R.id.itemsTitle, R.id.itemsText });

		Spinner sp = findViewById(R.id.TownSP);
		sp.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		// Inflating and binding before setContentView lets initTopBar set up the bar before the
		// view is shown.
		View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_town_store, null);
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);
		
		LoginVerify lv=new LoginVerify();
		lv.MemberLoginVerify(this);
		
		// Each name is read from its own preferences file under a key of the same name, and the
		// names are joined with no separator; a missing one reads as empty.
		SharedPreferences sp1 = getSharedPreferences("ProvinceName", MODE_PRIVATE);  
		String ProvinceName = sp1.getString("ProvinceName", ""); 
		SharedPreferences sp2 = getSharedPreferences("CityName", MODE_PRIVATE);  
		String CityName = sp2.getString("CityName", ""); 
		SharedPreferences sp3 = getSharedPreferences("TownName", MODE_PRIVATE);  
		String TownName = sp3.getString("TownName", ""); 
		String AddressString = ProvinceName + CityName + TownName;
		TextView AddressLabel = (TextView) findViewById(R.id.AddressTV);
		AddressLabel.setText(AddressString);	
		
		// These views hold the current ID and name of each level. The listeners write them and the
		// save button reads them.
		final TextView ProvinceIDtv = (TextView) findViewById(R.id.ProvinceIDTV);
		final TextView ProvinceNametv = (TextView) findViewById(R.id.ProvinceNameTV);
		final TextView CityIDtv = (TextView) findViewById(R.id.CityIDTV);
		final TextView CityNametv = (TextView) findViewById(R.id.CityNameTV);
		final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
		final TextView TownNametv = (TextView) findViewById(R.id.TownNameTV);
		
		GetNetState ns=new GetNetState();
		// Without a connection nothing is fetched, so the spinners stay empty, no listener fires,
		// and saving reports incomplete information.
		if(ns.IsConnected(this)==true)
		{
			thread=new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					// Looper.prepare gives this worker a message queue so code here that needs one
					// does not throw. The queue is quit after the request, so Looper.loop then
					// returns and the thread ends.
					Looper.prepare();
					DataReturn dr = new DataReturn();
					String result = "SelectProvince";
					String[] data = dr.ReturnData(result);
					// A null result sends no message, so the spinner stays as it was.
					if (data != null)
					{
						Message m = pHandler.obtainMessage();
						m.obj = data;
						pHandler.sendMessage(m);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
		else
		{
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		final Spinner ps = findViewById(R.id.ProvinceSP);
		ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// Rows are the HashMaps built in FillProvinceData, and all their values are
				// Strings, so this cast holds.
				Map<String, String> chooseMap = (Map<String, String>) ps.getItemAtPosition(position);
				ProvinceIDtv.setText(chooseMap.get("pID").toString());
				ProvinceNametv.setText(chooseMap.get("pName").toString());

				// 新建城市线程
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						DataReturn dr = new DataReturn();
						// For example, ID 3 gives SelectCityByProvinceID/3.
						String result = "SelectCityByProvinceID/" + ProvinceIDtv.getText().toString();
						String[] data = dr.ReturnData(result);
						if (data != null) {
							Message m = cHandler.obtainMessage();
							m.obj = data;
							cHandler.sendMessage(m);
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				thread.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		final Spinner cs = findViewById(R.id.CitySP);
		cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				Map<String, String> chooseMap = (Map<String, String>) cs.getItemAtPosition(position);
				CityIDtv.setText(chooseMap.get("cID").toString());
				CityNametv.setText(chooseMap.get("cName").toString());

				// 新建城镇线程
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						DataReturn dr = new DataReturn();
						String result = "SelectTownByCityID/" + CityIDtv.getText().toString();
						String[] data = dr.ReturnData(result);
						if (data != null) {
							Message m = tHandler.obtainMessage();
							m.obj = data;
							tHandler.sendMessage(m);
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				thread.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		final Spinner ts = findViewById(R.id.TownSP);
		ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// The town is the last level, so choosing one only records its ID and name and
				// fetches nothing.
				Map<String, String> chooseMap = (Map<String, String>) ts.getItemAtPosition(position);
				TownIDtv.setText(chooseMap.get("tID").toString());
				TownNametv.setText(chooseMap.get("tName").toString());
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		Button ChangeAddressButton=findViewById(R.id.ChangeAddressButton);
		ChangeAddressButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				SharedPreferences sp = getSharedPreferences("MemberID", MODE_PRIVATE);
				String MemberIDString=sp.getString("MemberID", "");
				String ProvinceID = ProvinceIDtv.getText().toString();
				String ProvinceName = ProvinceNametv.getText().toString();
				String CityID = CityIDtv.getText().toString();
				String CityName = CityNametv.getText().toString();
				String TownID = TownIDtv.getText().toString();
				String TownName = TownNametv.getText().toString();
				// All three IDs must be non-empty. The names are not checked, because each is set
				// together with its ID.
				if(!ProvinceID.equals("")&&!CityID.equals("")&&!TownID.equals(""))
				{
					// commit writes synchronously, so AddStore and a later onCreate read the new
					// values. The three name files written below are the ones onCreate joins for
					// AddressTV.
					SharedPreferences sp1 = getSharedPreferences("ProvinceID", MODE_PRIVATE);
					SharedPreferences.Editor editor1 = sp1.edit();
					editor1.putString("ProvinceID",ProvinceID);
					editor1.commit();
					
					SharedPreferences sp3 = getSharedPreferences("CityID", MODE_PRIVATE);
					SharedPreferences.Editor editor3 = sp3.edit();
					editor3.putString("CityID",CityID);
					editor3.commit();
					
					SharedPreferences sp5 = getSharedPreferences("TownID", MODE_PRIVATE);
					SharedPreferences.Editor editor5 = sp5.edit();
					editor5.putString("TownID",TownID);
					editor5.commit();
					
					SharedPreferences sp2 = getSharedPreferences("ProvinceName", MODE_PRIVATE);
					SharedPreferences.Editor editor2 = sp2.edit();
					editor2.putString("ProvinceName",ProvinceName);
					editor2.commit();
					
					SharedPreferences sp4 = getSharedPreferences("CityName", MODE_PRIVATE);
					SharedPreferences.Editor editor4 = sp4.edit();
					editor4.putString("CityName",CityName);
					editor4.commit();
					
					SharedPreferences sp6 = getSharedPreferences("TownName", MODE_PRIVATE);
					SharedPreferences.Editor editor6 = sp6.edit();
					editor6.putString("TownName",TownName);
					editor6.commit();
					
					// AddStore opens on top, and this screen is not finished.
					Intent i=new Intent(ChangeTownStore.this,AddStore.class);
					startActivity(i);
				}
				else
				{
					Toast.makeText(ChangeTownStore.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Clearing the field keeps a later onStop from interrupting the same thread again.
		if(thread!=null)
		{
			thread.interrupt();
			thread=null;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = new MenuInflater(this); 
        menuInflater.inflate(R.menu.app_menu, menu);    
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        // Every item is handed to AppMenu and reported as handled.
        AppMenu appMenu = new AppMenu();    
		appMenu.ShowMenu(ChangeTownStore.this, item);
		return true;
	}
}
