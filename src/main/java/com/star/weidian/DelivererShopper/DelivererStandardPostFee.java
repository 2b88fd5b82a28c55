/*
 * Shows a deliverer the standard delivery charge for a shipment, worked out from a chain of server
 * lookups. onCreate fills the shipment fields from the launching intent's extras. It then starts a
 * background thread that fetches the counties for the city ID saved in preferences, and pHandler
 * turns the reply into the county spinner. Choosing a county fetches its villages through
 * cHandler, and choosing a village fetches a distance through handler3. handler3 combines that
 * distance with the shown weight and amount to fill the fee, insurance and total fields.
 */
package com.star.weidian.DelivererShopper;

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
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.Global.ShopperCharge;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelivererStandardPostFee extends Activity {
	
	/**
	 * Each field holds the most recent worker started for its lookup; a new spinner selection
	 * replaces the reference without waiting for the previous worker.
	 */
	Thread thread,thread2,thread3,thread4;
	
	/**
	 * Created at the end of onCreate; the worker started by the village spinner posts the distance
	 * to it as a Bundle entry named Distance.
	 */
	Handler handler3;
	
	QMUITopBarLayout mTopBar;
	
	/**
	 * The left button closes this screen; the overflow button opens ReturnDelivererCenter on top
	 * of it without finishing this one.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        finish();
			}
		});
		mTopBar.setTitle("标准配送费用");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(DelivererStandardPostFee.this,ReturnDelivererCenter.class);
				startActivity(intent);		
			}
		});
	}
	
	/**
	 * Created on the thread that builds the activity, so FillCountyData runs on the UI thread; an
	 * exception from a malformed reply, such as a failed cast or an odd-length array, is only
	 * printed and the spinner keeps its previous adapter.
	 */
	Handler pHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				String[] myData=(String[])msg.obj;
				FillCountyData(myData);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
    };
    
    /**
     * Same pattern as pHandler, for the village reply, which goes to FillCountryData.
     */
    Handler cHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try {
				String[] myData=(String[])msg.obj;
				FillCountryData(myData);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
    };
	
    /**
     * Reads the reply as alternating ID and name, so {a, b, c, d} becomes two rows; pID and pName
     * are the keys the county listener reads back, and SpinnerAdapter binds them to itemsTitle and
     * itemsText.
     */
    public void FillCountyData(String[] myData){
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		for(int i=0;i<myData.length;i+=2){
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("pID", myData[i]);
			map.put("pName", myData[i+1]);
			list.add(map);
		}
		SpinnerAdapter adapter=new SpinnerAdapter(this, list, R.layout.global_spinner_items,new String[]{"pID","pName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
		Spinner ps=(Spinner)findViewById(R.id.CountySP);
		ps.setAdapter(adapter);
	}
    
    /**
     * Mirrors FillCountyData with the keys cID and cName, which the village listener relies on.
     */
    public void FillCountryData(String[] myData){
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		for(int i=0;i<myData.length;i+=2){
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("cID", myData[i]);
			map.put("cName", myData[i+1]);
			list.add(map);
		}
		SpinnerAdapter adapter=new SpinnerAdapter(this, list, R.layout.global_spinner_items,new String[]{"cID","cName"}, new int[]{R.id.itemsTitle,R.id.itemsText});
		Spinner ps=(Spinner)findViewById(R.id.CountrySP);
		ps.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View root = LayoutInflater.from(this).inflate(R.layout.deliverershopper_standard_post_fee,null);
		ButterKnife.bind(this, root);
		initTopBar();
		setContentView(root);
		//验证登录身份
		new LoginVerify().DelivererLoginVerify(DelivererStandardPostFee.this);
		
		// The launching intent must carry extras; AmountTotal and WeightTotal must be numeric
		// text, because handler3 parses them back out of these views.
		Bundle bl=this.getIntent().getExtras();
		String ExpressNumber=bl.getString("ExpressNumber");
		String AmountTotal=bl.getString("AmountTotal");
		String WeightTotal=bl.getString("WeightTotal");
		
		TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
		ExpressNumbertv.setText(ExpressNumber);
		final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
		AmountTotaltv.setText(AmountTotal);
		final TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
		WeightTotaltv.setText(WeightTotal);
		
		String PostTool=bl.getString("PostTool");
		TextView PostTooltv = (TextView) findViewById(R.id.PostToolTV);
		PostTooltv.setText(PostTool);
		
    	final TextView CountyIDtv = (TextView) findViewById(R.id.CountyIDTV);
    	final TextView CountyNametv = (TextView) findViewById(R.id.CountyNameTV);
    	
    	final TextView CountryIDtv = (TextView) findViewById(R.id.CountryIDTV);
    	final TextView CountryNametv = (TextView) findViewById(R.id.CountryNameTV);
    	 
    	// A missing preference yields an empty CityID, which is still placed in the county request
    	// path.
    	SharedPreferences mSharedPreferences=this.getSharedPreferences("CityID",DelivererStandardPostFee.MODE_PRIVATE);
    	final String CityID=mSharedPreferences.getString("CityID","");
    	
    	//获取网络状态
        GetNetState mGetNetState=new GetNetState();
        
        // Without a connection only a toast appears; the county spinner stays empty, and the
        // village and distance lookups never start because only spinner selections trigger them.
        if(mGetNetState.IsConnected(DelivererStandardPostFee.this)){   
        	thread=new Thread(new Runnable(){
			    @Override
			    public void run(){
			    	Looper.prepare();
			    	DataReturn m=new DataReturn();
			    	// A null reply posts nothing, leaving the county spinner unfilled.
			    	String[] imgData=m.ReturnData("SelectCountyByCityID/"+CityID);
			    	if(imgData!=null){
				    	Message msg=pHandler.obtainMessage();
				    	msg.obj=imgData;
				    	pHandler.sendMessage(msg);
			    	}
			    	Looper.myLooper().quit();
			    	
			    	Looper.loop();
			    }
		    }); 
			thread.start(); 
        }
        else{
        	Toast.makeText(DelivererStandardPostFee.this, "网络无法连接！", Toast.LENGTH_SHORT).show(); 
        } 
        
        //初始化县区区块
    	final Spinner ps = (Spinner) findViewById(R.id.CountySP);
        // A Spinner reports its first row once an adapter is set, so the villages of the first
        // county load without any user action.
        ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    			//设置地址区域值  
    			Map selectedItem = (Map) ps.getItemAtPosition(position);
    			CountyIDtv.setText(selectedItem.get("pID").toString());   
    			CountyNametv.setText(selectedItem.get("pName").toString());
    			thread2=new Thread(new Runnable(){
    			    @Override
    			    public void run(){
    			    	Looper.prepare();
    			    	DataReturn m=new DataReturn();
    			    	// The county ID is read back from CountyIDtv, which was set just above.
    			    	String[] imgData=m.ReturnData("SelectCountryByCountyID/"+CountyIDtv.getText().toString());
    			    	if(imgData!=null){
    				    	Message msg=cHandler.obtainMessage();
    				    	msg.obj=imgData;
    				    	cHandler.sendMessage(msg);
    			    	}
    			    	Looper.myLooper().quit();
    			    	
    			    	Looper.loop();
    			    }
    		    }); 
    			thread2.start(); 
    		}
    		public void onNothingSelected(AdapterView<?> parent) {}
    	});
        
        //初始化村道区块
        final TextView PostCountrytv=(TextView)findViewById(R.id.PostCountryTV);
    	final Spinner cs = (Spinner) findViewById(R.id.CountrySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    			//设置地址区域值  
    			Map selectedItem = (Map) cs.getItemAtPosition(position);
    			final String CountryID=selectedItem.get("cID").toString();
    			CountryIDtv.setText(CountryID);
    			final String CountryName=selectedItem.get("cName").toString();
    			CountryNametv.setText(CountryName);
    			// The village name is shown twice: once in its own field and once as the delivery
    			// destination.
    			PostCountrytv.setText(CountryName);
    			thread3=new Thread(new Runnable(){
    			    @Override
    			    public void run(){
    			    	Looper.prepare();
    			    	DataReturn m=new DataReturn();
    			    	// Only the first element is used, and it must parse as a double when
    			    	// handler3 receives it.
    			    	final String[] imgData=m.ReturnData("GetDistanceByCountryID/"+CountryID);
    			    	if(imgData!=null){
			    			Message msg = handler3.obtainMessage();
				            Bundle bundle = new Bundle();
				            bundle.putString("Distance", imgData[0]);
				            msg.setData(bundle);
				            handler3.sendMessage(msg);
    			    	}
    			    	Looper.myLooper().quit();
    			    	Looper.loop();
    			    }
    		    });
    			thread3.start(); 	
    		}
    		public void onNothingSelected(AdapterView<?> parent) {}
    	});
        
        final TextView PostDistancetv = (TextView) findViewById(R.id.PostDistanceTV);
        final TextView PostFeetv = (TextView) findViewById(R.id.PostFeeTV);
        final CheckBox IsInsureCB=(CheckBox)findViewById(R.id.IsInsureCB);
        // Insurance is on by default; the box is read only when a distance reply reaches handler3,
        // so toggling it alone does not recompute the totals.
        IsInsureCB.setChecked(true);
        final TextView Insuretv=(TextView)findViewById(R.id.InsureTV);
        final TextView FeeTotaltv=(TextView)findViewById(R.id.FeeTotalTV);
        final TextView PayTotaltv=(TextView)findViewById(R.id.PayTotalTV);
        
        // Runs on the UI thread for each distance reply and recomputes every fee field from the
        // current contents of the views.
        handler3 = new Handler(){
    		public void handleMessage(Message msg){
    			super.handleMessage(msg); 
    			Bundle b = msg.getData();
    			String strdata= b.getString("Distance");
    			double Distance=Double.parseDouble(strdata);
    			PostDistancetv.setText(String.format("%.2f", Distance));
    			
    			//计算配送费用与总费用
				double Weightt=Double.parseDouble(WeightTotaltv.getText().toString());
    			// The fee is weight times distance times the per-kilogram-per-kilometre rate; for
    			// example, weight 2.5 and distance 4 give ten times
    			// ShopperCharge.perKilogramPerKilometerPostFee.
    			double PostFee=Weightt*Double.parseDouble(strdata)*ShopperCharge.perKilogramPerKilometerPostFee;
    			String strFee="";
    			double Fee=0.00;
				//判断是否少于最低费用
				if(PostFee>ShopperCharge.minPostFee){
					strFee=String.format("%.2f", PostFee);
					PostFeetv.setText(strFee);
					Fee=PostFee;

					double InsureFee=0.00;
					double Total=0.00;
					double Total2=0.00;
					double AmountTotal2=Double.parseDouble(AmountTotaltv.getText().toString());
					//判断是否投保
					if(IsInsureCB.isChecked()){
						// Insurance is the goods amount times insureRate, so an amount of 200
						// gives 200 times the rate; that result is raised to minInsure when it is
						// not above it.
						InsureFee=AmountTotal2*ShopperCharge.insureRate;
						//判断是否少于最低保价费
						if(InsureFee>ShopperCharge.minInsure){
							Insuretv.setText(String.format("%.2f", InsureFee));
							Total=Fee+InsureFee;
							FeeTotaltv.setText(String.format("%.2f", Total));
							// The payable total is the delivery fee plus insurance plus the goods
							// amount itself.
							Total2=Total+AmountTotal2;
							PayTotaltv.setText(String.format("%.2f", Total2));
						}
						else{
							Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
							Total=Fee+ShopperCharge.minInsure;
							FeeTotaltv.setText(String.format("%.2f", Total));
							Total2=Total+AmountTotal2;
							PayTotaltv.setText(String.format("%.2f", Total2));
						}
					}
					else{
						// Without insurance, the fee total equals the delivery fee and the payable
						// total is that fee plus the goods amount.
						Insuretv.setText("0");
						FeeTotaltv.setText(strFee);
						Total2=Fee+AmountTotal2;
						PayTotaltv.setText(String.format("%.2f", Total2));	
					}
				}
				else{
					// Floor case: the same insurance and total steps follow, starting from
					// minPostFee instead of the computed fee.
					Fee=ShopperCharge.minPostFee;
					strFee=String.format("%.2f", Fee);
					PostFeetv.setText(strFee);
					
					double InsureFee=0.00;
					double Total=0.00;
					double Total2=0.00;
					double AmountTotal2=Double.parseDouble(AmountTotaltv.getText().toString());
					//判断是否投保
					if(IsInsureCB.isChecked()){
						InsureFee=AmountTotal2*ShopperCharge.insureRate;
						//判断是否少于最低保价费
						if(InsureFee>ShopperCharge.minInsure){
							Insuretv.setText(String.format("%.2f", InsureFee));
							Total=Fee+InsureFee;
							FeeTotaltv.setText(String.format("%.2f", Total));
							Total2=Total+AmountTotal2;
							PayTotaltv.setText(String.format("%.2f", Total2));
						}
						else{
							Insuretv.setText(String.format("%.2f", ShopperCharge.minInsure));
							Total=Fee+ShopperCharge.minInsure;
							FeeTotaltv.setText(String.format("%.2f", Total));
							Total2=Total+AmountTotal2;
							PayTotaltv.setText(String.format("%.2f", Total2));
						}
					}
					else{
						Insuretv.setText("0");
						FeeTotaltv.setText(strFee);
						Total2=Fee+AmountTotal2;
						PayTotaltv.setText(String.format("%.2f", Total2));	
					}
				}
			}
    	};
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        // Inflates app_menu into the options menu; returning true lets it be shown.
        MenuInflater inflater = new MenuInflater(this);  
        inflater.inflate(R.menu.app_menu, menu);
        return true;               
    }  
      
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        // Every item is passed to AppMenu.ShowMenu and reported as handled.
        AppMenu mAppMenu=new AppMenu();
        mAppMenu.ShowMenu(this, item);
        return true;  
    }
}
