/*
 * Lets a signed-in member hide or show one product, identified by the WaresID extra. Each button
 * checks connectivity on the UI thread, then starts a worker thread. The worker prepares a Looper,
 * verifies the stored member name through MemberAccess and submits a HideWaresByWaresID or
 * ShowWaresByWaresID path through DataSubmit; on "OK" it returns to ChangeWares with the product's
 * extras. Each worker registers its Looper with trackLooper before entering Looper.loop, and
 * onDestroy quits every registered Looper. onStop interrupts the most recently started worker.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

/**
 * 隐藏商品 或者 显示商品 主页面
 */

public class ChangeWaresHide extends Activity {

	/**
	 * Holds only the latest worker; a second tap replaces the reference, so onStop interrupts only
	 * that one.
	 */
	Thread thread;

	/** Loopers of workers started from this screen; quit when the screen is destroyed. */
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set once in onDestroy under the loopers lock; trackLooper reads it to decide whether a late
	 * worker is kept or quit at once.
	 */
	private boolean destroyed = false;

	/**
	 * Must be called on the worker after Looper.prepare, because it uses Looper.myLooper(). If the
	 * screen is already destroyed, the Looper is quit immediately so the following Looper.loop
	 * returns instead of blocking; otherwise it is stored for onDestroy to quit. The shared lock
	 * keeps a worker from registering between onDestroy's quit pass and the clearing of the list.
	 */
	private void trackLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_change_wares_hide);

		LoginVerify cLogin = new LoginVerify();
		cLogin.MemberLoginVerify(this);
		
		Bundle bundle = getIntent().getExtras();
		final String TownID = bundle.getString("TownID");
		
	    // 商铺
		final String StoreID = bundle.getString("StoreID");

		// 商品编号
	    final String WaresID = bundle.getString("WaresID");
		TextView WaresIDTV = (TextView) findViewById(R.id.WaresIDTV);
		WaresIDTV.setText(WaresID);

		// 商品名称
	    String WaresName = bundle.getString("WaresName");
		final TextView Nametv = (TextView) findViewById(R.id.WaresNameTV);
		Nametv.setText(WaresName);
		
		// 用户名
		SharedPreferences spf = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
	    // Falls back to an empty name when none is stored in the MemberName preferences.
	    final String MemberName = spf.getString("MemberName", "");

		final GetNetState ns = new GetNetState();

		Button HideWaresBT = (Button) findViewById(R.id.HideWaresBT);
		HideWaresBT.setOnClickListener(new View.OnClickListener() {     
            @Override  
            public void onClick(View v) {  

            	// Connectivity is checked on the UI thread before any worker starts, so with no
            	// network only a toast appears.
            	if(!ns.IsConnected(ChangeWaresHide.this)){
            	      Toast.makeText(ChangeWaresHide.this, "很抱歉，您还没有打开网络连接！",
            	          Toast.LENGTH_SHORT).show();
            	    }
            	    else{

 		        thread = new Thread(new Runnable() {
			            @Override
			            public void run() {
						// Toast.makeText needs a Looper on the calling thread, which is why the
						// worker prepares one before it shows any message.
						Looper.prepare();
						
						MemberAccess cMemberAccess = new MemberAccess();
						if(cMemberAccess.MemberAccessByName(MemberName)) {
							String result;
	           	            	DataSubmit cnew = new DataSubmit();
	           	            	// The product ID is appended to the request path; for example,
	           	            	// WaresID "15" gives "HideWaresByWaresID/15". Only "OK" and "NO"
	           	            	// produce a message, and any other result shows nothing.
	           	            	result = cnew.SubmitData("HideWaresByWaresID/" + WaresID);
	           	            	if(result.equals("OK"))
	           	            	{
	           	                    Toast.makeText(ChangeWaresHide.this, "隐藏商品成功！", Toast.LENGTH_SHORT).show();
	        				
	           	                    // 转向更改商品页面
	           	                    Intent intent = new Intent(ChangeWaresHide.this, ChangeWares.class);

	           	        		    Bundle bundle = new Bundle();
	           	        		    bundle.putString("WaresID", WaresID);
	           	        		    bundle.putString("WaresName", Nametv.getText().toString());
	           	        		    bundle.putString("TownID", TownID);
	           	        		    bundle.putString("StoreID", StoreID);
	           	        		    intent.putExtras(bundle);
	           	        		    startActivity(intent);
	           	                }
	           	                else if(result.equals("NO"))
	           	                {
	           	            		Toast.makeText(ChangeWaresHide.this, "隐藏商品失败！", Toast.LENGTH_SHORT).show();
	           	                }
	           	            	
						}
						else {
					        Toast.makeText(ChangeWaresHide.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
						}
						
		        		// Registers the Looper before looping so that onDestroy can end this loop.
		        		trackLooper();
		        		Looper.loop();
			            }
			        });
					
					thread.start();
            	}
            } 
		 }); 
		
		Button ShowWaresBT = (Button) findViewById(R.id.ShowWaresBT);
		ShowWaresBT.setOnClickListener(new View.OnClickListener() {     
            @Override  
            public void onClick(View v) {  

            	if(!ns.IsConnected(ChangeWaresHide.this)){
            	      Toast.makeText(ChangeWaresHide.this, "很抱歉，您还没有打开网络连接！",
            	          Toast.LENGTH_SHORT).show();
            	    }
            	    else{
	 		        thread = new Thread(new Runnable() {
				            @Override
				            public void run() {
							Looper.prepare();
							
							MemberAccess cMemberAccess = new MemberAccess();
							if(cMemberAccess.MemberAccessByName(MemberName)) {
								String result;
               					
              	            	DataSubmit cnew = new DataSubmit();
              	            	// Same flow as hiding, but with the ShowWaresByWaresID path and
              	            	// the show messages.
              	            	result = cnew.SubmitData("ShowWaresByWaresID/" + WaresID);
              	            	if(result.equals("OK"))
              	            	{
              	                    Toast.makeText(ChangeWaresHide.this, "显示商品成功！", Toast.LENGTH_SHORT).show();
           				
              	                    // 转向更改商品页面
		           	                    Intent intent = new Intent(ChangeWaresHide.this, ChangeWares.class);
	
		           	        			Bundle bundle = new Bundle();
		           	        			bundle.putString("WaresID", WaresID);
		           	        			bundle.putString("WaresName", Nametv.getText().toString());
		           	        			bundle.putString("TownID", TownID);
		           	        			bundle.putString("StoreID", StoreID);
		           	        			intent.putExtras(bundle);
		           	        			startActivity(intent);
              	                }
              	                else if(result.equals("NO"))
              	                {
              	            			Toast.makeText(ChangeWaresHide.this, "显示商品失败！", Toast.LENGTH_SHORT).show();
              	                }
             		}
						else {
		 			        Toast.makeText(ChangeWaresHide.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
						}
		 				
						trackLooper();
						Looper.loop();
				            }
					});
					
					
					thread.start();
            	}
            } 
		 }); 

    }

    @Override
    public void finish() {
        super.finish();
    }

	@Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    protected void onStop() {
        super.onStop();
		
		// Interrupts the latest worker and drops the reference; that worker's Looper is ended
		// separately in onDestroy.
		if (thread!=null) {
            thread.interrupt();
            thread = null;
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();

		// Sets the flag and quits all registered Loopers under the same lock trackLooper uses.
		// Each worker registered before this point is ended here, and each one arriving later
		// quits itself.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}

    }

	@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = new MenuInflater(this);
	        inflater.inflate(R.menu.app_menu, menu);
	        return true;
	    }
	 
	    /**
	     * Same menu handling as the product menu screen: app_menu is inflated, each selection is
	     * handed to AppMenu, and it is reported as handled.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	AppMenu cAppMenu = new AppMenu();
	    	cAppMenu.ShowMenu(this, item);

	        return true;
	    }
}
