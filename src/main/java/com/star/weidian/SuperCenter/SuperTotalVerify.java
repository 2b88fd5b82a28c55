/*
 * Shows verification totals for all regions and for a chosen province, city and town, and fills
 * three cascading spinners with the matching region lists. onCreate starts a worker that fetches
 * the overall total and the province list. Picking a province fetches that province's total and
 * its cities, picking a city fetches its total and towns, and picking a town fetches only its
 * total. Workers never touch views: each result is posted to one of seven handlers, which set a
 * total label or rebuild a spinner adapter. Province replies carry the shared provinceRequest
 * count, so only the newest selection's replies reach the screen.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTotalVerify extends Activity {

	/**
	 * Holds only the most recently started worker; every new request replaces this reference.
	 */
	Thread thread;

	/**
	 * Counts province selections. Replies tagged with an older count are ignored.
	 */
	int provinceRequest;
	
	TextView VerifyTotaltv;
	
	/**
	 * Built without a Looper argument, so it is bound to the main thread's Looper and may update
	 * views; it shows only element 0 of the overall total reply.
	 */
	Handler handler =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			VerifyTotaltv.setText(((String[]) msg.obj)[0]);
	
		}
		
	};

	TextView ProvinceTotaltv;
	
	Handler handler1 =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Example: after two quick province picks provinceRequest is 2, so a late reply tagged
			// 1 from the first worker returns here and the label keeps the newer total.
			if(msg.arg1!=provinceRequest) return;
			ProvinceTotaltv.setText(((String[]) msg.obj)[0]);
			
		}
		
	};
	
	
	TextView CityTotaltv;
	Handler handler2 =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// City replies carry no sequence tag, so each one that arrives is shown, in arrival
			// order.
			CityTotaltv.setText(((String[]) msg.obj)[0]);
			
		}
		
	};
	
	TextView TownTotaltv;
	Handler handler3 =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			TownTotaltv.setText(((String[]) msg.obj)[0]);
			
		}
		
	};
	
	Handler pHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// An exception from a malformed reply, such as an odd-length array, is printed and the
			// spinner keeps its previous adapter.
			try{
				String[] data=(String[])msg.obj;
				FillProvinceData(data);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		
	};

	Handler cHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try{
				// The check runs before FillCityData, so a stale city list never replaces the
				// spinner contents.
				if(msg.arg1!=provinceRequest) return;
				String[] data=(String[])msg.obj;
				FillCityData(data);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		
	};
	
	Handler tHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try{
				String[] data=(String[])msg.obj;
				FillTownData(data);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		
	};

	/**
	 * Reads the reply as flat ID, name pairs: ["11","A","12","B"] becomes {pID=11,pName=A} and
	 * {pID=12,pName=B}. An empty array gives an empty spinner; an odd length throws at i+1 before
	 * the adapter is set. The key and view-ID arrays are passed in matching order.
	 */
	public void FillProvinceData(String[] ProvinceArr)
	{
		List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
		for(int i=0;i<ProvinceArr.length;i+=2)
		{
			Map<String,Object> temp=new HashMap<String,Object>();
			temp.put("pID", ProvinceArr[i]);
			temp.put("pName", ProvinceArr[i+1]);
			data.add(temp);
		}
		
		SpinnerAdapter adapter=new SpinnerAdapter(this,data,R.layout.global_spinner_items,new String[] {"pID","pName"},
				new int[] {R.id.itemsTitle,R.id.itemsText});
		Spinner ps1=(Spinner) findViewById(R.id.ProvinceSP);
		ps1.setAdapter(adapter);
	}
	
	/**
	 * Same pairing as FillProvinceData with cID and cName keys, which the city listener reads back
	 * from the selected item.
	 */
	public void FillCityData(String[] CityArr)
	{
		List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
		for(int i=0;i<CityArr.length;i+=2)
		{
			Map<String,Object> temp=new HashMap<String,Object>();
			temp.put("cID", CityArr[i]);
			temp.put("cName", CityArr[i+1]);
			data.add(temp);
		}
		
		SpinnerAdapter adapter=new SpinnerAdapter(this,data,R.layout.global_spinner_items,new String[] {"cID","cName"},
				new int[] {R.id.itemsTitle,R.id.itemsText});
		Spinner cs1=(Spinner) findViewById(R.id.CitySP);
		cs1.setAdapter(adapter);
	}

	/**
	 * Same pairing with tID and tName keys, which the town listener reads back when a town is
	 * picked.
	 */
	public void FillTownData(String[] TownArr)
	{
		List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
		for(int i=0;i<TownArr.length;i+=2)
		{
			Map<String,Object> temp=new HashMap<String,Object>();
			temp.put("tID", TownArr[i]);
			temp.put("tName", TownArr[i+1]);
			data.add(temp);
		}
		
		SpinnerAdapter adapter=new SpinnerAdapter(this,data,R.layout.global_spinner_items,new String[] {"tID","tName"},
				new int[] {R.id.itemsTitle,R.id.itemsText});
		Spinner ts1=(Spinner) findViewById(R.id.TownSP);
		ts1.setAdapter(adapter);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_total_verify);
		VerifyTotaltv=(TextView) findViewById(R.id.VerifyTotalTV);
		ProvinceTotaltv=(TextView) findViewById(R.id.ProvinceTotalTV);
		CityTotaltv=(TextView) findViewById(R.id.CityTotalTV);
		TownTotaltv=(TextView) findViewById(R.id.TownTotalTV);
		// The ID and name labels are final locals so the listeners can capture them; the city and
		// town workers read the ID text back from them.
		final TextView ProvinceIDtv=(TextView) findViewById(R.id.ProvinceIDTV);
		final TextView ProvinceNametv=(TextView) findViewById(R.id.ProvinceNameTV);
		final TextView CityIDtv=(TextView) findViewById(R.id.CityIDTV);
		final TextView CityNametv=(TextView) findViewById(R.id.CityNameTV);
		final TextView TownIDtv=(TextView) findViewById(R.id.TownIDTV);
		final TextView TownNametv=(TextView) findViewById(R.id.TownNameTV);
		
		
		thread=new Thread(new Runnable()
		{

			@Override
			public void run() {
				
				Looper.prepare();
				DataReturn dr=new DataReturn();
				
				//获取核销总计
				String[] VerifyTotal=dr.ReturnData("SuperGetVerifyTotalByAll");
				// A null reply sends nothing, so the label keeps whatever text it already had.
				if(VerifyTotal!=null)
				{
				  Message msg =handler.obtainMessage();
				  msg.obj=VerifyTotal;
				  handler.sendMessage(msg);
				}
				
				//获得省列表
				String[] ProvinceArr=dr.ReturnData("SelectProvince");
				if(ProvinceArr!=null)
				{
					Message msg=pHandler.obtainMessage();
					msg.obj=ProvinceArr;
					pHandler.sendMessage(msg);
				}
				// quit is called before loop, so loop returns at once and the thread ends after
				// its two requests.
				Looper.myLooper().quit();
				Looper.loop();
			}
			
		});
		thread.start();
		
		
		//获得省列表下面的核销总计
		final Spinner ps=(Spinner) findViewById(R.id.ProvinceSP);
		ps.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// The item is one of the maps built by FillProvinceData, which is why the pID and
				// pName keys are read here.
				Map<String,Object> item=(Map<String,Object>) ps.getItemAtPosition(arg2);
				// The ID is written to the view and also kept here for the worker.
				ProvinceIDtv.setText(item.get("pID").toString());
				ProvinceNametv.setText(item.get("pName").toString());
				final String pID=item.get("pID").toString();
				// Incremented on the main thread before the worker starts; the worker keeps its
				// own copy so both its replies can be matched against the latest count.
				final int request=++provinceRequest;
				
				// Each selection starts a new worker. Replies from an earlier worker are
				// dropped by the handlers.
				thread=new Thread(new Runnable()
				{

					@Override
					public void run() {
						
						Looper.prepare();
						DataReturn dr=new DataReturn();
						
						//获取核销总计
						String[] VerifyTotal=dr.ReturnData("SuperGetVerifyTotalByProvinceID/"+
						pID);
						if(VerifyTotal!=null)
						{
						  Message msg =handler1.obtainMessage();
						  msg.obj=VerifyTotal;
						  msg.arg1=request;
						  handler1.sendMessage(msg);
						}
						
						//获得市列表
						String[] CityArr=dr.ReturnData("SelectCityByProvinceID/"+pID);
						if(CityArr!=null)
						{
							Message msg=cHandler.obtainMessage();
							msg.obj=CityArr;
							msg.arg1=request;
							cHandler.sendMessage(msg);
						}
						Looper.myLooper().quit();
						
						Looper.loop();
					}
					
				});
				thread.start();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

		
		//获得市列表下面的核销总计
		final Spinner cs=(Spinner)findViewById(R.id.CitySP);
		cs.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Map<String,Object> item=(Map<String,Object>) cs.getItemAtPosition(arg2);
				CityIDtv.setText(item.get("cID").toString());
				CityNametv.setText(item.get("cName").toString());
			
				thread=new Thread(new Runnable()
				{

					@Override
					public void run() {
						
						Looper.prepare();
						DataReturn dr=new DataReturn();
						
						//获取核销总计
						String[] VerifyTotal=dr.ReturnData("SuperGetVerifyTotalByCityID/"+CityIDtv.getText().toString());
						if(VerifyTotal!=null)
						{
						  Message msg =handler2.obtainMessage();
						  msg.obj=VerifyTotal;
						  handler2.sendMessage(msg);
						}
						
						//获得镇列表
						String[] TownArr=dr.ReturnData("SelectTownByCityID/"+CityIDtv.getText().toString());
						if(TownArr!=null)
						{
							Message msg=tHandler.obtainMessage();
							msg.obj=TownArr;
							tHandler.sendMessage(msg);
						}
						Looper.myLooper().quit();
						
						Looper.loop();
					}
					
				});
				thread.start();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
		//获得镇列表下面的核销总计
		final Spinner ts=(Spinner) findViewById(R.id.TownSP);
		ts.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				Map<String,Object> item=(Map<String,Object>) ts.getItemAtPosition(arg2);
				TownIDtv.setText(item.get("tID").toString());
				TownNametv.setText(item.get("tName").toString());
			
				thread=new Thread(new Runnable()
				{

					@Override
					public void run() {
						
						Looper.prepare();
						DataReturn dr=new DataReturn();
						
						//获取核销总计
						String[] VerifyTotal=dr.ReturnData("SuperGetVerifyTotalByTownID/"+TownIDtv.getText().toString());
						if(VerifyTotal!=null)
						{
						  Message msg =handler3.obtainMessage();
						  msg.obj=VerifyTotal;
						  handler3.sendMessage(msg);
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
					
				});
				thread.start();
				
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
	}
}
