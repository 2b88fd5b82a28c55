/*
 * Hosts one of three child activities for store, kind and wares listings inside the body layout,
 * as a tabbed screen. onCreate looks up the three tab containers and their labels and shows the
 * store tab first. Each container's click sets flag, calls showView and recolours the labels so
 * that the chosen one is blue and the others black. showView clears the body, starts the child
 * under a fixed id through the local activity manager, and embeds that child's decor view.
 */
package com.star.weidian.NewCenter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

public class NewCenter extends ActivityGroup {
	private LinearLayout bodyView;
	private LinearLayout StoreInfo;
	private LinearLayout KindInfo;
	private LinearLayout WaresInfo;
	private TextView StoreTV;
	private TextView KindTV;
	private TextView WaresTV;
	/**
	 * Index of the current tab: 0 store, 1 kind, 2 wares. Any other value makes showView do
	 * nothing.
	 */
	private int flag=0;
	
	public void showView(int flag){
		switch(flag){
		case 0:
			// Removing the old view first keeps only one child view in the body at a time.
			bodyView.removeAllViews();
			Window subActivity0=getLocalActivityManager().startActivity("StoreInfo",
			new Intent(NewCenter.this,NewStoreInfo.class));
			View subView0= subActivity0.getDecorView();
			// Only the store tab gets an explicit size: full width, with height equal to the
			// screen height minus 85 pixels. On an 800-pixel-tall display that is 715. The other
			// two tabs keep default layout params.
			DisplayMetrics mDisplayMetrics=new DisplayMetrics();
			Display mDisplay=this.getWindowManager().getDefaultDisplay();
			mDisplay.getMetrics(mDisplayMetrics);
			int height = mDisplayMetrics.heightPixels; 
			LayoutParams params =new LayoutParams(LayoutParams.FILL_PARENT, height-85);
			subView0.setLayoutParams(params);
			bodyView.addView(subView0);
			break;
		case 1:
			bodyView.removeAllViews();
			Window subActivity1=getLocalActivityManager().startActivity("KindInfo",
			new Intent(NewCenter.this,NewKindInfo.class));
			View subView1= subActivity1.getDecorView();
			bodyView.addView(subView1);
			break;
		case 2:
			bodyView.removeAllViews();
			Window subActivity2=getLocalActivityManager().startActivity("WaresInfo",
			new Intent(NewCenter.this,NewWaresInfo.class));
			View subView2= subActivity2.getDecorView();
			bodyView.addView(subView2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcenter_new_center);
		
		bodyView=(LinearLayout) findViewById(R.id.body);
		StoreInfo=(LinearLayout)findViewById(R.id.StoreInfo);
		KindInfo=(LinearLayout)findViewById(R.id.KindInfo);
		WaresInfo=(LinearLayout)findViewById(R.id.WaresInfo);
		StoreTV=(TextView)findViewById(R.id.StoreTV);
		KindTV=(TextView)findViewById(R.id.KindTV);
		WaresTV=(TextView)findViewById(R.id.WaresTV);
		// The first tab is shown before the listeners exist and without recolouring, so the labels
		// start with whatever colours the layout gives them.
		showView(flag);		
		
		StoreInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=0;
				showView(flag);
				// Each listener sets all three label colours, so the previous selection goes back
				// to black whichever tab was active before.
				String textcolor="#0000FF";
				StoreTV.setTextColor(Color.parseColor(textcolor));
				textcolor="#000000";
				KindTV.setTextColor(Color.parseColor(textcolor));
				WaresTV.setTextColor(Color.parseColor(textcolor));
			}
		});
		
		KindInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=1;
				showView(flag);
				String textcolor="#000000";
				StoreTV.setTextColor(Color.parseColor(textcolor));
				textcolor="#0000FF";
				KindTV.setTextColor(Color.parseColor(textcolor));
				textcolor="#000000";
				WaresTV.setTextColor(Color.parseColor(textcolor));
			}
		});
		
		WaresInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=2;
				showView(flag);
				String textcolor="#000000";
				StoreTV.setTextColor(Color.parseColor(textcolor));
				KindTV.setTextColor(Color.parseColor(textcolor));
				textcolor="#0000FF";
				WaresTV.setTextColor(Color.parseColor(textcolor));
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(NewCenter.this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu mAppMenu=new AppMenu();
		mAppMenu.ShowMenu(NewCenter.this, item);
	    return true;
	}
}
