/*
 * Shows a combined order's stores and delivery point, works out the leg distances between them,
 * prices delivery for a distance the user picks from a spinner, and submits that choice to the
 * server. onCreate fetches the store count on a worker thread. That count's handler then starts
 * one worker per store, one for the delivery point and a final recount, chained with Thread.join
 * so their messages reach the main-thread handlers in order. Each handler writes coordinates into
 * TextViews, and later handlers read earlier points back out of those views, so the views hold the
 * shared state. The spinner and the insurance checkbox recompute time, fee, insurance and totals,
 * and the confirm button posts these values from a worker that keeps its Looper alive for Toasts
 * until onDestroy quits it.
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

/**
 * Activity whose thread and handler fields are shared by the fetch chain; later workers join on
 * earlier threadN fields, so those fields must be assigned before the later worker runs.
 */
public class SelectPostDistance31_31 extends Activity {
	// The looper of the worker that shows a Toast, quit when the screen is destroyed.
	private volatile Looper looper;
	/**
	 * Set in onDestroy before the Looper is quit; the submit worker checks it so it does not start
	 * looping after the screen is gone.
	 */
	private volatile boolean destroyed;
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	/**
	 * thread runs the first store-count fetch and is later reassigned to the submit worker;
	 * thread1 to thread6 form the join chain started by the store-count handler.
	 */
	Thread thread,thread1,thread2,thread3,thread4,thread5,thread6;
	/**
	 * Each handler is created in onCreate on the main thread, so its handleMessage runs there and
	 * may touch views; the matching worker only sends to it.
	 */
	Handler handler,handler1,handler2,handler3,handler4,handler5,handler6;
	/**
	 * Shared by every fetch worker; each call passes a slash-separated path that ends with the
	 * CombineNumber.
	 */
	final DataReturn turn = new DataReturn();

