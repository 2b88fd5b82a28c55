/*
 * Lets a shopper pick a delivery distance for a combined order and submit the delivery fee, time
 * and insurance that go with it. On create it reads the tool and order details from the intent
 * extras and fetches the store count on a worker thread. The count's handler then starts
 * staggered, chained workers. These fetch each store's coordinates and the delivery point's
 * coordinates, and finally fetch the count again to trigger the distance totals. Every worker
 * posts to a handler built on the main thread, and later handlers read the coordinates earlier
 * ones left in the text views, so the sleeps and joins fix the order. Choosing a distance or
 * toggling insurance recomputes the fee and totals from shared charge constants, and the confirm
 * button sends the shown values to the server on another worker.
 */
package com.star.weidian.ShopperPost;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.ShopperCharge;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.MyGoodsCombineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPostDistance32_32 extends Activity{
	// The looper of the worker that shows a Toast, quit when the screen is destroyed.
	private volatile Looper looper;
	/**
	 * Set in onDestroy on the main thread and read by the submit worker, so it is volatile. Once
	 * it is true, the worker skips Looper.loop() and its thread ends after the submit.
	 */
	private volatile boolean destroyed;
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	
	/**
	 * Each handler is created in onCreate on the main thread, so its handleMessage runs on the UI
	 * thread and may update views. handler gets the store count, handler1 to handler4 get the
	 * stores in order, handler5 gets the delivery point and handler6 gets the final trigger for
	 * the totals.
	 */
	Handler handler,handler1,handler2,handler3,handler4,handler5,handler6;
	/**
	 * thread1 to thread6 are kept in fields so that later workers can join earlier ones. thread is
	 * used first for the store-count fetch and then again for the submit.
	 */
	Thread thread,thread1,thread2,thread3,thread4,thread5,thread6;
	/**
	 * One DataReturn instance is shared by every fetching worker thread.
	 */
	final DataReturn turn = new DataReturn();
	
	/**
	 * Must run after ButterKnife.bind, which sets mTopBar. The left button closes this screen and
	 * the right button opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("选择配送距离32-32");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openNewActivity = new Intent(SelectPostDistance32_32.this, ReturnCenter.class);
				startActivity(openNewActivity);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// The layout is inflated by hand so ButterKnife can bind the top bar to this view before
		// initTopBar and setContentView run. The findViewById calls below work only after
		// setContentView.
		final View view = layoutInflater.inflate(R.layout.shopperpost_select_post_distance32_32, null);
		ButterKnife.bind(this,view);
		initTopBar();
		setContentView(view);
		new LoginVerify().MemberLoginVerify(this);

		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, and the getString calls below
		// would then throw. Callers must therefore supply these keys.
		Bundle bundle = intent.getExtras();
		
		final String ToolType = bundle.getString("ToolType");
		final String ToolID = bundle.getString("ToolID");
		final String PostTool = bundle.getString("PostTool");
		final String ToolDetail = bundle.getString("ToolDetail");
		
		TextView ToolTypetv = (TextView)findViewById(R.id.ToolTypeTV);
		ToolTypetv.setText(ToolType);
		TextView ToolIDtv = (TextView)findViewById(R.id.ToolIDTV);
		ToolIDtv.setText(ToolID);
		TextView PostToolTypetv = (TextView)findViewById(R.id.PostToolTV);
		PostToolTypetv.setText(PostTool);
		TextView ToolDetailtv = (TextView)findViewById(R.id.ToolDetailTV);
		ToolDetailtv.setText(ToolDetail);
		
		
		final String CombineNumber = bundle.getString("CombineNumber");
		final String AmountSum = bundle.getString("AmountSum");
		final String WeightSum = bundle.getString("WeightSum");
		TextView CombineNumbertv = (TextView)findViewById(R.id.CombineNumberTV);
		CombineNumbertv.setText(CombineNumber);
		final TextView AmountSumTV = (TextView)findViewById(R.id.AmountSumTV);
		AmountSumTV.setText(AmountSum);
		TextView WeightSumTV = (TextView)findViewById(R.id.WeightSumTV);
		WeightSumTV.setText(WeightSum);
		
		final TextView StoreCounttv = (TextView)findViewById(R.id.StoreCountTV);
		final TextView AddStoretv = (TextView)findViewById(R.id.AddStoreTV);
		final TextView AddTimetv = (TextView)findViewById(R.id.AddTimeTV);
		// AddTime and AddFee start at 0 so the fee listener can parse them before the store count
		// arrives.
		AddTimetv.setText("0");
		final TextView AddFeetv = (TextView)findViewById(R.id.AddFeeTV);
		AddFeetv.setText("0");
		
		// Runs once the store count arrives. Each store past the first adds one
		// perKilometerTime3_32 and one perKilometerPrice3_32, so 3 stores give AddStore 2 and
		// twice each constant.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreCount = msg.getData().getString("StoreCount");
				StoreCounttv.setText(StoreCount);
				
				// Integer.parseInt throws NumberFormatException if the server's count is not a
				// whole number.
				int AddStore = Integer.parseInt(StoreCount)-1;
				AddStoretv.setText(Integer.toString(AddStore));
				AddTimetv.setText(Double.toString(AddStore*ShopperCharge.perKilometerTime3_32));
				AddFeetv.setText(Double.toString(AddStore*ShopperCharge.perKilometerPrice3_32));
				int StoreCountInt = Integer.parseInt(StoreCount);
				// Store and post locations are fetched with staggered delays so each leg can use the previous one
				if(StoreCountInt==1){
					// Each count starts only the store fetches it needs, then the delivery point
					// fetch, then GetStoreCount, whose handler sums the legs. Thread fields for
					// stores beyond the count stay null here.
					GetStoreLocation1(CombineNumber);
					GetPostLocation(CombineNumber);
					GetStoreCount(CombineNumber);
				}else if(StoreCountInt==2){
					GetStoreLocation1(CombineNumber);
					GetStoreLocation2(CombineNumber);
					GetPostLocation(CombineNumber);
					GetStoreCount(CombineNumber);
				}else if(StoreCountInt==3){
					GetStoreLocation1(CombineNumber);
					GetStoreLocation2(CombineNumber);
					GetStoreLocation3(CombineNumber);
					GetPostLocation(CombineNumber);
					GetStoreCount(CombineNumber);
				}else if(StoreCountInt==4){
					GetStoreLocation1(CombineNumber);
					GetStoreLocation2(CombineNumber);
					GetStoreLocation3(CombineNumber);
					GetStoreLocation4(CombineNumber);
					GetPostLocation(CombineNumber);
					GetStoreCount(CombineNumber);
				}
			}
		};
		
		// Only the count fetch is guarded by the network check. When offline nothing is fetched,
		// and the distance and store views keep their initial values.
		if (new GetNetState().IsConnected(this) == true) {
			thread = new Thread(new Runnable() {
				public void run() {
					// The Looper is quit before loop is called, so loop returns at once and the
					// thread ends after this single fetch.
					Looper.prepare();			
					String[] strArray = null;
					strArray = turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);
					// A null result posts nothing, so no location fetches start and the store
					// views stay empty.
					if (strArray != null) {
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle(); 
						b.putString("StoreCount", strArray[0]);
						msg.setData(b);
						handler.sendMessage(msg);
		        	}
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}else{
			Toast.makeText(SelectPostDistance32_32.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		final TextView StoreName1tv = (TextView)findViewById(R.id.StoreName1TV);
		final TextView oLongitude1tv = (TextView)findViewById(R.id.oLongitude1TV);
		final TextView oLatitude1tv = (TextView)findViewById(R.id.oLatitude1TV);
		// Store 1 is the start of the first leg, so this handler only fills its views. handler2
		// and handler5 read those views back to measure from them.
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				StoreName1tv.setText(msg.getData().getString("StoreName1"));
				oLongitude1tv.setText(msg.getData().getString("oLongitude1"));
				oLatitude1tv.setText(msg.getData().getString("oLatitude1"));
			}
		};
		
		final TextView StoreName2tv = (TextView)findViewById(R.id.StoreName2TV);
		final TextView oLongitude2tv = (TextView)findViewById(R.id.oLongitude2TV);
		final TextView oLatitude2tv = (TextView)findViewById(R.id.oLatitude2TV);
		final TextView Distance2tv = (TextView)findViewById(R.id.Distance2TV);
		Distance2tv.setText("0");
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				StoreName2tv.setText(msg.getData().getString("StoreName2"));
				String oLongitude2 = msg.getData().getString("oLongitude2");
				String oLatitude2 = msg.getData().getString("oLatitude2");
				oLongitude2tv.setText(oLongitude2);
				oLatitude2tv.setText(oLatitude2);
				
				// The leg is set to 0 only when both coordinates come back as the text "null".
				// Otherwise it is measured from store 1's coordinates as currently shown in its
				// views.
				if(oLongitude2.equals("null")&&oLatitude2.equals("null")){
					Distance2tv.setText("0");
				}else{
					String oLongitude1 = oLongitude1tv.getText().toString();
					String oLatitude1 = oLatitude1tv.getText().toString();
					Distance2tv.setText(ComputeDistance(oLongitude2,oLatitude2,oLongitude1,oLatitude1));
				}
				
			}
		};
		
		final TextView StoreName3tv = (TextView)findViewById(R.id.StoreName3TV);
		final TextView oLongitude3tv = (TextView)findViewById(R.id.oLongitude3TV);
		final TextView oLatitude3tv = (TextView)findViewById(R.id.oLatitude3TV);
		final TextView Distance3tv = (TextView)findViewById(R.id.Distance3TV);
		Distance3tv.setText("0");
		handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				StoreName3tv.setText(msg.getData().getString("StoreName3"));
				String oLongitude3 = msg.getData().getString("oLongitude3");
				String oLatitude3 = msg.getData().getString("oLatitude3");
				oLongitude3tv.setText(oLongitude3);
				oLatitude3tv.setText(oLatitude3);
				
				// Same rule as store 2: this leg runs from store 2's shown coordinates to store 3,
				// and thread3 joins thread2 so those coordinates are already set.
				if(oLongitude3.equals("null")&&oLatitude3.equals("null")){
					Distance3tv.setText("0");
				}else{
					String oLongitude2 = oLongitude2tv.getText().toString();
					String oLatitude2 = oLatitude2tv.getText().toString();
					Distance3tv.setText(ComputeDistance(oLongitude3,oLatitude3,oLongitude2,oLatitude2));
				}
			}
		};
		
		final TextView StoreName4tv = (TextView)findViewById(R.id.StoreName4TV);
		final TextView oLongitude4tv = (TextView)findViewById(R.id.oLongitude4TV);
		final TextView oLatitude4tv = (TextView)findViewById(R.id.oLatitude4TV);
		final TextView Distance4tv = (TextView)findViewById(R.id.Distance4TV);
		Distance4tv.setText("0");
		handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				StoreName4tv.setText(msg.getData().getString("StoreName4"));
				String oLongitude4 = msg.getData().getString("oLongitude4");
				String oLatitude4 = msg.getData().getString("oLatitude4");
				oLongitude4tv.setText(oLongitude4);
				oLatitude4tv.setText(oLatitude4);
				
				// Store 4's leg starts from store 3's shown coordinates. thread4 joins thread3 so
				// they are filled before this runs.
				if(oLongitude4.equals("null")&&oLatitude4.equals("null")){
					Distance4tv.setText("0");
				}else{
					String oLongitude3 = oLongitude3tv.getText().toString();
					String oLatitude3 = oLatitude3tv.getText().toString();
					Distance4tv.setText(ComputeDistance(oLongitude4,oLatitude4,oLongitude3,oLatitude3));
				}
			}
		};
		
		final TextView PostNametv = (TextView)findViewById(R.id.PostNameTV);
		final TextView pLongitudetv = (TextView)findViewById(R.id.pLongitudeTV);
		final TextView pLatitudetv = (TextView)findViewById(R.id.pLatitudeTV);
		final TextView Distancetv = (TextView)findViewById(R.id.DistanceTV);
		Distancetv.setText("0");
		final TextView ThroughDistancetv = (TextView)findViewById(R.id.ThroughDistanceTV);
		ThroughDistancetv.setText("0");
		handler5 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);				
				PostNametv.setText(msg.getData().getString("PostName"));
				String Longitude = msg.getData().getString("Longitude");
				String Latitude = msg.getData().getString("Latitude");
				pLongitudetv.setText(Longitude);
				pLatitudetv.setText(Latitude);
				
				// When the point has coordinates, Distance is measured from store 4's views. If
				// any of those coordinates is empty, ComputeDistance returns 0.
				if(Longitude.equals("null")&&Latitude.equals("null")){
					Distancetv.setText("0");
					ThroughDistancetv.setText("0");
				}else{
					String oLongitude4 = oLongitude4tv.getText().toString();
					String oLatitude4 = oLatitude4tv.getText().toString();
					Distancetv.setText(ComputeDistance(Longitude,Latitude,oLongitude4,oLatitude4));
					// With fewer than four stores, ThroughDistance measures from the last store
					// that exists. With four stores no branch matches, ThroughDistance keeps its
					// initial 0 and Distance alone covers the last leg. StoreCounttv was filled by
					// handler before any fetch started.
					int StoreCountInt = Integer.parseInt(StoreCounttv.getText().toString());
					if(StoreCountInt==3){
						String oLongitude3 = oLongitude3tv.getText().toString();
						String oLatitude3 = oLatitude3tv.getText().toString();
						ThroughDistancetv.setText(ComputeDistance(Longitude,Latitude,oLongitude3,oLatitude3));
					}else if(StoreCountInt==2){
						String oLongitude2 = oLongitude2tv.getText().toString();
						String oLatitude2 = oLatitude2tv.getText().toString();
						ThroughDistancetv.setText(ComputeDistance(Longitude,Latitude,oLongitude2,oLatitude2));
					}else if(StoreCountInt==1){
						String oLongitude1 = oLongitude1tv.getText().toString();
						String oLatitude1 = oLatitude1tv.getText().toString();
						ThroughDistancetv.setText(ComputeDistance(Longitude,Latitude,oLongitude1,oLatitude1));
					}
				}
			}
		};
		
		final TextView ToStoreDistancetv = (TextView)findViewById(R.id.ToStoreDistanceTV);
		final TextView ToHomeDistancetv = (TextView)findViewById(R.id.ToHomeDistanceTV);
		final TextView TotalDistancetv = (TextView)findViewById(R.id.TotalDistanceTV);
		// Triggered after thread5 finishes. It adds the chained store legs into ToStore and the
		// two last-leg values into ToHome. Example: legs 1.20, 0 and 0, with Distance 0 and
		// ThroughDistance 2.50, give ToStore 1.2, ToHome 2.5 and a total of 3.70.
		handler6 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreCount = msg.getData().getString("StoreCount");
				
				// Each parse needs its view to hold a number. Every distance view starts at "0"
				// and is only ever set to a ComputeDistance result or "0".
				Double ToStoreDistanceD = Double.parseDouble(Distance2tv.getText().toString())+Double.parseDouble(Distance3tv.getText().toString())+Double.parseDouble(Distance4tv.getText().toString());
				ToStoreDistancetv.setText(Double.toString(ToStoreDistanceD));
				
				Double ToHomeDistanceD = Double.parseDouble(Distancetv.getText().toString())+Double.parseDouble(ThroughDistancetv.getText().toString());
				ToHomeDistancetv.setText(Double.toString(ToHomeDistanceD));

				Double TotalDistanceD = ToStoreDistanceD+ToHomeDistanceD;
				String TotalDistance = String.format("%.2f", TotalDistanceD);
				TotalDistancetv.setText(TotalDistance);
			}
		};
		
		// The spinner is filled here, before the distance listener is attached below.
		FillDistanceData();
		final TextView PostDistancetv = (TextView)findViewById(R.id.PostDistanceTV);
		final TextView PostTimetv = (TextView)findViewById(R.id.PostTimeTV);
		final TextView PostFeetv = (TextView)findViewById(R.id.PostFeeTV);
		final CheckBox IsInsureCB = (CheckBox)findViewById(R.id.IsInsureCB);
		// Checked before its change listener is attached, so this call triggers no recompute.
		IsInsureCB.setChecked(true);
		final TextView Insuretv = (TextView)findViewById(R.id.InsureTV);
		final TextView FeeTotaltv = (TextView)findViewById(R.id.FeeTotalTV);
		final TextView PayTotaltv = (TextView)findViewById(R.id.PayTotalTV);		
		final Spinner distanceSpinner = (Spinner)findViewById(R.id.DistanceSP);
		// Recomputes delivery time, fee, insurance and totals from the chosen distance. The
		// insurance checkbox also calls this method directly.
		final Spinner.OnItemSelectedListener distanceListener = new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> distance = (Map<String, Object>) distanceSpinner.getItemAtPosition(position);
				// Each row's ID was formatted to one decimal, so the parsed distance lies on the
				// 0.1 km grid that starts at minDistance.
				double Distance = Double.parseDouble(distance.get("ID").toString());				
				PostDistancetv.setText(String.valueOf(Distance)+"公里");

				double TotalTime = ShopperCharge.startTime3_32;
				double TotalPrice = ShopperCharge.startPrice3_32;
				
				// At the minimum distance only the start time and start price apply. AddTime and
				// AddFee are not added in this branch.
				if(Distance==ShopperCharge.minDistance){
					PostTimetv.setText(String.valueOf(TotalTime)+"分钟");
					PostFeetv.setText(String.valueOf(TotalPrice));
				}else{
					// Multiple counts the 0.1 km steps beyond minDistance, and each step adds a
					// tenth of the per-kilometre constant. Example: 1.0 km past the minimum gives
					// Multiple 10, which adds one full perKilometerTime3_32 plus AddTime.
					double Multiple = (Distance-ShopperCharge.minDistance)/0.1;
					TotalTime = TotalTime+Multiple*(ShopperCharge.perKilometerTime3_32/10)+Double.parseDouble(AddTimetv.getText().toString());
					// Times of 60 minutes or more are split into hours and remaining minutes, e.g.
					// 75 becomes 1小时15.0分钟. At 240 or more no branch matches, and the view keeps
					// its earlier text.
					if(TotalTime<60){
						PostTimetv.setText(String.valueOf(TotalTime)+"分钟");
					}else if(TotalTime>=60&&TotalTime<120){
						PostTimetv.setText("1小时"+String.valueOf(TotalTime-60)+"分钟");
					}else if(TotalTime>=120&&TotalTime<180){
						PostTimetv.setText("2小时"+String.valueOf(TotalTime-120)+"分钟");
					}else if(TotalTime>=180&&TotalTime<240){
						PostTimetv.setText("3小时"+String.valueOf(TotalTime-180)+"分钟");
					}
					TotalPrice = TotalPrice+Multiple*(ShopperCharge.perKilometerPrice3_32/10)+Double.parseDouble(AddFeetv.getText().toString());
					PostFeetv.setText(String.format("%.2f", TotalPrice));
				}
					
					
					// AmountSumTV holds the AmountSum string from the extras, which must parse as
					// a number here.
					double AmountSumD = Double.parseDouble(AmountSumTV.getText().toString());
					if(IsInsureCB.isChecked()){
						//Insurance from the amount sum
						double InsureD = AmountSumD*ShopperCharge.insureRate;
						// The premium is the larger of the rate-based value and minInsure.
						// Example: an amount of 200 at a rate of 0.01 gives 2.00, which is used
						// only if it exceeds minInsure. FeeTotal adds the delivery fee, and
						// PayTotal further adds the goods amount.
						if(InsureD>ShopperCharge.minInsure){
							//Rate-based insurance
							Insuretv.setText(String.format("%.2f", InsureD));
							FeeTotaltv.setText(String.format("%.2f", InsureD+TotalPrice));
							PayTotaltv.setText(String.format("%.2f", InsureD+TotalPrice+AmountSumD));
						}else{
							//MinInsure
							Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
							FeeTotaltv.setText(String.format("%.2f", ShopperCharge.minInsure+TotalPrice));
							PayTotaltv.setText(String.format("%.2f", ShopperCharge.minInsure+TotalPrice+AmountSumD));
						}
					}else{
						// Without insurance the premium shows 0, FeeTotal is the delivery fee
						// alone and PayTotal adds only the goods amount.
						Insuretv.setText("0");
						FeeTotaltv.setText(String.format("%.2f", TotalPrice));
						PayTotaltv.setText(String.format("%.2f", TotalPrice+AmountSumD));
					}
				
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		distanceSpinner.setOnItemSelectedListener(distanceListener);
		//保价勾选改变时，按所选距离重算保费与总计
		IsInsureCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The view argument is null because the listener only uses the position. This
				// recomputes the insurance and totals for the current selection.
				distanceListener.onItemSelected(distanceSpinner, null, distanceSpinner.getSelectedItemPosition(), 0);
			}
		});
		
		Button ConfirmDistancebt = (Button)findViewById(R.id.ConfirmDistanceBT);
		ConfirmDistancebt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String PostDistance = PostDistancetv.getText().toString();
				final String PostTime = PostTimetv.getText().toString();
				final String PostFee = PostFeetv.getText().toString();
				final String Insure = Insuretv.getText().toString();
				final String FeeTotal = FeeTotaltv.getText().toString();
				final String PayTotal = PayTotaltv.getText().toString();
				// An empty distance, time or fee view means no fee has been computed yet, so
				// nothing is sent and the user is asked to choose a distance.
				if(PostDistance.equals("")||PostTime.equals("")||PostFee.equals("")){
					Toast.makeText(SelectPostDistance32_32.this, "请您选择配送距离!", Toast.LENGTH_SHORT).show();
				}else{
					if (new GetNetState().IsConnected(SelectPostDistance32_32.this) == true) {
						thread = new Thread(new Runnable() {
							public void run() {
								// The worker prepares a Looper so it can show Toasts. It stores
								// that Looper in looper so onDestroy can quit it.
								Looper.prepare();								
								looper = Looper.myLooper();
								DataSubmit submit = new DataSubmit();				
								if(IsInsureCB.isChecked()){
									// The values are joined with slashes into the request path, so
									// a value that contains a slash would become extra segments.
									// The insured and uninsured requests carry the same values and
									// differ only in their endpoint name.
									String Result = submit.SubmitData("ChangePostToolByCombineNumber1202108/"+ToolType+"/"+ToolID+"/"+PostTool+"/"+ToolDetail+"/"+PostDistance+"/"+PostTime+"/"+PostFee+"/"+Insure+"/"+FeeTotal+"/"+PayTotal+"/"+CombineNumber);
									// Any answer other than "OK" shows the failure toast and keeps
									// this screen open.
									if(Result.equals("OK")){
										Toast.makeText(SelectPostDistance32_32.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
										
										// On success, the combined-order screen opens with the
										// same CombineNumber.
										Intent openNewActivity = new Intent(SelectPostDistance32_32.this,MyGoodsCombineInfo.class);
										Bundle data = new Bundle();
										data.putString("CombineNumber",CombineNumber);
										openNewActivity.putExtras(data);
										startActivity(openNewActivity);
									}else{
										Toast.makeText(SelectPostDistance32_32.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
									}
								}else{
									String Result = submit.SubmitData("ChangePostToolByCombineNumber0202108/"+ToolType+"/"+ToolID+"/"+PostTool+"/"+ToolDetail+"/"+PostDistance+"/"+PostTime+"/"+PostFee+"/"+Insure+"/"+FeeTotal+"/"+PayTotal+"/"+CombineNumber);
									if(Result.equals("OK")){
										Toast.makeText(SelectPostDistance32_32.this, "恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
										
										Intent openNewActivity = new Intent(SelectPostDistance32_32.this,MyGoodsCombineInfo.class);
										Bundle data = new Bundle();
										data.putString("CombineNumber",CombineNumber);
										openNewActivity.putExtras(data);
										startActivity(openNewActivity);
									}else{
										Toast.makeText(SelectPostDistance32_32.this, "很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
									}
								}
								// Looper.loop keeps the thread alive so its queued Toasts can
								// show. It is skipped once the screen is destroyed; otherwise
								// onDestroy quits it later.
								if (!destroyed) Looper.loop();
							}
						});
						thread.start();
					}else{
						Toast.makeText(SelectPostDistance32_32.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app menu. Item selections are handed to AppMenu below.
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AppMenu().ShowMenu(this, item);
		return true;
	}
	
	/**
	 * Waits one second, then fetches store 1's name and coordinates and posts them to handler1. A
	 * result with fewer than three entries posts nothing, so store 1's views stay unchanged.
	 */
	private void GetStoreLocation1(final String CombineNumber) {
		thread1 = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
		            Thread.sleep(1000);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				String[] strArray1 = null;
		        strArray1 = turn.ReturnData("GetStoreLocationByCombineNumber1/"+CombineNumber);
		        if(strArray1!=null && strArray1.length>2){
		        	Message msg1 = handler1.obtainMessage();
		        	Bundle b1 = new Bundle(); 
					b1.putString("StoreName1", strArray1[0]);
					b1.putString("oLongitude1", strArray1[1]);
					b1.putString("oLatitude1", strArray1[2]);
					msg1.setData(b1);
					handler1.sendMessage(msg1);
		        }
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		thread1.start();
	}
	
	/**
	 * Fetches store 2 after a two-second delay. A result with fewer than three entries posts
	 * nothing, so Distance2 keeps 0.
	 */
	private void GetStoreLocation2(final String CombineNumber) {
		thread2 = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
		            Thread.sleep(2000);
		            thread1.join();//商家1先填好，距离才有起点
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        String[] strArray2 = null;
				strArray2 = turn.ReturnData("GetStoreLocationByCombineNumber2/"+CombineNumber);
		        if(strArray2!=null && strArray2.length>2){
		        	Message msg2 = handler2.obtainMessage();
					Bundle b2 = new Bundle(); 
					b2.putString("StoreName2", strArray2[0]);
					b2.putString("oLongitude2", strArray2[1]);
					b2.putString("oLatitude2", strArray2[2]);
					msg2.setData(b2);
					handler2.sendMessage(msg2);
		        }
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		thread2.start();
		
	}
	
	/**
	 * Joins thread2, which itself waited for thread1, so handler3 finds store 2's coordinates
	 * already in place.
	 */
	private void GetStoreLocation3(final String CombineNumber) {
		thread3 = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
		            Thread.sleep(3000);
		            thread2.join();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        String[] strArray3 = null;
				strArray3 = turn.ReturnData("GetStoreLocationByCombineNumber3/"+CombineNumber);
		        if(strArray3!=null && strArray3.length>2){
		        	Message msg3 = handler3.obtainMessage();
					Bundle b3 = new Bundle(); 
					b3.putString("StoreName3", strArray3[0]);
					b3.putString("oLongitude3", strArray3[1]);
					b3.putString("oLatitude3", strArray3[2]);
					msg3.setData(b3);
					handler3.sendMessage(msg3);
		        }
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		thread3.start();
		
	}
	
	/**
	 * Joins thread3 so handler4 can measure from store 3's shown coordinates. This fetch runs only
	 * when the count is 4.
	 */
	private void GetStoreLocation4(final String CombineNumber) {
		thread4 = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
		            Thread.sleep(4000);
		            thread3.join();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        String[] strArray4 = null;
				strArray4 = turn.ReturnData("GetStoreLocationByCombineNumber4/"+CombineNumber);
		        if(strArray4!=null && strArray4.length>2){
		        	Message msg4 = handler4.obtainMessage();
					Bundle b4 = new Bundle(); 
					b4.putString("StoreName4", strArray4[0]);
					b4.putString("oLongitude4", strArray4[1]);
					b4.putString("oLatitude4", strArray4[2]);
					msg4.setData(b4);
					handler4.sendMessage(msg4);
		        }
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		thread4.start();
		
	}
	
	/**
	 * Joins every store worker that was started. The fields for stores beyond the count are null,
	 * hence the null check. Exceptions from sleep or join are only printed, and the fetch still
	 * runs.
	 */
	private void GetPostLocation(final String CombineNumber) {
		thread5 = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
		            Thread.sleep(5000);
		            for (Thread t : new Thread[]{thread1, thread2, thread3, thread4}) if (t != null) t.join();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        String[] strArray5 = null;
				strArray5 = turn.ReturnData("GetPostLocationByCombineNumber/"+CombineNumber);
		        if(strArray5!=null && strArray5.length>2){
		        	Message msg5 = handler5.obtainMessage();
					Bundle b5 = new Bundle(); 
					b5.putString("PostName", strArray5[0]);
					b5.putString("Longitude", strArray5[1]);
					b5.putString("Latitude", strArray5[2]);
					msg5.setData(b5);
					handler5.sendMessage(msg5);
		        }
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		thread5.start();
		
	}
	
	/**
	 * Runs last, after thread5, so every leg has been written. It fetches the count again and
	 * posts it to handler6, which sums the distances already shown.
	 */
	private void GetStoreCount(final String CombineNumber) {
		thread6 = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
		            Thread.sleep(6000);
		            thread5.join();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        String[] strArray6 = null;
				strArray6 = turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);
		        if(strArray6!=null){
		        	Message msg6 = handler6.obtainMessage();
					Bundle b6 = new Bundle(); 
					b6.putString("StoreCount", strArray6[0]);
					msg6.setData(b6);
					handler6.sendMessage(msg6);
		        }
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		thread6.start();
		
	}
	
	/**
	 * Treats the longitude and latitude differences as plane coordinates and takes the
	 * straight-line length. It then divides by the fixed constant and by 1000 and returns two
	 * decimals. Example: a longitude difference of 0.01 with none in latitude gives about 1093.82,
	 * then 1.09. Any empty coordinate returns "0", and non-numeric text throws
	 * NumberFormatException.
	 */
	public String ComputeDistance(String oLongitude2,String oLatitude2,String oLongitude1,String oLatitude1) {
		String Distance;
		if (!(oLongitude2.equals("")) && !(oLatitude2.equals("")) && !(oLongitude1.equals("")) && !(oLatitude1.equals(""))) {
			// Coordinates are parsed as float, so they keep about seven significant digits before
			// the arithmetic moves to double.
			double x = (Float.parseFloat(oLongitude2)-Float.parseFloat(oLongitude1))*(Float.parseFloat(oLongitude2)-Float.parseFloat(oLongitude1));
			double y = (Float.parseFloat(oLatitude2)-Float.parseFloat(oLatitude1))*(Float.parseFloat(oLatitude2)-Float.parseFloat(oLatitude1));
			double d = Math.sqrt(x + y);
			// Planar distance in degrees converted to kilometres
			d = d / 0.00000914225;
			d=d/1000;
			Distance = String.format("%.2f",d);
		} else {
			Distance = "0";
		}
		return Distance;
	}
	
	/**
	 * Builds one spinner row per 0.1 km, from minDistance up to but not including maxDistance3.
	 * The loop variable gathers floating-point error, but each stored ID is rounded to one
	 * decimal, and that ID is the value the distance listener parses.
	 */
	public void FillDistanceData(){
		List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
		for(double i=ShopperCharge.minDistance;i<ShopperCharge.maxDistance3;i+=0.1){
			Map<String, Object> map=new HashMap<String,Object>();
			map.put("ID",String.format("%.1f",i));
			map.put("Name","公里");			
			items.add(map); 
		}
		// Each row shows its ID in itemsTitle and the 公里 unit in itemsText, using the
		// global_spinner_items layout.
		SpinnerAdapter adapter=new SpinnerAdapter(SelectPostDistance32_32.this,items,R.layout.global_spinner_items,new String[]{"ID","Name"},new int[]{R.id.itemsTitle,R.id.itemsText});
		Spinner sp=(Spinner)findViewById(R.id.DistanceSP);
		sp.setAdapter(adapter);
	}
	

	/**
	 * Marks the screen destroyed and quits the submit worker's Looper if one was prepared, so that
	 * worker stops looping. The fetch workers are not stopped and may still post to their
	 * handlers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (looper != null) looper.quit();
	}
}
