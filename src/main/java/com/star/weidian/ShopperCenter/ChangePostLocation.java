/*
 * Replaces a post's stored longitude and latitude with a GPS fix. onCreate reads PostID and
 * PostName from the starting intent and registers a location listener that writes each fix into
 * two TextViews. It also wires a button that submits the text shown in those views from a worker
 * thread. The worker prepares its own Looper so it can show Toasts, and after submitting it
 * registers that Looper through holdLooper so onDestroy can end it. onStop interrupts the latest
 * worker.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangePostLocation extends Activity {

	/**
	 * ChangePostLocation_ViewBinding assigns this when ButterKnife.bind runs in onCreate, so it is
	 * null before that call.
	 */
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

	/**
	 * Holds the last fix written by onLocationChanged; the submit button reads the TextViews, not
	 * these fields.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Holds the most recent submit worker; each button press replaces it, and onStop interrupts it
	 * and clears the reference.
	 */
	Thread thread;

	private void initTopBar()
	{
		// The left logo button just closes this screen, and the right overflow button opens
		// ReturnCenter on top of it.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		mTopBar.setTitle("更改配送位置");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent=new Intent(ChangePostLocation.this,ReturnCenter.class);
				startActivity(intent);
            }
        });	
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated with no parent so ButterKnife can bind mTopBar on the detached
        // tree; binding has to come before initTopBar, which dereferences mTopBar.
        View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_post_location, null);      
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);        
        
		new LoginVerify().MemberLoginVerify(this);
        
        // The starting intent must carry extras, because getExtras returns null without them and
        // this line then throws; PostID and PostName are final so the listeners below can capture
        // them.
        Bundle bundle=this.getIntent().getExtras();
		final String PostID=bundle.getString("PostID");
		final String PostName=bundle.getString("PostName");
		
		TextView PostNameTV=(TextView) findViewById(R.id.PostNameTV);
		PostNameTV.setText(PostName);
		
		final TextView LongitudeTV=(TextView) findViewById(R.id.LongitudeTV);
		final TextView LatitudeTV=(TextView) findViewById(R.id.LatitudeTV);
		
        LocationListener locationListener = new LocationListener(){
			@Override
			public void onProviderDisabled(String provider) {
				Toast.makeText(ChangePostLocation.this,"位置提供服务未启用!",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onProviderEnabled(String provider) {
				Toast.makeText(ChangePostLocation.this,"位置提供服务已启用!",Toast.LENGTH_SHORT).show();				
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {				
			}
			@Override
			public void onLocationChanged(Location location) {
				// This runs on the main thread's Looper because the updates are requested from
				// onCreate; for example, a fix at latitude 39.9 and longitude 116.4 shows 116.4 in
				// LongitudeTV and 39.9 in LatitudeTV.
				latitude=location.getLatitude();
				longitude=location.getLongitude();
				LongitudeTV.setText(Double.toString(longitude));				
				LatitudeTV.setText(Double.toString(latitude));
			}			
        };
        LocationManager locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);        
        // A minimum time and distance of 0 ask for every GPS update the provider delivers.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        
        Button ModifyLocationBT=(Button) findViewById(R.id.ModifyLocationBT);
        ModifyLocationBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown text is what gets submitted, so before the first fix arrives the
				// views' initial text is sent.
				final String Longitude=LongitudeTV.getText().toString();
				final String Latitude=LatitudeTV.getText().toString();
				
				SharedPreferences sP=getSharedPreferences("MemberName",Activity.MODE_PRIVATE);
		        sP.getString("MemberName","");
		        
		        GetNetState gns=new GetNetState();
		        if(gns.IsConnected(ChangePostLocation.this)){
					// Submission runs off the main thread, and Looper.prepare lets this thread
					// create Toasts.
					thread=new Thread(new Runnable(){
	    	        	public void run(){
	    	        		Looper.prepare();
							DataSubmit vd=new DataSubmit();		        		
		        		    // With longitude 116.4, latitude 39.9 and PostID 7 the path is
		        		    // ChangePostLocationByPostID/116.4/39.9/7; a result other than OK or
		        		    // NO shows nothing and does not navigate.
		        		    String Result=vd.SubmitData("ChangePostLocationByPostID/"+Longitude+"/"+Latitude+"/"+PostID);
													        		
		        		    if(Result.equals("OK")){
								Toast.makeText(ChangePostLocation.this, "恭喜您，修改经纬度成功！", Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ChangePostLocation.this,MyPostDetail.class);
								Bundle bundle=new Bundle();
								bundle.putString("PostID",PostID);
								bundle.putString("PostName",PostName);
								intent.putExtras(bundle);
								// On success this opens MyPostDetail with the same PostID and
								// PostName, and this activity is not finished.
								startActivity(intent);
		        		    }else if(Result.equals("NO")){
		        		    	Toast.makeText(ChangePostLocation.this, "很抱歉，修改经纬度失败了！", Toast.LENGTH_SHORT).show();
		        		    }
							// holdLooper must run before Looper.loop, which blocks. Registering
							// the Looper lets onDestroy quit it so the thread ends, and if the
							// screen is already destroyed holdLooper quits it at once so loop
							// returns immediately.
							holdLooper();
							Looper.loop();
	    	        	}
	    	        });
					thread.start();
		        }else{
		        	Toast.makeText(ChangePostLocation.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		        }
			}});
        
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
		// The interrupt does not end a worker already blocked in Looper.loop; that worker ends
		// only when onDestroy quits its Looper.
		if (thread != null){
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Keeps the Loopers of finished submit workers alive for their Toasts. Its monitor guards both
	 * this list and destroyed, because workers add to it while onDestroy drains it.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * onDestroy sets this once under the loopers lock, so a worker that finishes later quits
	 * instead of registering.
	 */
	private boolean destroyed = false;

	/**
	 * Must be called on a worker thread after Looper.prepare, since Looper.myLooper is null
	 * otherwise.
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
		// Setting destroyed and draining the list inside the same lock means no worker can
		// register after the drain and be missed.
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
		// The overflow menu entries come from R.menu.app_menu, and returning true lets the menu
		// show.
		MenuInflater mi = new MenuInflater(this);
        mi.inflate(R.menu.app_menu, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// Every selected item is handed to AppMenu and reported as handled.
		new AppMenu().ShowMenu(ChangePostLocation.this,mi);
        return true;
	}
	
}