	/**
	 * Needs mTopBar bound, so onCreate calls it only after ButterKnife.bind; the left button
	 * closes this screen and the right one opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});
		mTopBar.setTitle("选择配送距离31-31");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectPostDistance31_31.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Straight-line distance between two coordinate pairs: the squared longitude and latitude
	 * differences are summed and rooted, divided by 9.14225e-06 and then by 1000, and formatted
	 * with two decimals. For example, deltas of 0.003 and 0.004 give a root of 0.005, then about
	 * 546.91, then 0.5469, which is returned as "0.55". Any empty argument returns "0", and
	 * non-empty values must parse as floats or parseFloat throws.
	 */
	public String ComputeDistance(String jLongitude, String jLatitude,
			                      String oLongitude, String oLatitude){
		String Distance="";
		if(!jLongitude.equals("") && !jLatitude.equals("") && !oLongitude.equals("") && !oLatitude.equals("")){
		// The subtraction is done in float and only then widened to double, so the precision is
		// that of float.
		double D1=(Float.parseFloat(jLongitude)-Float.parseFloat(oLongitude))
				  *(Float.parseFloat(jLongitude)-Float.parseFloat(oLongitude));
		double D2=(Float.parseFloat(jLatitude)-Float.parseFloat(oLatitude))
				  *(Float.parseFloat(jLatitude)-Float.parseFloat(oLatitude));
		double D=Math.sqrt(D1+D2);
		D=D/9.14225e-06;
		D=D/1000;
		Distance=String.format("%.2f", D);
		}else{
			Distance="0";
		}
		return Distance;
	}
	/**
	 * Builds the spinner items, one per 0.1 step from ShopperCharge.minDistance up to but
	 * excluding maxDistance3. Each map carries the label under "ID" and a unit text under "Name",
	 * and the listener later parses "ID" back into the chosen distance.
	 */
	public void FillDistanceData(){
		List<Map<String, String>> data=new ArrayList<Map<String,String>>();
	    // The loop variable accumulates 0.1 in double, so it drifts slightly; formatting "ID" with
	    // one decimal hides the drift in the label and in the value parsed later.
	    for(double i=ShopperCharge.minDistance;i<ShopperCharge.maxDistance3;i=i+0.1){       
	       Map<String, String> item=new HashMap<String, String>();
	       item.put("ID",String.format("%.1f", i));
	       item.put("Name","公里");
	       data.add(item);
	    }
	    // Maps "ID" to itemsTitle and "Name" to itemsText in each global_spinner_items row.
	    SpinnerAdapter adapter=new SpinnerAdapter(this,data,
	    		R.layout.global_spinner_items,new String[]{"ID","Name"},
	    		new int[]{R.id.itemsTitle,R.id.itemsText});
	    Spinner mySpinner=(Spinner)findViewById(R.id.DistanceSP);
	    mySpinner.setAdapter(adapter);
	}
	/**
	 * Starts the first worker of the chain: after a one-second pause it fetches the first store's
	 * name, longitude and latitude and sends them to handler1.
	 */
	private void GetStoreLocation1(final String CombineNumber){
		thread1=new Thread(new Runnable() {	
			@Override
			public void run() {
				Looper.prepare();
				try {
					// The sleeps grow from one to six seconds across the workers and stagger the
					// requests; the joins in later workers are what enforce the order.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] result=turn.ReturnData("GetStoreLocationByCombineNumber1/"+CombineNumber);
				// Indexes 0, 1 and 2 hold name, longitude and latitude; a null or shorter reply
				// sends nothing and leaves the first store's views unchanged.
				if(result!=null && result.length>2){
					Message msg=handler1.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("StoreName1",result[0]);
					bundle.putString("oLongitude1",result[1]);
					bundle.putString("oLatitude1",result[2]);
					msg.setData(bundle);
					handler1.sendMessage(msg);
				}
				// quit is called before loop, so loop returns at once and the worker ends right
				// after sending.
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread1.start();
	}
	/**
	 * Second store's fetch. It joins thread1, so the first store's message is queued on the main
	 * thread before this one and handler2 can read the first store's coordinates back from its
	 * views. Call this after GetStoreLocation1 has assigned thread1; otherwise join throws a
	 * NullPointerException, which the catch swallows.
	 */
	private void GetStoreLocation2(final String CombineNumber){
		thread2=new Thread(new Runnable() {	
			@Override
			public void run() {
				Looper.prepare();
				try {
					Thread.sleep(2000);
					thread1.join();//商家1先填好，距离才有起点
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] result=turn.ReturnData("GetStoreLocationByCombineNumber2/"+CombineNumber);
				if(result!=null && result.length>2){
					Message msg=handler2.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("StoreName2",result[0]);
					bundle.putString("oLongitude2",result[1]);
					bundle.putString("oLatitude2",result[2]);
					msg.setData(bundle);
					handler2.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread2.start();
	}
	/**
	 * Third store's fetch; it joins thread2 for the same reason, so it must follow
	 * GetStoreLocation2.
	 */
	private void GetStoreLocation3(final String CombineNumber){
		thread3=new Thread(new Runnable() {	
			@Override
			public void run() {
				Looper.prepare();
				try {
					Thread.sleep(3000);
					thread2.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] result=turn.ReturnData("GetStoreLocationByCombineNumber3/"+CombineNumber);
				if(result!=null && result.length>2){
					Message msg=handler3.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("StoreName3",result[0]);
					bundle.putString("oLongitude3",result[1]);
					bundle.putString("oLatitude3",result[2]);
					msg.setData(bundle);
					handler3.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread3.start();
	}
	/**
	 * Fourth store's fetch; it joins thread3, so it must follow GetStoreLocation3.
	 */
	private void GetStoreLocation4(final String CombineNumber){
		thread4=new Thread(new Runnable() {	
			@Override
			public void run() {
				Looper.prepare();
				try {
					Thread.sleep(4000);
					thread3.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] result=turn.ReturnData("GetStoreLocationByCombineNumber4/"+CombineNumber);
				if(result!=null && result.length>2){
					Message msg=handler4.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("StoreName4",result[0]);
					bundle.putString("oLongitude4",result[1]);
					bundle.putString("oLatitude4",result[2]);
					msg.setData(bundle);
					handler4.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread4.start();
	}
	/**
	 * Fetches the delivery point only after every started store worker has finished, so handler5
	 * sees all store coordinates already written.
	 */
	private void GetPostLocation(final String CombineNumber){
		thread5=new Thread(new Runnable() {	
			@Override
			public void run() {
				Looper.prepare();
				try {
					Thread.sleep(5000);
					// The null check matters when there are fewer than four stores: with two
					// stores, thread3 and thread4 were never assigned and only thread1 and thread2
					// are joined.
					for (Thread t : new Thread[]{thread1, thread2, thread3, thread4}) if (t != null) t.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] result=turn.ReturnData("GetPostLocationByCombineNumber/"+CombineNumber);
				if(result!=null && result.length>2){
					Message msg=handler5.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("PostName",result[0]);
					bundle.putString("Longitude",result[1]);
					bundle.putString("Latitude",result[2]);
					msg.setData(bundle);
					handler5.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread5.start();
	}
	/**
	 * Last link of the chain: it joins thread5, then fetches the store count again and sends it to
	 * handler6, so that message arrives after every location message and handler6 can sum the
	 * distances they wrote.
	 */
	private void GetStoreCount(final String CombineNumber){
		thread6=new Thread(new Runnable() {	
			@Override
			public void run() {
				Looper.prepare();
				try {
					Thread.sleep(6000);
					thread5.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] result=turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);
				// Only null is checked here; element 0 is taken as the count.
				if(result!=null){
					Message msg=handler6.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("StoreCount",result[0]);
					msg.setData(bundle);
					handler6.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		thread6.start();
	}
	/**
	 * Order matters here. Views are bound and set before any findViewById, and the handlers are
	 * created on the main thread. The first handler's message is handled only after onCreate
	 * returns, so handler1 to handler6 already exist when that handler starts the chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View mRootView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_distance31_31, null);
		// Binds mTopBar from the inflated root; initTopBar on the next line relies on it.
		ButterKnife.bind(this, mRootView);
		initTopBar();
		setContentView(mRootView);
		LoginVerify loginVerify=new LoginVerify();
		loginVerify.MemberLoginVerify(SelectPostDistance31_31.this);
		Intent intent1=getIntent();
		// The extras must be present; if getExtras returns null, the getString calls below throw.
		Bundle bundle=intent1.getExtras();
		final String ToolType=bundle.getString("ToolType");
		final String ToolID=bundle.getString("ToolID");
		final String PostTool=bundle.getString("PostTool");
		final String ToolDetail=bundle.getString("ToolDetail");
		TextView ToolTypetv=(TextView)findViewById(R.id.ToolTypeTV);
		ToolTypetv.setText(ToolType);
		TextView ToolIDtv=(TextView)findViewById(R.id.ToolIDTV);
		ToolIDtv.setText(ToolID);
		TextView PostTooltv=(TextView)findViewById(R.id.PostToolTV);
		PostTooltv.setText(PostTool);
		TextView ToolDetailtv=(TextView)findViewById(R.id.ToolDetailTV);
		ToolDetailtv.setText(ToolDetail);			
		// CombineNumber identifies the combined order in every server path used by this screen.
		final String CombineNumber=bundle.getString("CombineNumber");
		final String amountSum=bundle.getString("AmountSum");
		String weightSum=bundle.getString("WeightSum");
		TextView CombineNumbertv=(TextView)findViewById(R.id.CombineNumberTV);
	    CombineNumbertv.setText(CombineNumber);
	    final TextView AmountSumtv=(TextView)findViewById(R.id.AmountSumTV);
	    AmountSumtv.setText(amountSum);
	    TextView WeightSumtv=(TextView)findViewById(R.id.WeightSumTV);
	    WeightSumtv.setText(weightSum);
	    final TextView StoreCounttv=(TextView)findViewById(R.id.StoreCountTV);
	    final TextView AddStoretv=(TextView)findViewById(R.id.AddStoreTV);
	    final TextView AddTimetv=(TextView)findViewById(R.id.AddTimeTV);
	    // AddTime and AddFee start at "0" so the spinner listener can parse them even before the
	    // store count arrives.
	    AddTimetv.setText("0");
	    final TextView AddFeetv=(TextView)findViewById(R.id.AddFeeTV);
	    AddFeetv.setText("0");
	    // Handles the first store-count reply. It shows the count, derives the number of stores
	    // beyond the first, and from that the extra time and fee: a count of 3 gives 2 extra
	    // stores, so AddTime is 2 × perKilometerTime3_31 and AddFee is 2 × perKilometerPrice3_31.
	    // It then starts the fetch chain sized to the count.
	    handler=new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		String StoreCount=msg.getData().getString("StoreCount");
	    		StoreCounttv.setText(StoreCount);
	    		// StoreCount must be an integer string or parseInt throws.
	    		int extraStore=Integer.parseInt(StoreCount)-1;
	    		AddStoretv.setText(Integer.toString(extraStore));	    		
	    		AddTimetv.setText(Double.toString((double)extraStore*ShopperCharge.perKilometerTime3_31));
	    		AddFeetv.setText(Double.toString((double)extraStore*ShopperCharge.perKilometerPrice3_31));
	    		int count=Integer.parseInt(StoreCount);
			    // Counts outside 1 to 4 start no worker, so names, coordinates and distances keep
			    // their initial text.
			    if(count==1){
			    	// GetPostLocation and GetStoreCount are called after the store workers so that
			    	// their joins find the thread fields already assigned.
			    	GetStoreLocation1(CombineNumber);
			    	GetPostLocation(CombineNumber);
			        GetStoreCount(CombineNumber);
			    }else if(count==2){
			    	GetStoreLocation1(CombineNumber);
			    	GetStoreLocation2(CombineNumber);
			    	GetPostLocation(CombineNumber);
			        GetStoreCount(CombineNumber);
			    }else if(count==3){
                    GetStoreLocation1(CombineNumber);
                    GetStoreLocation2(CombineNumber);
                    GetStoreLocation3(CombineNumber);
			    	GetPostLocation(CombineNumber);
			        GetStoreCount(CombineNumber);
			    }else if(count==4){
			    	GetStoreLocation1(CombineNumber);
			        GetStoreLocation2(CombineNumber);
			        GetStoreLocation3(CombineNumber);
			        GetStoreLocation4(CombineNumber);
			    	GetPostLocation(CombineNumber);
			        GetStoreCount(CombineNumber);
			    }
	    		}
	    };
	    GetNetState getNetState=new GetNetState();
		// Without a connection only a Toast is shown and no fetch starts, so the screen keeps its
		// initial values.
		if(getNetState.IsConnected(this)){
		    // Fetches the store count off the main thread and passes it to handler, which was
		    // created above and so is set before this worker can use it.
		    thread=new Thread(new Runnable() {	
				@Override
				public void run() {
					Looper.prepare();
		    		String[] result=turn.ReturnData("GetStoreCountByCombineNumber/"+CombineNumber);
		    	    if(result!=null){
		    		    Message msg=handler.obtainMessage();
		    	        Bundle bundle=new Bundle();
		    	        bundle.putString("StoreCount",result[0]);
		    	        msg.setData(bundle);
		    	        handler.sendMessage(msg);
		    	    }
		    	    Looper.myLooper().quit();
		    	    Looper.loop();
				}
			});
		    thread.start();  
		}else{
			Toast.makeText(SelectPostDistance31_31.this,"网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		final TextView StoreName1tv=(TextView)findViewById(R.id.StoreName1TV);
		final TextView oLongitude1tv=(TextView)findViewById(R.id.oLongitude1TV);
		final TextView oLatitude1tv=(TextView)findViewById(R.id.oLatitude1TV);
		// Writes the first store's name and coordinates; handler2 and handler5 later read these
		// views as the earlier point.
		handler1=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreName1=msg.getData().getString("StoreName1");
				StoreName1tv.setText(StoreName1);
				String oLongitude1=msg.getData().getString("oLongitude1");
				String oLatitude1=msg.getData().getString("oLatitude1");
				oLongitude1tv.setText(oLongitude1);
				oLatitude1tv.setText(oLatitude1);
			}			
		};
		final TextView StoreName2tv=(TextView)findViewById(R.id.StoreName2TV);
		final TextView oLongitude2tv=(TextView)findViewById(R.id.oLongitude2TV);
		final TextView oLatitude2tv=(TextView)findViewById(R.id.oLatitude2TV);
		final TextView Distance2tv=(TextView)findViewById(R.id.Distance2TV);
		// "0" is the starting text for every leg and both delivery distances, so handler6 can
		// always parse a number, even for legs that never get a message.
		String shiji="0";
		Distance2tv.setText(shiji);
		// Shows the second store and the leg from store 1 to store 2, taking store 1's coordinates
		// from its views rather than from the message.
		handler2=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);							
				String StoreName2=msg.getData().getString("StoreName2");
				StoreName2tv.setText(StoreName2);
				String oLongitude2=msg.getData().getString("oLongitude2");
				String oLatitude2=msg.getData().getString("oLatitude2");
				oLongitude2tv.setText(oLongitude2);
				oLatitude2tv.setText(oLatitude2);
				//经度、纬度都是字符串"null"时，距离显示为0
				if(oLongitude2.equals("null") && oLatitude2.equals("null")){
					Distance2tv.setText("0");
				}else{
				//否则获取前一个商家的经度、纬度，计算两点之间的距离
				String PreLongitude=oLongitude1tv.getText().toString();
				String PreLatitude=oLatitude1tv.getText().toString();	
				// ComputeDistance is symmetric, so swapping the two points would not change the
				// result.
				String Distance=ComputeDistance(oLongitude2,oLatitude2,PreLongitude,PreLatitude);
				Distance2tv.setText(Distance);
				}
			}			
		};
		
		final TextView StoreName3tv=(TextView)findViewById(R.id.StoreName3TV);
		final TextView oLongitude3tv=(TextView)findViewById(R.id.oLongitude3TV);
		final TextView oLatitude3tv=(TextView)findViewById(R.id.oLatitude3TV);
		final TextView Distance3tv=(TextView)findViewById(R.id.Distance3TV);
        Distance3tv.setText(shiji);
		// Works like handler2, for the leg from store 2 to store 3.
		handler3=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);							
				String StoreName3=msg.getData().getString("StoreName3");
				StoreName3tv.setText(StoreName3);
				String oLongitude3=msg.getData().getString("oLongitude3");
				String oLatitude3=msg.getData().getString("oLatitude3");
				oLongitude3tv.setText(oLongitude3);
				oLatitude3tv.setText(oLatitude3);
				//经度、纬度都是字符串"null"时，距离显示为0
				if(oLongitude3.equals("null") && oLatitude3.equals("null")){
					Distance3tv.setText("0");
				}else{
				//否则获取前一个商家的经度、纬度，计算两点之间的距离
				String PreLongitude=oLongitude2tv.getText().toString();
				String PreLatitude=oLatitude2tv.getText().toString();	
				String Distance=ComputeDistance(oLongitude3,oLatitude3,PreLongitude,PreLatitude);
				Distance3tv.setText(Distance);
				}
			}			
		};
   		
		final TextView StoreName4tv=(TextView)findViewById(R.id.StoreName4TV);
		final TextView oLongitude4tv=(TextView)findViewById(R.id.oLongitude4TV);
		final TextView oLatitude4tv=(TextView)findViewById(R.id.oLatitude4TV);
		final TextView Distance4tv=(TextView)findViewById(R.id.Distance4TV);
        Distance4tv.setText(shiji);
		// Works like handler2, for the leg from store 3 to store 4.
		handler4=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);							
				String StoreName4=msg.getData().getString("StoreName4");
				StoreName4tv.setText(StoreName4);
				String oLongitude4=msg.getData().getString("oLongitude4");
				String oLatitude4=msg.getData().getString("oLatitude4");
				oLongitude4tv.setText(oLongitude4);
				oLatitude4tv.setText(oLatitude4);
				//经度、纬度都是字符串"null"时，距离显示为0
				if(oLongitude4.equals("null") && oLatitude4.equals("null")){
					Distance4tv.setText("0");
				}else{
				//否则获取前一个商家的经度、纬度，计算两点之间的距离
				String PreLongitude=oLongitude3tv.getText().toString();
				String PreLatitude=oLatitude3tv.getText().toString();	
				String Distance=ComputeDistance(oLongitude4,oLatitude4,PreLongitude,PreLatitude);
				Distance4tv.setText(Distance);
				}
			}			
		};
		final TextView PostNametv=(TextView)findViewById(R.id.PostNameTV);
		final TextView pLongitudetv=(TextView)findViewById(R.id.pLongitudeTV);
		final TextView pLatitudetv=(TextView)findViewById(R.id.pLatitudeTV);
		final TextView Distancetv=(TextView)findViewById(R.id.DistanceTV);
        Distancetv.setText(shiji);
        final TextView ThroughDistancetv=(TextView)findViewById(R.id.ThroughDistanceTV);
        ThroughDistancetv.setText(shiji);
		// Shows the delivery point. It then computes Distance from that point to the coordinates
		// in the fourth store's views, and ThroughDistance from it to the last store when the
		// count is 1 to 3.
		handler5=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String PostName=msg.getData().getString("PostName");
				PostNametv.setText(PostName);
				String Longitude=msg.getData().getString("Longitude");
				String Latitude=msg.getData().getString("Latitude");
				pLongitudetv.setText(Longitude);
				pLatitudetv.setText(Latitude);
				//如果Longitude和Latitude都是null，则会显示0
				if(Longitude.equals("null") && Latitude.equals("null")){
					Distancetv.setText("0");
					ThroughDistancetv.setText("0");
				}else{
				//1.计算配送距离
				String oLongitude=oLongitude4tv.getText().toString();
				String oLatitude=oLatitude4tv.getText().toString();
				// With fewer than four stores, the fourth store's views keep their layout text; if
				// that text is empty, ComputeDistance returns "0".
				String Distance=ComputeDistance(Longitude,Latitude,oLongitude,oLatitude);
				Distancetv.setText(Distance);
				//2.计算配送穿越距离
				int StoreCount=Integer.parseInt(StoreCounttv.getText().toString());
				// With four stores none of these branches runs, and ThroughDistance stays at its
				// initial "0".
				if(StoreCount==3){
					//配送穿越距离为配送点与第3个商家之间的距离
					String oLongitude3=oLongitude3tv.getText().toString();
					String oLatitude3=oLatitude3tv.getText().toString();
					Distance=ComputeDistance(Longitude,Latitude,oLongitude3,oLatitude3);
					ThroughDistancetv.setText(Distance);
				}else if(StoreCount==2){
					//配送穿越距离为配送点与第2个商家之间的距离
					String oLongitude2=oLongitude2tv.getText().toString();
					String oLatitude2=oLatitude2tv.getText().toString();
					Distance=ComputeDistance(Longitude,Latitude,oLongitude2,oLatitude2);
					ThroughDistancetv.setText(Distance);
				}else if(StoreCount==1){
					//配送穿越距离为配送点与第1个商家之间的距离
					String oLongitude1=oLongitude1tv.getText().toString();
					String oLatitude1=oLatitude1tv.getText().toString();
					Distance=ComputeDistance(Longitude,Latitude,oLongitude1,oLatitude1);
					ThroughDistancetv.setText(Distance);
				}
				}
			}			
		};
		final TextView ToStoreDistancetv=(TextView)findViewById(R.id.ToStoreDistanceTV);
		final TextView ToHomeDistancetv=(TextView)findViewById(R.id.ToHomeDistanceTV);
		final TextView TotalDistancetv=(TextView)findViewById(R.id.TotalDistanceTV);
		// Runs last in the chain and reads every leg back from the views. For example, legs 0.5,
		// 1.25 and 0 give ToStore 1.75, Distance 2.0 plus ThroughDistance 0.75 gives ToHome 2.75,
		// and Total shows "4.50".
		handler6=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String StoreCount=msg.getData().getString("StoreCount");
				double ToStoreDistance=Double.parseDouble(Distance2tv.getText().toString())
						            +Double.parseDouble(Distance3tv.getText().toString())
						            +Double.parseDouble(Distance4tv.getText().toString());

				// ToStore and ToHome are shown with Double.toString and are not rounded; only the
				// total is formatted to two decimals.
				ToStoreDistancetv.setText(Double.toString(ToStoreDistance));
				double ToHomeDistance=Double.parseDouble(Distancetv.getText().toString())
						             +Double.parseDouble(ThroughDistancetv.getText().toString());
				ToHomeDistancetv.setText(Double.toString(ToHomeDistance));
				double TotalDistance=ToStoreDistance+ToHomeDistance;
				TotalDistancetv.setText(String.format("%.2f", TotalDistance));				
			}			
		};
		// Fills the spinner before its listener is attached below.
		this.FillDistanceData();
		final TextView PostDistancetv=(TextView)findViewById(R.id.PostDistanceTV);
		final TextView PostTimetv=(TextView)findViewById(R.id.PostTimeTV);
		final TextView PostFeetv=(TextView)findViewById(R.id.PostFeeTV);
		final CheckBox IsInsureCB=(CheckBox)findViewById(R.id.IsInsureCB);
		// The box starts checked, so the first computed totals include insurance.
		IsInsureCB.setChecked(true);//初始情况下，是需要购买保险的
		final TextView Insuretv=(TextView)findViewById(R.id.InsureTV);
		final TextView FeeTotaltv=(TextView)findViewById(R.id.FeeTotalTV);
		final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);	
		final Spinner distanceSpinner=(Spinner)findViewById(R.id.DistanceSP);
		AdapterView.OnItemSelectedListener distanceListener;
    	// Recomputes time, fee, insurance and totals for the selected distance. The checkbox
    	// listener calls it too, so apart from the position it reads every input from views rather
    	// than from its arguments.
    	distanceSpinner.setOnItemSelectedListener(distanceListener=new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				@SuppressWarnings("unchecked")
		        Map<String,String> map1=(Map<String,String>) distanceSpinner.getItemAtPosition(arg2);
				// Labels were formatted with one decimal, so itemID is a value such as 2.5.
				double itemID=Double.parseDouble(map1.get("ID").toString());
				PostDistancetv.setText(String.valueOf(itemID)+"公里");
				//配送时间的计算和配送价格的计算
				//在起步配送时间的基础上，加上每0.1公里的时间
			double pTime=ShopperCharge.startTime3_31;
		    //在起步配送价格的基础上，加上每0.1公里的配送价格
		    double pFee=ShopperCharge.startPrice3_31;
		    // At the minimum distance only the start time and start price are used; AddTime and
		    // AddFee are not added in this branch, and the fee is shown unformatted.
		    if(itemID==ShopperCharge.minDistance){
		    	PostTimetv.setText(String.valueOf(pTime)+"分钟");
		    	PostFeetv.setText(String.valueOf(pFee));
		    }else{
		    	// Number of 0.1 steps above the minimum: 2.5 with a minimum of 1.0 gives about 15.
		    	// It stays a double, so rounding may leave it slightly off a whole number.
		    	double count=(itemID-ShopperCharge.minDistance)/0.1;
		    	
		    	// One tenth of the per-kilometre time is the time for each 0.1 step; with a
		    	// per-kilometre value of 3, fifteen steps add 4.5 minutes before AddTime.
		    	double minTime=ShopperCharge.perKilometerTime3_31/10;
		    	
		    	pTime=pTime+count*minTime+Double.parseDouble(AddTimetv.getText().toString());

			    // Splits minutes into hours up to 240; at 240 minutes or more none of these
			    // branches runs and the previous text stays.
			    if(pTime<60){
				   PostTimetv.setText(String.valueOf(pTime)+"分钟");
			    }else if(pTime>=60 && pTime<120){
			    	PostTimetv.setText("1小时"+String.valueOf(pTime-60)+"分钟");
			    }else if(pTime>=120 && pTime<180){
			    	PostTimetv.setText("2小时"+String.valueOf(pTime-120)+"分钟");	
			    }else if(pTime>=180 && pTime<240){
			    	PostTimetv.setText("3小时"+String.valueOf(pTime-180)+"分钟");
			    }
			 
			    double minFee=ShopperCharge.perKilometerPrice3_31/10;
			    
			    // The fee is built the same way as the time: start price, plus steps × one tenth
			    // of the per-kilometre price, plus the extra-store fee from AddFee.
			    pFee=pFee+count*minFee+Double.parseDouble(AddFeetv.getText().toString());
                
			    PostFeetv.setText(String.format("%.2f",pFee));
		    }
			    //计算保险金额
			    double amountSum=Double.parseDouble(AmountSumtv.getText().toString());
			    double insureFee;
			    // Insurance is the goods amount times insureRate, raised to minInsure when it is
			    // not above it. For example, 200 at a rate of 0.01 gives 2, and with a minimum of
			    // 5 the charge becomes 5.
			    if(IsInsureCB.isChecked()){
			    	insureFee=amountSum*ShopperCharge.insureRate;//按照总价乘以保险费率收取保险费用，但不低于最低保险费用
			    if(insureFee>ShopperCharge.minInsure){
			    	Insuretv.setText(String.format("%.2f",insureFee));
				    double FeeTotal=pFee+insureFee;
				    FeeTotaltv.setText(String.format("%.2f",FeeTotal));
				    double PayTotal=FeeTotal+amountSum;//支付总价包括商品本身的价格和物流费、保险费
				    PayTotaltv.setText(String.format("%.2f",PayTotal));
			    }else{
			    	insureFee=ShopperCharge.minInsure;
			    	Insuretv.setText(String.format("%.2f", insureFee));
			    	double FeeTotal=pFee+insureFee;
				    FeeTotaltv.setText(String.format("%.2f",FeeTotal));
				    double PayTotal=FeeTotal+amountSum;//支付总价包括商品本身的价格和物流费、保险费
				    PayTotaltv.setText(String.format("%.2f",PayTotal));
			    }
			    }else{
			    	// Without insurance, the fee total is just the delivery fee.
			    	Insuretv.setText("0");
				    FeeTotaltv.setText(String.format("%.2f",pFee));
				    double PayTotal=pFee+amountSum;
				    PayTotaltv.setText(String.format("%.2f",PayTotal));
			    }
			}
			// No selection leaves the previous values in place.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
									
			}
    	});
		//保价勾选改变时，按所选距离重算保费与总计
		IsInsureCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Replays the distance listener at the current position so insurance and totals
				// follow the new checkbox state; that listener does not use the null view or the
				// zero id.
				distanceListener.onItemSelected(distanceSpinner, null, distanceSpinner.getSelectedItemPosition(), 0);
			}
		});
    	View.OnClickListener confirmListener;
    	Button confirmbt=(Button)findViewById(R.id.ConfirmDistanceBT);
    	// Submits only when distance, time and fee are non-empty, using the values shown in the
    	// views at click time.
    	confirmbt.setOnClickListener(confirmListener=new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				final String PostDistance=PostDistancetv.getText().toString();
				final String PostTime=PostTimetv.getText().toString();
				final String PostFee=PostFeetv.getText().toString();
				final String Insure=Insuretv.getText().toString();
				final String FeeTotal=FeeTotaltv.getText().toString();
				final String PayTotal=PayTotaltv.getText().toString();
				if(!PostDistance.equals("") && !PostTime.equals("") && !PostFee.equals("")){	
			    GetNetState getNetState=new GetNetState();
				if(getNetState.IsConnected(SelectPostDistance31_31.this)){
			   	// Reassigns the shared thread field, so it no longer refers to the earlier
			   	// store-count worker.
			   	thread=new Thread(new Runnable() {	
					@Override
					public void run() {
						Looper.prepare();
						// Stored so onDestroy can quit it; Looper.prepare is needed because this
						// worker shows Toasts.
						looper = Looper.myLooper();
		    		    DataSubmit submit=new DataSubmit();
		    		    // The checkbox state selects one of two server paths that differ only in
		    		    // the character after the method name; both carry the same eleven values
		    		    // in the same order.
		    		    if(IsInsureCB.isChecked()){
			                String Result=submit.SubmitData("ChangePostToolByCombineNumber1202108"+"/"+ToolType+"/"+ToolID+"/"+PostTool+"/"+ToolDetail
			                		          +"/"+PostDistance+"/"+PostTime+"/"+PostFee+"/"+Insure+"/"+FeeTotal+"/"+PayTotal+"/"+CombineNumber);
			                // Only the exact reply "OK" counts as success, and success opens
			                // MyGoodsCombineInfo for the same combined order.
			                if(Result.equals("OK")){
		    		            Toast.makeText(SelectPostDistance31_31.this,"恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
		    		            Intent intent=new Intent(SelectPostDistance31_31.this,MyGoodsCombineInfo.class);
			                    Bundle bundle=new Bundle();
			                    bundle.putString("CombineNumber",CombineNumber);
			                    intent.putExtras(bundle);
			                    startActivity(intent);
			                }else{
			                    Toast.makeText(SelectPostDistance31_31.this,"很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
			                }
		    		    }else{
		    		    	 String Result=submit.SubmitData("ChangePostToolByCombineNumber0202108"+"/"+ToolType+"/"+ToolID+"/"+PostTool+"/"+ToolDetail
				                		      +"/"+PostDistance+"/"+PostTime+"/"+PostFee+"/"+Insure+"/"+FeeTotal+"/"+PayTotal+"/"+CombineNumber);
		    		    	 if(Result.equals("OK")){
				    		      Toast.makeText(SelectPostDistance31_31.this,"恭喜您，修改配送工具成功！", Toast.LENGTH_LONG).show();
				    		      Intent intent=new Intent(SelectPostDistance31_31.this,MyGoodsCombineInfo.class);
				                  Bundle bundle=new Bundle();
				                  bundle.putString("CombineNumber",CombineNumber);
				                  intent.putExtras(bundle);
				                  startActivity(intent);
		    		    	 }else{
				    		      Toast.makeText(SelectPostDistance31_31.this,"很抱歉，修改配送工具失败了！", Toast.LENGTH_SHORT).show();
		    		    	 }
		    		    }
		    		  // Looping keeps this thread alive so its Toast can be shown; it runs until
		    		  // onDestroy quits the Looper, and it is skipped if the screen is already
		    		  // destroyed.
		    		  if (!destroyed) Looper.loop();
				}
			    });
				thread.start(); 
				}else{
					Toast.makeText(SelectPostDistance31_31.this,"网络无法连接！", Toast.LENGTH_SHORT).show();
				}				
				}else{
					// Reached when distance, time or fee is still empty.
					Toast.makeText(SelectPostDistance31_31.this,"请您选择配送距离!", Toast.LENGTH_SHORT).show();
					}					
			}
		});    	
	}
	/**
	 * Inflates the shared app menu into the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater bar=new MenuInflater(this);
		bar.inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Passes every item to AppMenu and always reports it handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu menu=new AppMenu();
		menu.ShowMenu(this, item);
		return true;
    }

	/**
	 * The flag is set before quitting, so a submit worker that has not yet reached its loop skips
	 * it, and a worker already looping is stopped by quit.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (looper != null) looper.quit();
	}
}
