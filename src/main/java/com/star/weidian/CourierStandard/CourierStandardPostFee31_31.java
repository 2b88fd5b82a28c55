/*
 * Builds a courier screen that shows an order's delivery route and prices its standard delivery
 * fee. onCreate shows the intent extras, then runs a background request for the store count. That
 * handler starts up to four store-coordinate workers, a delivery-address worker and a second
 * store-count worker. The workers join one another so their handlers run on the main thread in a
 * fixed order. The handlers pass coordinates and leg distances through TextViews; handler6 sums
 * them. A distance spinner then prices time, fee, insurance and totals from ShopperCharge values
 * and the added-store time and fee text views.
 */
package com.star.weidian.CourierStandard;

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
import android.widget.CheckBox;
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
import com.star.weidian.Global.ReturnCourierCenter;
import com.star.weidian.Global.ShopperCharge;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Main-thread code writes every result into a TextView, and later steps read the values back from
 * there, so the layout's text views act as the state shared between the handlers.
 */
public class CourierStandardPostFee31_31 extends Activity {	
	QMUITopBarLayout mTopBar;
	
	/**
	 * The left logo button closes this screen. The right overflow button opens the
	 * ReturnCourierCenter activity on top of it.
	 */
	private void initTopBar() {// 初始化顶部标题栏
		// 左侧按钮
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 结束Activity
			}
		});
		// 中间标题
		mTopBar.setTitle("标准配送费用31-31");
		// 右侧按钮
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到配送员中心
				Intent intent = new Intent(CourierStandardPostFee31_31.this, ReturnCourierCenter.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * One request helper is shared by every worker thread. ReturnData takes a path plus the
	 * combine number. A null result means that worker sends no message, so its text views keep
	 * their previous text.
	 */
	final DataReturn turn = new DataReturn();
	
	/**
	 * Gives the straight-line distance between two coordinate pairs. It divides by the scale
	 * constant and by 1000, and formats with two decimals. Example: differences of 0.003 and 0.004
	 * give a root of 0.005, then about 546.9, then "0.55". Locale.US keeps the decimal point a
	 * dot, which the Double.parseDouble calls in handler6 rely on.
	 */
	public String ComputeDistance(String oLongitude, String oLatitude, String nLongitude, String nLatitude) {//求两个坐标之间距离
		String Distance = "0";
		// Returns "0" when any coordinate is an empty string or the text "null". Any other
		// non-numeric text makes parseFloat throw. Values are parsed as float, not double.
		if((!oLongitude.equals("")) && (!oLatitude.equals("")) && (!nLongitude.equals("")) && (!nLatitude.equals(""))
				&& (!oLongitude.equals("null")) && (!oLatitude.equals("null")) && (!nLongitude.equals("null")) && (!nLatitude.equals("null"))){//验证坐标不为空，不为空才能计算
			double d1 = (Float.parseFloat(oLongitude) - Float.parseFloat(nLongitude)) * (Float.parseFloat(oLongitude) - Float.parseFloat(nLongitude));//左坐标-右坐标算出x值
			double d2 = (Float.parseFloat(oLatitude) - Float.parseFloat(nLatitude)) * (Float.parseFloat(oLatitude) - Float.parseFloat(nLatitude));//左坐标-右坐标算出y值
			Distance = String.valueOf(String.format(Locale.US, "%.2f", Math.sqrt(d1 + d2) / 9.14225e-06 / 1000));//9.14225e-06为坐标差换算为米的单位值
		}
		return Distance;
	}
	
	/**
	 * The spinner rows run from ShopperCharge.minDistance up to, but not including, maxDistance3,
	 * in steps of 0.1. Each row's "ID" holds the value with one decimal. For example, a minimum of
	 * 3.0 gives "3.0", "3.1" and so on. Repeated float addition drifts slightly, but the
	 * one-decimal format hides the drift in the labels.
	 */
	public void FillDistanceData() {//填充距离
		// 生成动态数组，并且存入数据  
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();  
		double DistanceName = ShopperCharge.minDistance;//最小计价距离
		while(DistanceName < ShopperCharge.maxDistance3){ 
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", String.format(Locale.US, "%.1f", DistanceName));
			map.put("Name", "公里");
			listItem.add(map);
			// The spinner listener parses "ID" back into a double, so the first row parses to
			// minDistance exactly. That is what the equality test in onItemSelected depends on.
			DistanceName = DistanceName + 0.1;
		}
		 
		SpinnerAdapter simpleAdapter = new SpinnerAdapter(this, listItem,  R.layout.global_spinner_items,//数据源   
				new String[] {"ID","Name"},//显示字段   
				new int[] {R.id.itemsTitle,R.id.itemsText});//显示数据的控件Id     
		Spinner SP = (Spinner)findViewById(R.id.DistanceSP);
		SP.setAdapter(simpleAdapter);
	}
	
	/**
	 * Skips threads that were never created, so a worker can wait on a store thread that this
	 * store count did not start.
	 */
	private void waitFor(Thread t) throws InterruptedException {//等待前一个请求线程结束
		if(t != null){
			t.join();
		}
	}
	
	Handler handler;
	Handler handler1;
	/**
	 * Each store worker sends its three values under keys ending in the store number. handler1
	 * only displays them, because store 1 is the starting point of the route.
	 */
	private void GetStoreLocation1(String CombineNumber){//获取门店坐标1
		thread1 = new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();//为当前线程准备消息循环
				try {// 休眠
					// Thread.sleep is static, so this pauses the running worker thread. The
					// staggered delays (1 s for store 1, rising to 6 s for the count) space the
					// requests, and each later worker waits for the one before it to finish, so
					// replies reach the main thread in order. Each later handler reads the
					// earlier store's coordinates from its text views, and handler6 sums every
					// distance, so each reply must arrive after the one before it.
					thread1.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] rn = turn.ReturnData("GetStoreLocationByCombineNumber1/" + CombineNumber);
				if(rn != null){
					Message msg=handler1.obtainMessage();
					Bundle b=new Bundle();// 存放数据
					b.putString("StoreName1", rn[0]);
					b.putString("oLongitude1", rn[1]);
					b.putString("oLatitude1", rn[2]);
					msg.setData(b);
					handler1.sendMessage(msg); // 发送消息	
				}
				// quit runs before loop, so loop returns at once and the worker thread ends. The
				// join in later workers depends on this thread ending.
				Looper.myLooper().quit();//处理完毕后结束消息循环
				Looper.loop();
			}
		});
		thread1.start();
	}
	Handler handler2;
	/**
	 * Store 2's worker sleeps 2 s and then waits for store 1's thread to end. Because of this,
	 * handler2 reads store 1's coordinates only after handler1 has already been queued.
	 */
	private void GetStoreLocation2(final String CombineNumber){//获取门店坐标2
		thread2 = new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();//为当前线程准备消息循环
				try {// 休眠
					thread2.sleep(2000);
					waitFor(thread1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] rn = turn.ReturnData("GetStoreLocationByCombineNumber2/" + CombineNumber);
				if(rn != null){
					Message msg=handler2.obtainMessage();
					Bundle b=new Bundle();// 存放数据
					b.putString("StoreName2", rn[0]);
					b.putString("oLongitude2", rn[1]);
					b.putString("oLatitude2", rn[2]);
					msg.setData(b);
					handler2.sendMessage(msg); // 发送消息	
				}
				Looper.myLooper().quit();//处理完毕后结束消息循环
				Looper.loop();
			}
		});
		thread2.start();
	}
	Handler handler3;
	/**
	 * Same pattern as store 2, but it waits for thread2, so the store 3 leg is measured from the
	 * store 2 coordinates.
	 */
	private void GetStoreLocation3(final String CombineNumber){//获取门店坐标3
		thread3 = new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();//为当前线程准备消息循环
				try {// 休眠
					thread3.sleep(3000);
					waitFor(thread2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] rn = turn.ReturnData("GetStoreLocationByCombineNumber3/" + CombineNumber);
				if(rn != null){
					Message msg=handler3.obtainMessage();
					Bundle b=new Bundle();// 存放数据
					b.putString("StoreName3", rn[0]);
					b.putString("oLongitude3", rn[1]);
					b.putString("oLatitude3", rn[2]);
					msg.setData(b);
					handler3.sendMessage(msg); // 发送消息	
				}
				Looper.myLooper().quit();//处理完毕后结束消息循环
				Looper.loop();
			}
		});
		thread3.start();
	}
	Handler handler4;
	/**
	 * Same pattern as store 3. It waits for thread3, and handler4 measures from store 3's
	 * coordinates.
	 */
	private void GetStoreLocation4(final String CombineNumber){//获取门店坐标4
		thread4 = new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();//为当前线程准备消息循环
				try {// 休眠
					thread4.sleep(4000);
					waitFor(thread3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] rn = turn.ReturnData("GetStoreLocationByCombineNumber4/" + CombineNumber);
				if(rn != null){
					Message msg=handler4.obtainMessage();
					Bundle b=new Bundle();// 存放数据
					b.putString("StoreName4", rn[0]);
					b.putString("oLongitude4", rn[1]);
					b.putString("oLatitude4", rn[2]);
					msg.setData(b);
					handler4.sendMessage(msg); // 发送消息	
				}
				Looper.myLooper().quit();//处理完毕后结束消息循环
				Looper.loop();
			}
		});
		thread4.start();
	}
	Handler handler5;
	/**
	 * Waits for every store thread that exists, so the delivery-address message reaches handler5
	 * after all store coordinates are shown. Threads that were not started are null and are
	 * skipped.
	 */
	private void GetPostLocation(final String CombineNumber){//获取配送地址坐标
		thread5 = new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();//为当前线程准备消息循环
				try {// 休眠
					thread5.sleep(5000);
					waitFor(thread1);
					waitFor(thread2);
					waitFor(thread3);
					waitFor(thread4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] rn = turn.ReturnData("GetPostLocationByCombineNumber/" + CombineNumber);
				if(rn != null){
					Message msg=handler5.obtainMessage();
					Bundle b=new Bundle();// 存放数据
					b.putString("PostName", rn[0]);
					b.putString("Longitude", rn[1]);
					b.putString("Latitude", rn[2]);
					msg.setData(b);
					handler5.sendMessage(msg); // 发送消息	
				}
				Looper.myLooper().quit();//处理完毕后结束消息循环
				Looper.loop();
			}
		});
		thread5.start();
	}
	Handler handler6;
	/**
	 * Runs the count request again only as the last step in the chain. handler6 ignores the value
	 * and uses the message as the signal to total the distances once handler5 has run.
	 */
	private void GetStoreCount(final String CombineNumber){//获取门店数
		thread6 = new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();//为当前线程准备消息循环
				try {// 休眠
					thread6.sleep(6000);
					waitFor(thread5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] rn = turn.ReturnData("GetStoreCountByCombineNumber/" + CombineNumber);
				if(rn != null){
					Message msg=handler6.obtainMessage();
					Bundle b=new Bundle();// 存放数据
					b.putString("StoreCount", rn[0]);
					msg.setData(b);
					handler6.sendMessage(msg); // 发送消息	
				}
				Looper.myLooper().quit();//处理完毕后结束消息循环
				Looper.loop();
			}
		});
		thread6.start();
	}
	/**
	 * This thread fetches the first store count. thread1 to thread6 are read by the later workers'
	 * waitFor calls, so they must be assigned before those workers run.
	 */
	Thread thread;
	Thread thread1;
	Thread thread2;
	Thread thread3;
	Thread thread4;
	Thread thread5;
	Thread thread6;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.courierstandard_standard_post_fee31_31, null);// 这里自定义的Activity布局
        ButterKnife.bind(this, root);
        
        initTopBar();
        setContentView(root);
        
        // 验证登陆情况
        LoginVerify Lv = new LoginVerify();
        Lv.CourierLoginVerify(this);
		
		//获取选中的显示数据
		Bundle b = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and getString then throws. The
		// caller must supply these keys.
		String ToolType = b.getString("ToolType");
		String ToolID = b.getString("ToolID");
		String PostTool = b.getString("PostTool");
		String ToolDetail = b.getString("ToolDetail");
		
		//工具数据显示
		TextView ToolTypetv = (TextView) findViewById(R.id.ToolTypeTV);
		ToolTypetv.setText(ToolType);
		TextView ToolIDtv = (TextView) findViewById(R.id.ToolIDTV);
		ToolIDtv.setText(ToolID);
		TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
		PostTooltv.setText(PostTool);
		TextView ToolDetailtv = (TextView) findViewById(R.id.ToolDetailTV);
		ToolDetailtv.setText(ToolDetail);
		
		//获取订单数据
		String CombineNumber = b.getString("CombineNumber");
		String AmountSum = b.getString("AmountSum");
		String WeightSum = b.getString("WeightSum");
		
		//订单数据显示
		TextView CombineNumbertv = (TextView) findViewById(R.id.CombineNumberTV);
		CombineNumbertv.setText(CombineNumber);
		TextView AmountSumtv = (TextView) findViewById(R.id.AmountSumTV);
		AmountSumtv.setText(AmountSum);
		TextView WeightSumtv = (TextView) findViewById(R.id.WeightSumTV);
		WeightSumtv.setText(WeightSum);
		
		//附加费数据显示
		final TextView StoreCounttv = (TextView) findViewById(R.id.StoreCountTV);
		final TextView AddStoretv = (TextView) findViewById(R.id.AddStoreTV);
		final TextView AddTimetv = (TextView) findViewById(R.id.AddTimeTV);
		final TextView AddFeetv = (TextView) findViewById(R.id.AddFeeTV);
		AddTimetv.setText("0");
		AddFeetv.setText("0");
		// Created on the main thread, so it handles messages there. It shows the count and charges
		// only stores beyond the first, then starts the worker chain for that count.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreCount = msg.getData().getString("StoreCount");
				StoreCounttv.setText(StoreCount);//门店数
				// Throws if the returned count is not an integer. Example: 3 stores give 2 added
				// stores, so the added time is 2 × perKilometerTime3_31 and the added fee is 2 ×
				// perKilometerPrice3_31.
				int AddStore = (Integer.parseInt(StoreCount) - 1);
				AddStoretv.setText(Integer.toString(AddStore));//增加店数
				AddTimetv.setText(Double.toString(AddStore * ShopperCharge.perKilometerTime3_31));//方案备用数据------固定3-31
				AddFeetv.setText(Double.toString(AddStore * ShopperCharge.perKilometerPrice3_31));//方案备用数据
				
				//获取门店地址坐标
				int iStoreCount = Integer.parseInt(StoreCount);
				// Only counts 1 to 4 start workers. Any other count leaves every distance at "0"
				// and handler6 never runs. Each branch starts the store workers first, because the
				// address worker joins them.
				if(iStoreCount == 1){
					GetStoreLocation1(CombineNumber);
					GetPostLocation(CombineNumber);//获取配送地址坐标
					GetStoreCount(CombineNumber);
				}else if(iStoreCount == 2){
					GetStoreLocation1(CombineNumber);//当前门店坐标
					GetStoreLocation2(CombineNumber);
					GetPostLocation(CombineNumber);//获取配送地址坐标
					GetStoreCount(CombineNumber);
				}else if(iStoreCount == 3){
					GetStoreLocation1(CombineNumber);//当前门店坐标
					GetStoreLocation2(CombineNumber);
					GetStoreLocation3(CombineNumber);
					GetPostLocation(CombineNumber);//获取配送地址坐标
					GetStoreCount(CombineNumber);
				}else if(iStoreCount == 4){
					GetStoreLocation1(CombineNumber);//当前门店坐标
					GetStoreLocation2(CombineNumber);
					GetStoreLocation3(CombineNumber);
					GetStoreLocation4(CombineNumber);
					GetPostLocation(CombineNumber);//获取配送地址坐标
					GetStoreCount(CombineNumber);
				}
			}
		};
		//判断网络情况
	 	GetNetState gs = new GetNetState();
	 	boolean IsConnect = gs.IsConnected(this);
	 	// Without a connection, no request is made and the route fields keep their initial "0"
	 	// text.
	 	if(IsConnect == true){
			thread = new Thread(new Runnable(){
				@Override
				public void run() {
					Looper.prepare();//为当前线程准备消息循环
					String[] rn = turn.ReturnData("GetStoreCountByCombineNumber/" + CombineNumber);
					if(rn != null){
						Message msg=handler.obtainMessage();
						Bundle b=new Bundle();// 存放数据
						b.putString("StoreCount", rn[0]);
						msg.setData(b);
						handler.sendMessage(msg); // 发送消息	
					}
					Looper.myLooper().quit();//处理完毕后结束消息循环
					Looper.loop();
				}
			});
			thread.start();
	 	}else{
	 		Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		//门店数据1
		final TextView StoreName1tv = (TextView) findViewById(R.id.StoreName1TV);
		final TextView oLongitude1tv = (TextView) findViewById(R.id.oLongitude1TV);
		final TextView oLatitude1tv = (TextView) findViewById(R.id.oLatitude1TV);
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreName1 = msg.getData().getString("StoreName1");
				String oLongitude1 = msg.getData().getString("oLongitude1");
				String oLatitude1 = msg.getData().getString("oLatitude1");
				StoreName1tv.setText(StoreName1);
				oLongitude1tv.setText(oLongitude1);
				oLatitude1tv.setText(oLatitude1);
			}
		};
		
		//门店数据2
		final TextView StoreName2tv = (TextView) findViewById(R.id.StoreName2TV);
		final TextView oLongitude2tv = (TextView) findViewById(R.id.oLongitude2TV);
		final TextView oLatitude2tv = (TextView) findViewById(R.id.oLatitude2TV);
		final TextView Distance2tv = (TextView) findViewById(R.id.Distance2TV);
		Distance2tv.setText("0");
		// Store 2's leg is the distance from store 1's coordinates, read from the text views that
		// handler1 filled earlier.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreName2 = msg.getData().getString("StoreName2");
				String oLongitude2 = msg.getData().getString("oLongitude2");
				String oLatitude2 = msg.getData().getString("oLatitude2");
				StoreName2tv.setText(StoreName2);
				oLongitude2tv.setText(oLongitude2);
				oLatitude2tv.setText(oLatitude2);
				// Missing coordinates come back as the text "null". The distance is reset to "0"
				// only when both values are "null"; ComputeDistance gives "0" for any other "null".
				if((oLongitude2.equals("null")) && (oLatitude2.equals("null"))){
					Distance2tv.setText("0");
				}else{
					String nLongitude2 = oLongitude1tv.getText().toString();
					String nLatitude2 = oLatitude1tv.getText().toString();
					Distance2tv.setText(ComputeDistance(oLongitude2, oLatitude2, nLongitude2, nLatitude2));
				}
			}
		};
		
		//门店数据3
		final TextView StoreName3tv = (TextView) findViewById(R.id.StoreName3TV);
		final TextView oLongitude3tv = (TextView) findViewById(R.id.oLongitude3TV);
		final TextView oLatitude3tv = (TextView) findViewById(R.id.oLatitude3TV);
		final TextView Distance3tv = (TextView) findViewById(R.id.Distance3TV);
		Distance3tv.setText("0");
		// Store 3's leg is measured from store 2's displayed coordinates. With fewer than 3 stores
		// this handler never runs, so the leg stays "0".
		handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreName3 = msg.getData().getString("StoreName3");
				String oLongitude3 = msg.getData().getString("oLongitude3");
				String oLatitude3 = msg.getData().getString("oLatitude3");
				StoreName3tv.setText(StoreName3);
				oLongitude3tv.setText(oLongitude3);
				oLatitude3tv.setText(oLatitude3);
				if((oLongitude3.equals("null")) && (oLatitude3.equals("null"))){
					Distance3tv.setText("0");
				}else{
					String nLongitude3 = oLongitude2tv.getText().toString();
					String nLatitude3 = oLatitude2tv.getText().toString();
					Distance3tv.setText(ComputeDistance(oLongitude3, oLatitude3, nLongitude3, nLatitude3));
				}
			}
		};
		
		//门店数据4
		final TextView StoreName4tv = (TextView) findViewById(R.id.StoreName4TV);
		final TextView oLongitude4tv = (TextView) findViewById(R.id.oLongitude4TV);
		final TextView oLatitude4tv = (TextView) findViewById(R.id.oLatitude4TV);
		final TextView Distance4tv = (TextView) findViewById(R.id.Distance4TV);
		Distance4tv.setText("0");
		// Store 4's leg is measured from store 3's displayed coordinates. With fewer than 4 stores
		// the leg stays "0".
		handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreName4 = msg.getData().getString("StoreName4");
				String oLongitude4 = msg.getData().getString("oLongitude4");
				String oLatitude4 = msg.getData().getString("oLatitude4");
				StoreName4tv.setText(StoreName4);
				oLongitude4tv.setText(oLongitude4);
				oLatitude4tv.setText(oLatitude4);
				if((oLongitude4.equals("null")) && (oLatitude4.equals("null"))){
					Distance4tv.setText("0");
				}else{
					String nLongitude4 = oLongitude3tv.getText().toString();
					String nLatitude4 = oLatitude3tv.getText().toString();
					Distance4tv.setText(ComputeDistance(oLongitude4, oLatitude4, nLongitude4, nLatitude4));
				}
			}
		};

		//配送数据
		final TextView PostNametv = (TextView) findViewById(R.id.PostNameTV);
		final TextView pLongitudetv = (TextView) findViewById(R.id.pLongitudeTV);
		final TextView pLatitudetv = (TextView) findViewById(R.id.pLatitudeTV);
		final TextView Distancetv = (TextView) findViewById(R.id.DistanceTV);
		Distancetv.setText("0");
		final TextView ThroughDistancetv = (TextView) findViewById(R.id.ThroughDistanceTV);
		ThroughDistancetv.setText("0");
		// Sets two legs from the delivery address. Distance is always measured against store 4's
		// text views. Those are empty when fewer than 4 stores exist, so ComputeDistance returns
		// "0" for them.
		handler5 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String PostName = msg.getData().getString("PostName");
				String pLongitude = msg.getData().getString("Longitude");
				String pLatitude = msg.getData().getString("Latitude");
				PostNametv.setText(PostName);
				pLongitudetv.setText(pLongitude);
				pLatitudetv.setText(pLatitude);
				if((pLongitude.equals("null")) && (pLatitude.equals("null"))){
					Distancetv.setText("0");
					ThroughDistancetv.setText("0");
				}else{
					String nLongitude5 = oLongitude4tv.getText().toString();
					String nLatitude5 = oLatitude4tv.getText().toString();
					Distancetv.setText(ComputeDistance(pLongitude, pLatitude, nLongitude5, nLatitude5));
					
					// ThroughDistance holds the leg from the last real store when there are 1 to 3
					// stores. With 4 stores no branch matches and it stays "0", because Distance
					// already covers store 4.
					String StoreCount = StoreCounttv.getText().toString();
					int iStoreCount = Integer.parseInt(StoreCount);
					if(iStoreCount == 3){
						String nLongitude5_1 = oLongitude3tv.getText().toString();
						String nLatitude5_1 = oLatitude3tv.getText().toString();
						ThroughDistancetv.setText(ComputeDistance(pLongitude, pLatitude, nLongitude5_1, nLatitude5_1));
					}else if(iStoreCount == 2){
						String nLongitude5_1 = oLongitude2tv.getText().toString();
						String nLatitude5_1 = oLatitude2tv.getText().toString();
						ThroughDistancetv.setText(ComputeDistance(pLongitude, pLatitude, nLongitude5_1, nLatitude5_1));
					}else if(iStoreCount == 1){
						String nLongitude5_1 = oLongitude1tv.getText().toString();
						String nLatitude5_1 = oLatitude1tv.getText().toString();
						ThroughDistancetv.setText(ComputeDistance(pLongitude, pLatitude, nLongitude5_1, nLatitude5_1));
					}
				}
			}
		};
		
		//最终距离
		final TextView ToStoreDistancetv = (TextView) findViewById(R.id.ToStoreDistanceTV);
		final TextView ToHomeDistancetv = (TextView) findViewById(R.id.ToHomeDistanceTV);
		final TextView TotalDistancetv = (TextView) findViewById(R.id.TotalDistanceTV);
		// By the time this runs, the message chain has already set every leg. Each leg is either
		// "0" or a dot-decimal value, so parseDouble accepts it. Example: legs 1.20, 0.80 and 0
		// give 2.0 to the store, and home legs 0 and 1.50 give 1.5, for a total of "3.50".
		handler6 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreCount = msg.getData().getString("StoreCount");//未使用
				
				double d2 = Double.parseDouble(Distance2tv.getText().toString());
				double d3 = Double.parseDouble(Distance3tv.getText().toString());
				double d4 = Double.parseDouble(Distance4tv.getText().toString());
				double ToStoreDistance = d2 + d3 + d4;//计算到店距离
				ToStoreDistancetv.setText(Double.toString(ToStoreDistance));
				
				double dd = Double.parseDouble(Distancetv.getText().toString());
				double dds = Double.parseDouble(ThroughDistancetv.getText().toString());
				double ToHomeDistance = dd + dds;//计算到家距离
				ToHomeDistancetv.setText(Double.toString(ToHomeDistance));
				
				// Unlike ComputeDistance, this format has no Locale, so the decimal separator
				// follows the device locale. Nothing parses this value later.
				TotalDistancetv.setText(String.format("%.2f", ToStoreDistance + ToHomeDistance));//计算合计距离
			}
		};
		
		// The adapter has to be set before the listener below is attached. The spinner then
		// reports its first selection, which runs the pricing once at the minimum distance.
		FillDistanceData();//填充距离

		TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
		TextView PostTimetv = (TextView) findViewById(R.id.PostTimeTV);
		TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
		
		CheckBox IsInsureCB = (CheckBox) findViewById(R.id.IsInsureCB);//保价复选框
		// Insurance starts as selected. Toggling the box does not reprice; the checked state is
		// read only when a distance is selected.
		IsInsureCB.setChecked(true);//方案备用数据
		TextView Insuretv = (TextView) findViewById(R.id.InsureTV);
		TextView FeeTotaltv = (TextView) findViewById(R.id.FeeTotalTV);
		TextView PayTotaltv = (TextView) findViewById(R.id.PayTotalTV);
		
		Spinner distanceSpinner = (Spinner) findViewById(R.id.DistanceSP);  
		// 绑定Spinner的介绍项选择事件  
		distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			@Override public void onNothingSelected(AdapterView<?> parent) {}
			@Override  
			public void onItemSelected(AdapterView<?> parent, View view,  
					int position, long id) { 
				Map<String, Object> map = (Map<String, Object>) distanceSpinner.getItemAtPosition(position);//获取选中Item的值
				double DistanceName = Double.parseDouble(map.get("ID").toString());
				PostDistancetv.setText(String.valueOf(DistanceName) + "公里");
				
				double dv1 = ShopperCharge.startTime3_31;//方案备用数据------固定3-31
				double pv1 = ShopperCharge.startPrice3_31;
				double pv = pv1;
				// This is an exact comparison with the value parsed back from the first label. At
				// the minimum distance only the start time and start price are shown, without the
				// added-store charges; insurance and totals are computed below for every distance.
				if(DistanceName == ShopperCharge.minDistance){
					PostTimetv.setText(String.valueOf(dv1) + "分钟");
					PostFeetv.setText(String.valueOf(pv1));
				}else{
					// Dividing by 0.1 and by 10 equals (distance − minimum) ×
					// perKilometerTime3_31. Example: a start of 30, a minimum of 3.0, a rate of 5,
					// 4.0 km and no added stores give 10 × 0.5 = 5, so 35 minutes. Results of 240
					// minutes or more match no branch, and the previous time text stays.
					double dv = ShopperCharge.startTime3_31 + (((DistanceName - ShopperCharge.minDistance)/0.1) * (ShopperCharge.perKilometerTime3_31 / 10)) + Double.parseDouble(AddTimetv.getText().toString());//方案备用数据------固定3-31
					if(dv < 60){
						PostTimetv.setText(String.valueOf(dv) + "分钟");
					}else if((dv >= 60) && (dv < 120)){
						PostTimetv.setText("1小时" + String.valueOf(dv - 60) + "分钟");
					}else if((dv >= 120) && (dv < 180)){
						PostTimetv.setText("2小时" + String.valueOf(dv - 120) + "分钟");
					}else if((dv >= 180) && (dv < 240)){
						PostTimetv.setText("3小时" + String.valueOf(dv - 180) + "分钟");
					}
					
					// Uses the same formula as the time, with the price rate and the added fee. pv
					// keeps the start price at the minimum distance, so the totals below always
					// have a fee to add.
					pv = ShopperCharge.startPrice3_31 + (((DistanceName - ShopperCharge.minDistance)/0.1) * (ShopperCharge.perKilometerPrice3_31 / 10)) + Double.parseDouble(AddFeetv.getText().toString());//方案备用数据------固定3-31
					PostFeetv.setText(String.format("%.2f", pv));
				}
					
					// The insurance is the amount times insureRate, but never below minInsure. If
					// the two are equal, the minimum branch shows the same value. Example: an
					// amount of 200 at a rate of 0.01 gives 2.00. If minInsure is 3, then 3.00 is
					// charged and added to the fee.
					double AmountSum = Double.parseDouble(AmountSumtv.getText().toString());
					if(IsInsureCB.isChecked()){
						double Insure = AmountSum * ShopperCharge.insureRate;
						if(Insure > ShopperCharge.minInsure){
							Insuretv.setText(String.format("%.2f", Insure));//返回按费率计算的保价值
							double FeeTotal = pv + Insure;
							FeeTotaltv.setText(String.format("%.2f", FeeTotal));
							PayTotaltv.setText(String.format("%.2f", FeeTotal + AmountSum));
						}else{
							Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));//返回最小保价值
							double FeeTotal = pv + ShopperCharge.minInsure;
							FeeTotaltv.setText(String.format("%.2f", FeeTotal));
							PayTotaltv.setText(String.format("%.2f", FeeTotal + AmountSum));
						}
					}else{
						Insuretv.setText("0");
						FeeTotaltv.setText(String.format("%.2f", pv));
						PayTotaltv.setText(String.format("%.2f", pv + AmountSum));
					}
			}  
		});
		
    }
	
	@Override// 创建菜单
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Adds the shared app menu to this screen's options menu.
	    MenuInflater menuInflater = new MenuInflater(this);
	    menuInflater.inflate(R.menu.app_menu, menu);//添加菜单
	    return true;
	}
	
	@Override// 菜单选项点击事件
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is passed to AppMenu, and the method returns true so no other handler
		// processes the click.
		new AppMenu().ShowMenu(this, item);// AppMenu定义的方法，实现菜单的功能
	    return true;
	}
}
