/*
 * Shows ware totals for all regions and for a chosen province, city and town, driving three
 * cascading spinners for the region lists. onCreate starts a worker for the overall total and the
 * province list. Each province, city or town selection starts another worker that fetches that
 * region's total and, except for towns, the next level's list. Replies are posted as String arrays
 * to handlers on the main thread, which set labels or rebuild adapters. The province path stamps
 * replies with provinceSeq so only the latest selection updates the province total and city list.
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

public class SuperTotalWares extends Activity {
	
	/**
	 * Only the latest worker is referenced; each selection overwrites it.
	 */
	Thread thread;
	
	TextView WaresTotaltv;
	
	/**
	 * Bound to the main thread's Looper because it is built there without an argument; it displays
	 * element 0 of the overall ware total.
	 */
	Handler handler =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			WaresTotaltv.setText(((String[]) msg.obj)[0]);
	
		}
		
	};

	TextView ProvinceTotaltv;
	
	/**
	 * Counts province selections. Only replies carrying the latest count are shown.
	 */
	int provinceSeq;
	
	Handler handler1 =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Example: picks one and two set provinceSeq to 1 then 2; a reply stamped 1 arriving
			// afterwards is ignored here.
			if(msg.arg1!=provinceSeq) return;
			ProvinceTotaltv.setText(((String[]) msg.obj)[0]);
			
		}
		
	};
	
	
	TextView CityTotaltv;
	Handler handler2 =new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// City totals are shown as they arrive; no sequence stamp is compared.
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
			
			// Malformed province data, such as an odd-length array, throws inside
			// FillProvinceData; the stack trace is printed and the spinner is left as it was.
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
				String[] data=(String[])msg.obj;
				// A city list from an older province selection stops here, before FillCityData can
				// replace the spinner.
				if(msg.arg1!=provinceSeq) return;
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
	 * Pairs array entries as ID then name: ["3","X","4","Y"] yields two maps keyed pID and pName.
	 * An empty array gives an empty spinner; an odd length fails at i+1 before any adapter is set.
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
	 * Same pairing with cID and cName; the city listener looks these keys up on the chosen item.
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
	 * Same pairing with tID and tName, which the town listener reads back.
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
		setContentView(R.layout.super_total_wares);
		WaresTotaltv=(TextView) findViewById(R.id.WaresTotalTV);
		ProvinceTotaltv=(TextView) findViewById(R.id.ProvinceTotalTV);
		CityTotaltv=(TextView) findViewById(R.id.CityTotalTV);
		TownTotaltv=(TextView) findViewById(R.id.TownTotalTV);
		// Final locals let the listeners capture these labels; the workers read the current ID
		// text back from them when building request paths.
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
				
				//获取商品总计
				String[] WaresTotal=dr.ReturnData("SuperGetWaresTotalByAll");
				// With a null reply no message is sent and the label is unchanged.
				if(WaresTotal!=null)
				{
				  Message msg =handler.obtainMessage();
				  msg.obj=WaresTotal;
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
				// Because quit precedes loop, loop returns immediately and the worker ends once
				// both requests finish.
				Looper.myLooper().quit();
				Looper.loop();
			}
			
		});
		thread.start();
		
		final Spinner ps=(Spinner) findViewById(R.id.ProvinceSP);
		ps.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Map<String,Object> item=(Map<String,Object>) ps.getItemAtPosition(arg2);
				ProvinceIDtv.setText(item.get("pID").toString());
				ProvinceNametv.setText(item.get("pName").toString());
				// Pre-increment on the main thread gives this worker a unique stamp; both its
				// messages carry it in arg1.
				final int seq=++provinceSeq;
				
				// A new thread per selection. An older one finishing later no longer updates the
				// province total or city list.
				thread=new Thread(new Runnable()
				{

					@Override
					public void run() {
						
						Looper.prepare();
						DataReturn dr=new DataReturn();
						
						//获取商品总计
						String[] WaresTotal=dr.ReturnData("SuperGetWaresTotalByProvinceID/"+
						ProvinceIDtv.getText().toString());
						if(WaresTotal!=null)
						{
						  Message msg =handler1.obtainMessage();
						  msg.obj=WaresTotal;
						  msg.arg1=seq;
						  handler1.sendMessage(msg);
						}
						
						//获得市列表
						String[] CityArr=dr.ReturnData("SelectCityByProvinceID/"+ProvinceIDtv.getText().toString());
						// Only a non-null city list is posted; cHandler then checks the stamp
						// before filling the city spinner.
						if(CityArr!=null)
						{
							Message msg=cHandler.obtainMessage();
							msg.obj=CityArr;
							msg.arg1=seq;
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
						
						//获取商品总计
						String[] WaresTotal=dr.ReturnData("SuperGetWaresTotalByCityID/"+CityIDtv.getText().toString());
						if(WaresTotal!=null)
						{
						  Message msg =handler2.obtainMessage();
						  msg.obj=WaresTotal;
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
						
						//获取商品总计
						String[] WaresTotal=dr.ReturnData("SuperGetWaresTotalByTownID/"+TownIDtv.getText().toString());
						if(WaresTotal!=null)
						{
						  Message msg =handler3.obtainMessage();
						  msg.obj=WaresTotal;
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
