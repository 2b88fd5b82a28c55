/*
 * Lets the user change a post's delivery province, city and town. onCreate reads PostID and
 * PostName from the intent, then starts one worker that fetches the post's current address names
 * and another that fetches provinces. Each fetch runs on its own thread and passes its array to a
 * main-thread Handler, which fills a Spinner. Picking a province fetches its cities and picking a
 * city fetches its towns, so the three Spinners fill in that order. The button checks that no
 * chosen name is empty and that the stored member name passes MemberAccessByName, then submits
 * from a worker that keeps its Looper alive through holdLooper until onDestroy.
 */
package com.star.weidian.ShopperCenter;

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
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePostTown extends Activity {

	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

	/**
	 * onCreate assigns this so it can capture AddressTV; it receives the current address names.
	 */
	Handler handler;
	/**
	 * Every worker this screen starts is stored here, and each new one overwrites the reference,
	 * so only the latest is held.
	 */
	Thread thread;

	private void initTopBar()
	{
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		mTopBar.setTitle("更改配送城市");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent=new Intent(ChangePostTown.this,ReturnCenter.class);
				startActivity(intent);
            }
        });	
	}
	
	/**
	 * The handler is created as a field initializer while the activity is being built, so it runs
	 * on the main thread and may touch views. A wrong msg.obj type or a malformed array throws
	 * inside the try, is printed, and leaves ProvinceSP as it was.
	 */
	Handler pHandler=new Handler(){
		public void handleMessage(Message msg){
    		super.handleMessage(msg);
			try
			{		
				String[] ProvinceArray=(String[]) msg.obj;
				FillProvinceData(ProvinceArray);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Expects a flat array of ID and name pairs: {"11","A","12","B"} becomes two maps, {pID 11,
	 * pName A} and {pID 12, pName B}. An empty array gives an empty adapter, and an odd length
	 * throws at i+1.
	 */
	public void FillProvinceData(String[] ProvinceArray)
	{
		List<Map<String , Object>> ProvinceList = new ArrayList<Map<String , Object>>(); 
		for(int i=0;i<ProvinceArray.length;i=i+2)
		{
			Map<String, Object> map = new HashMap<String, Object>();    
	        map.put("pID", ProvinceArray[i]);
	        map.put("pName", ProvinceArray[i+1]);
	        ProvinceList.add(map);
		}
					
		// In each spinner row the ID goes to itemsTitle and the name to itemsText.
		String[] from={"pID","pName"};
		int[] to={R.id.itemsTitle,R.id.itemsText};
			
	    // Selections on ProvinceSP are handled by the listener set in onCreate, which fetches the
	    // chosen province's cities.
	    SpinnerAdapter adapter=new SpinnerAdapter(ChangePostTown.this,ProvinceList,R.layout.global_spinner_items,from,to);
	    Spinner ProvinceSP=(Spinner) findViewById(R.id.ProvinceSP);
	    ProvinceSP.setAdapter(adapter);
	}
	
	/**
	 * Works the same way as pHandler, but for CitySP.
	 */
	Handler cHandler=new Handler(){
		public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		try
    		{	    			
				String[] CityArray=(String[]) msg.obj;
				FillCityData(CityArray);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
		}
	};
	
	/**
	 * Uses the same pair layout as FillProvinceData under the keys cID and cName; CitySP's
	 * listener then fetches the towns.
	 */
	public void FillCityData(String[] CityArray)
	{
		List<Map<String , Object>> CityList = new ArrayList<Map<String , Object>>(); 
		for(int i=0;i<CityArray.length;i=i+2)
		{
			Map<String, Object> map = new HashMap<String, Object>();    
	        map.put("cID", CityArray[i]);
	        map.put("cName", CityArray[i+1]);
	        CityList.add(map);
		}
					
		String[] from={"cID","cName"};
		int[] to={R.id.itemsTitle,R.id.itemsText};
			
	    SpinnerAdapter adapter=new SpinnerAdapter(ChangePostTown.this,CityList,R.layout.global_spinner_items,from,to);
	    Spinner CitySP=(Spinner) findViewById(R.id.CitySP);
	    CitySP.setAdapter(adapter);
	}
	
	/**
	 * Works the same way as the other two handlers, but for TownSP, whose selections only update
	 * the town TextViews.
	 */
	Handler tHandler=new Handler(){
		public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		try
    		{
				String[] TownArray=(String[]) msg.obj;
				FillTownData(TownArray);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
		}
	};
	
	public void FillTownData(String[] TownArray)
	{
		List<Map<String , Object>> TownList = new ArrayList<Map<String , Object>>(); 
		for(int i=0;i<TownArray.length;i=i+2)
		{
			Map<String, Object> map = new HashMap<String, Object>();    
	        map.put("tID", TownArray[i]);
	        map.put("tName", TownArray[i+1]);
	        TownList.add(map);
		}
					
		String[] from={"tID","tName"};
		int[] to={R.id.itemsTitle,R.id.itemsText};
			
	    SpinnerAdapter adapter=new SpinnerAdapter(ChangePostTown.this,TownList,R.layout.global_spinner_items,from,to);
	    Spinner TownSP=(Spinner) findViewById(R.id.TownSP);
	    TownSP.setAdapter(adapter);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_post_town, null);      
        // Binding must come before initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);        
        
		new LoginVerify().MemberLoginVerify(this);
        
		// Throws if the intent carries no extras; PostID and PostName are final so the workers and
		// listeners can capture them.
		Bundle bundle=this.getIntent().getExtras();
		final String PostID=bundle.getString("PostID");
		final String PostName=bundle.getString("PostName");
		
		TextView PostNameTV=(TextView) findViewById(R.id.PostNameTV);
		PostNameTV.setText(PostName);
		
		final TextView Addresstv=(TextView) findViewById(R.id.AddressTV);
		// Created on the main thread inside onCreate, so the address text is set on that thread.
		handler = new Handler() {
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			String ProvinceName=msg.getData().getString("ProvinceName");
    			String CityName=msg.getData().getString("CityName");
    			String TownName=msg.getData().getString("TownName");

   		        // The names are joined with no separator, and a missing key shows as null in the
   		        // text.
   		        Addresstv.setText(ProvinceName+CityName+TownName);    			
    		}
    	};
    	
    	// Network state is checked separately before each initial fetch and again on submit.
    	final GetNetState ns=new GetNetState();    	
    	if(ns.IsConnected(ChangePostTown.this)){
    		thread=new Thread(new Runnable(){
            	public void run(){
            		Looper.prepare();
		        	DataReturn vd=new DataReturn();
	        		// Expects at least three entries: province, city and town name, in that order.
	        		String[] result=vd.ReturnData("GetAddressNameByPostID/"+PostID);	   
	        
	        		Message msg=handler.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("ProvinceName",result[0]);
					bundle.putString("CityName",result[1]);
					bundle.putString("TownName",result[2]);
					msg.setData(bundle);
					handler.sendMessage(msg);
					// Quitting before loop makes loop return immediately, so this worker ends as
					// soon as its message is sent.
					Looper.myLooper().quit();
					Looper.loop();
            	}
            });
            thread.start();
		}else{
            Toast.makeText(ChangePostTown.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
    	// The spinners write the chosen IDs and names here, the city and town fetches read the IDs
    	// back, and the button reads the names.
    	final TextView ProvinceIDtv=(TextView) findViewById(R.id.ProvinceIDTV);
    	final TextView ProvinceNametv=(TextView) findViewById(R.id.ProvinceNameTV);
    	final TextView CityIDtv=(TextView) findViewById(R.id.CityIDTV);
    	final TextView CityNametv=(TextView) findViewById(R.id.CityNameTV);  
    	final TextView TownIDtv=(TextView) findViewById(R.id.TownIDTV);
    	final TextView TownNametv=(TextView) findViewById(R.id.TownNameTV); 
    	
    	if(ns.IsConnected(ChangePostTown.this)){
    		// This reassigns thread, which refers to the address worker until now.
    		thread=new Thread(new Runnable(){
            	public void run(){
            		Looper.prepare();
		        	DataReturn vd=new DataReturn();
		        	String[] ProvinceArray=vd.ReturnData("SelectProvince");

		        	// A null result leaves ProvinceSP empty, so no province can be picked and no
		        	// city fetch starts.
		        	if(ProvinceArray!=null){
	        			Message msg=pHandler.obtainMessage();
	        		    msg.obj=ProvinceArray;
	        			pHandler.sendMessage(msg);
	        		}
					Looper.myLooper().quit();
					Looper.loop();
            	}
            });
            thread.start();
		}else{
            Toast.makeText(ChangePostTown.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

    	final Spinner ps=(Spinner) findViewById(R.id.ProvinceSP);
    	ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
    			@SuppressWarnings("unchecked")
				Map<String,Object> map=(Map<String, Object>) ps.getItemAtPosition(position);
				ProvinceIDtv.setText(map.get("pID").toString());
				ProvinceNametv.setText(map.get("pName").toString());
				
    			// A new worker starts on each province selection and reads the ID just written to
    			// ProvinceIDTV; pID 11, for example, requests SelectCityByProvinceID/11.
    			thread=new Thread(new Runnable(){
                	public void run(){
                		Looper.prepare();
    	        		DataReturn vd=new DataReturn();
    	        		String[] CityArray=vd.ReturnData("SelectCityByProvinceID/"+ProvinceIDtv.getText().toString());
    	        			    	        		
    	        		// On a null result the previous city list stays in CitySP.
    	        		if(CityArray!=null){
    	        			Message msg=cHandler.obtainMessage();
    	        		    msg.obj=CityArray;
    	        			cHandler.sendMessage(msg);
    	        		}
						Looper.myLooper().quit();
						Looper.loop();
                	}});
    			thread.start();    			
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	});
    	
    	final Spinner cs=(Spinner) findViewById(R.id.CitySP);
    	cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
    			@SuppressWarnings("unchecked")
				Map<String,Object> map=(Map<String, Object>) cs.getItemAtPosition(position);
				CityIDtv.setText(map.get("cID").toString());
				CityNametv.setText(map.get("cName").toString());
				
    			thread=new Thread(new Runnable(){
                	public void run(){
                		Looper.prepare();
    	        		DataReturn vd=new DataReturn();
    	        		// cID 1101, for example, requests SelectTownByCityID/1101, and the result
    	        		// goes to tHandler.
    	        		String[] TownArray=vd.ReturnData("SelectTownByCityID/"+CityIDtv.getText().toString());
    	        			    	        		
    	        		if(TownArray!=null){
    	        			Message msg=tHandler.obtainMessage();
    	        		    msg.obj=TownArray;
    	        			tHandler.sendMessage(msg);
    	        		}
						Looper.myLooper().quit();
						Looper.loop();
                	}});
    			thread.start();    			
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	});    	
    	
    	final Spinner ts=(Spinner) findViewById(R.id.TownSP);
    	ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
    			@SuppressWarnings("unchecked")
				Map<String,Object> map=(Map<String, Object>) ts.getItemAtPosition(position);

				// A town selection only records the choice; nothing is fetched.
				TownIDtv.setText(map.get("tID").toString());
				TownNametv.setText(map.get("tName").toString());
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	});    	
    	
    	Button ChangeTownButton=(Button) findViewById(R.id.ChangeTownButton);
    	ChangeTownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				SharedPreferences sP=getSharedPreferences("MemberName",Activity.MODE_PRIVATE);
		        // The name is empty when none is stored, and that empty name is still passed to
		        // MemberAccessByName.
		        final String MemberName=sP.getString("MemberName","");

		        final String ProvinceName=ProvinceNametv.getText().toString();
				final String CityName=CityNametv.getText().toString();
				final String TownName=TownNametv.getText().toString();
			
				// Only the names are checked; the IDs in the ID TextViews are not submitted.
				if(ProvinceName.equals("") || CityName.equals("") || TownName.equals(""))
				{
					Toast.makeText(ChangePostTown.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
				}else{
			    	if(ns.IsConnected(ChangePostTown.this)){
			    		thread=new Thread(new Runnable(){
			            	public void run(){
			            		Looper.prepare();        		
								MemberAccess ma=new MemberAccess();
			        		    // The submit happens only when MemberAccessByName returns true;
			        		    // otherwise a Toast says the user name is no longer valid.
			        		    boolean result=ma.MemberAccessByName(MemberName);
			        		    if(result){
			        		    	DataSubmit vd=new DataSubmit();		        		
			        		    	// Names, not IDs, go into the path: province P, city C, town T
			        		    	// and PostID 7 give ChangePostTownByPostID/P/C/T/7. A result
			        		    	// other than OK or NO shows nothing.
			        		    	String Result=vd.SubmitData("ChangePostTownByPostID/"+ProvinceName+"/"+CityName+"/"+TownName+"/"+PostID);
				
			        		    	if(Result.equals("OK")){
			        		    		Toast.makeText(ChangePostTown.this, "恭喜您，修改配送城市成功！", Toast.LENGTH_LONG).show();
			        		    		// On success this opens ChangePost with the same PostID
			        		    		// and PostName, and this screen is not finished.
			        		    		Intent intent=new Intent(ChangePostTown.this,ChangePost.class);
										Bundle bundle=new Bundle();
										bundle.putString("PostID",PostID);
										bundle.putString("PostName",PostName);
										intent.putExtras(bundle);
										startActivity(intent);
			        		    	}else if(Result.equals("NO")){
			        		    		Toast.makeText(ChangePostTown.this, "很抱歉，修改配送城市失败了！", Toast.LENGTH_LONG).show();
			        		    	}
			        		    }else{
			        		    	Toast.makeText(ChangePostTown.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
			        		    }
								// Keeps this worker's looper running so the Toasts above can be
								// shown, until the screen is destroyed.
								holdLooper();
								Looper.loop();
			            	}
			            });
			            thread.start();
					}else{
			            Toast.makeText(ChangePostTown.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}});
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The overflow menu is built from R.menu.app_menu, and returning true lets it show.
		MenuInflater mi = new MenuInflater(this);
        mi.inflate(R.menu.app_menu, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// Every selected item is delegated to AppMenu and reported as handled.
		new AppMenu().ShowMenu(ChangePostTown.this,mi);
        return true;
	}
	

	/**
	 * Holds the Loopers of submit workers kept running for their Toasts; its monitor also guards
	 * destroyed.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed = false;

	/**
	 * Runs on a worker after Looper.prepare. If onDestroy has already run, it quits the Looper at
	 * once so the following Looper.loop returns and the thread ends.
	 */
	private void holdLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed and draining inside one lock means any worker calling holdLooper
		// afterwards sees destroyed and quits itself, so none is left looping.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
