/*
 * Shows member counts nationwide and for a chosen province, city and town, using three linked
 * spinners for the choice. Every server request runs on a new Thread that calls
 * DataReturn.ReturnData and then sends the String[] result to a Handler, which applies it to the
 * views on the main thread. Startup fetches the national count and the provinces. A province
 * choice fetches its count and its cities, a city choice fetches its count and its towns, and a
 * town choice fetches only its count. provinceRequest tags the replies to a province choice so
 * that late ones are ignored.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTotalMember extends Activity {
	/**
	 * This field only holds the thread most recently created, and the code that creates it starts
	 * it immediately.
	 */
	Thread thread;

	/**
	 * Counts province selections. Replies tagged with an older count are ignored.
	 */
	int provinceRequest;
	//全国会员统计信息
	TextView MemberTotaltv;
	/**
	 * Built while the Activity is constructed on the main thread, so with no Looper argument these
	 * Handlers deliver on the main Looper. The national count shown is just the reply's first
	 * string.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MemberTotaltv.setText(((String[]) msg.obj)[0] );
		}
	};	
	//省级会员统计信息
	TextView ProvinceTotaltv;
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Suppose province X sets provinceRequest to 3 and province Y sets it to 4 before X's
			// answer arrives. X's message has arg1 = 3, which is no longer equal, so it returns
			// here without changing the text.
			if(msg.arg1!=provinceRequest) return;
			ProvinceTotaltv.setText(((String[]) msg.obj)[0] );
		}
	};	
	//市级会员统计信息
	TextView CityTotaltv;
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CityTotaltv.setText(((String[]) msg.obj)[0] );
		}
	};	
	//区级会员统计信息
	TextView TownTotaltv;
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TownTotaltv.setText(((String[]) msg.obj)[0] );
		}
	};	
	
	//获得省级信息
	Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] data = (String[]) msg.obj;
				// Wrapping the cast and fill in try means a bad reply, such as one with an
				// unpaired trailing ID, is only printed to the log and the spinner keeps its old
				// list.
				FillProvinceData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	//获得市级信息
	Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] data = (String[]) msg.obj;
				// The outdated check sits before the fill, so the city spinner always lists cities
				// of the province selected last.
				if(msg.arg1!=provinceRequest) return;
				FillCityData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	//获得区级信息
	Handler tHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String[] data = (String[]) msg.obj;
				FillTownData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 填充省级信息
	public void FillProvinceData(String[] dataArr) {
		// dataArr alternates ID and name, so the loop steps by 2. For example, 6 strings become 3
		// maps with keys pID and pName. With zero strings the spinner is emptied. With an odd
		// count the last dataArr[i + 1] goes past the end and throws into pHandler's catch.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < dataArr.length; i += 2) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("pID", dataArr[i]);
			item.put("pName", dataArr[i + 1]);
			items.add(item);
		}
		// The province listener later reads "pID" and "pName" from the selected map, so these keys
		// must stay the same as in that code.
		SpinnerAdapter pInfoAdapter = new SpinnerAdapter(SuperTotalMember.this, items,
				R.layout.global_spinner_items, new String[] { "pID", "pName" },
				new int[] { R.id.itemsTitle, R.id.itemsText });
		Spinner ps = (Spinner) findViewById(R.id.ProvinceSP);
		ps.setAdapter(pInfoAdapter);
	}

	// 填充市级信息
	public void FillCityData(String[] dataArr) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < dataArr.length; i += 2) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("cID", dataArr[i]);
			item.put("cName", dataArr[i + 1]);
			items.add(item);
		}
		// Installing this adapter discards the cities of any earlier province. The keys "cID" and
		// "cName" match the keys read by the city listener.
		SpinnerAdapter cityInfoAdapter = new SpinnerAdapter(SuperTotalMember.this, items,
				 	R.layout.global_spinner_items, new String[] { "cID", "cName" },
				 	new int[] { R.id.itemsTitle, R.id.itemsText });
		Spinner cs = (Spinner) findViewById(R.id.CitySP);
		cs.setAdapter(cityInfoAdapter);
	}

	// 填充区级信息
	public void FillTownData(String[] dataArr) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < dataArr.length; i += 2) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("tID", dataArr[i]);
			item.put("tName", dataArr[i + 1]);
			items.add(item);
		}
		// Town maps use "tID" and "tName", which are the keys the town listener reads.
		SpinnerAdapter townInfoAdapter = new SpinnerAdapter(SuperTotalMember.this,
				items, R.layout.global_spinner_items, new String[] { "tID",
						"tName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
		Spinner ts = (Spinner) findViewById(R.id.TownSP);
		ts.setAdapter(townInfoAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_total_member);
		MemberTotaltv = (TextView) findViewById(R.id.MemberTotalTV);
		ProvinceTotaltv = (TextView) findViewById(R.id.ProvinceTotalTV);
		CityTotaltv = (TextView) findViewById(R.id.CityTotalTV);
		TownTotaltv = (TextView) findViewById(R.id.TownTotalTV);
		// These views store the chosen IDs as text, and the background threads read that text to
		// build their request paths. That is why each listener writes the ID before it starts its
		// thread.
		final TextView ProvinceIDtv = (TextView) findViewById(R.id.ProvinceIDTV);
		final TextView ProvinceNametv = (TextView) findViewById(R.id.ProvinceNameTV);
		final TextView CityIDtv = (TextView) findViewById(R.id.CityIDTV);
		final TextView CityNametv = (TextView) findViewById(R.id.CityNameTV);
		final TextView TownIDtv = (TextView) findViewById(R.id.TownIDTV);
		final TextView TownNametv = (TextView) findViewById(R.id.TownNameTV);
		//全国统计信息
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker gets a Looper from prepare. Because quit runs before loop, loop
				// returns immediately and the thread ends once both requests are done.
				Looper.prepare();
				String dataArr[];
				DataReturn dr = new DataReturn();
				dataArr = dr.ReturnData("SuperGetMemberTotalByAll");
				// When ReturnData yields null, nothing is posted and the old value stays on
				// screen. The province list is still requested next.
				if(dataArr!=null){
					Message msg = handler.obtainMessage(); 
					msg.obj = dataArr; 
					handler.sendMessage(msg);	
				}
				//取得省级
				dataArr = dr.ReturnData("SelectProvince");
				if(dataArr!=null){
					Message msg = pHandler.obtainMessage(); 
					msg.obj = dataArr; 
					pHandler.sendMessage(msg);	
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread.start();
		//省级
		final Spinner ps = (Spinner) findViewById(R.id.ProvinceSP);
		ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 当省级信息被选择时更改市、区级信息
				final Map<String, Object> item =  (Map<String, Object>) ps.getItemAtPosition(position);
				ProvinceIDtv.setText(item.get("pID").toString());
				ProvinceNametv.setText(item.get("pName").toString());
				// The pre-increment runs on the main thread. The result is copied into a final
				// local so that both messages from this worker carry the same number.
				final int request = ++provinceRequest;
				
				// 省级信息影响省市区级
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						String dataArr[];
						DataReturn dr = new DataReturn();
						// The request path is the endpoint name, a slash, and the province ID that
						// was just written to ProvinceIDtv.
						dataArr = dr.ReturnData("SuperGetMemberTotalByProvinceID/"+ProvinceIDtv.getText().toString());
						if(dataArr!=null){
							Message msg = handler1.obtainMessage(); 
							msg.obj = dataArr; 
							msg.arg1 = request;
							handler1.sendMessage(msg);	
						}
						//取得市级
						dataArr = dr.ReturnData("SelectCityByProvinceID/"+ProvinceIDtv.getText().toString());
						if(dataArr!=null){
							Message msg = cHandler.obtainMessage(); 
							msg.obj = dataArr; 
							msg.arg1 = request;
							cHandler.sendMessage(msg);	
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
		
		//市级
		final Spinner cs = (Spinner) findViewById(R.id.CitySP);
		cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final Map<String, Object> item = (Map<String, Object>) cs.getItemAtPosition(position);
				CityIDtv.setText(item.get("cID").toString());
				CityNametv.setText(item.get("cName").toString());				
				// 市级信息影响区级
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						String dataArr[];
						DataReturn dr = new DataReturn();
						// The city step mirrors the province step: the count goes to handler2 and
						// the town list to tHandler, both without a request number.
						dataArr = dr.ReturnData("SuperGetMemberTotalByCityID/"+CityIDtv.getText().toString());
						if(dataArr!=null){
							Message msg = handler2.obtainMessage(); 
							msg.obj = dataArr; 
							handler2.sendMessage(msg);	
						}
						//取得区级
						dataArr = dr.ReturnData("SelectTownByCityID/"+CityIDtv.getText().toString());
						if(dataArr!=null){
							Message msg = tHandler.obtainMessage(); 
							msg.obj = dataArr; 
							tHandler.sendMessage(msg);	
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
		//区级
		final Spinner ts = (Spinner) findViewById(R.id.TownSP);
		ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				final Map<String, Object> item = (Map<String, Object>) ts.getItemAtPosition(position);
				TownIDtv.setText(item.get("tID").toString());
				TownNametv.setText(item.get("tName").toString());
				// 区级统计信息
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						String dataArr[];
						DataReturn dr = new DataReturn();
						// A town has no lower level, so this worker makes one request and posts
						// only the count.
						dataArr = dr.ReturnData("SuperGetMemberTotalByTownID/"+TownIDtv.getText().toString());
						if(dataArr!=null){
							Message msg = handler3.obtainMessage(); 
							msg.obj = dataArr; 
							handler3.sendMessage(msg);	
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
	}
}
