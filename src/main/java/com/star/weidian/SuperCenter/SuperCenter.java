/*
 * Hosts four tabbed panels, each backed by its own activity whose window is embedded in the body
 * layout through the LocalActivityManager. The body opens on panel 0. A tap on a tab sets flag,
 * calls showView to swap the embedded window, and colours that tab's label blue and the other
 * three black. The options menu is the shared app_menu, and selections are handled by AppMenu.
 */
package com.star.weidian.SuperCenter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

//超级管理员登录管理中心
public class SuperCenter extends ActivityGroup {
	private LinearLayout bodyView;  //中部布局
	private LinearLayout AdminInfo;  //管理人员运营信息
	private LinearLayout SystemInfo;  //系统运营信息
	private LinearLayout DeleteInfo;   //删除信息表
	private LinearLayout TotalInfo;     //汇总信息表
	
	private TextView AdminTV;   //分显示不同的颜色
	private TextView SystemTV;
	private TextView DeleteTV;
	private TextView TotalTV;
	
	/**
	 * Selected panel index, 0 to 3; showView ignores any other value and leaves the body
	 * unchanged.
	 */
	private int flag = 0;    //0,表示AdminInfo; 1,表示SystemInfo; 2,表示DeleteInfo; 3,表示TotalInfo
	/**
	 * Each case clears the body first, so only one embedded window is shown at a time, then starts
	 * or resumes the panel's activity under a fixed ID and adds its decor view.
	 */
	public void showView(int flag){    //显示VIew
		switch(flag){
		case 0:
			bodyView.removeAllViews();
			Intent intent = new Intent(SuperCenter.this,SuperManagerInfo.class);
			Window w = getLocalActivityManager().startActivity("AdminInfo", intent);
			View v = w.getDecorView();
			//获取手机高度
			DisplayMetrics dm = new DisplayMetrics();
			// Only panel 0 gets an explicit size: full width and screen height minus 85 pixels, so
			// a 1280-pixel-tall screen gives a 1195-pixel body.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeight = dm.heightPixels;
			v.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight - 85));
			bodyView.addView(v);
			break;
		case 1:
			bodyView.removeAllViews();  
			// Panels 1 to 3 add their decor view with no layout params of their own.
			bodyView.addView(getLocalActivityManager()
					.startActivity("SystemInfo",
							new Intent(SuperCenter.this, SuperSystemInfo.class))
					.getDecorView());
			break;
		case 2:
			bodyView.removeAllViews();  
			bodyView.addView(getLocalActivityManager()
					.startActivity("DeleteInfo",
							new Intent(SuperCenter.this, SuperDeleteInfo.class))
					.getDecorView());
			break;
		case 3:
			bodyView.removeAllViews();  
			bodyView.addView(getLocalActivityManager()
					.startActivity("TotalInfo",
							new Intent(SuperCenter.this, SuperTotalInfo.class))
					.getDecorView());
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_super_center);
		
		bodyView = (LinearLayout)findViewById(R.id.body);
		AdminInfo = (LinearLayout)findViewById(R.id.AdminInfo);
		SystemInfo = (LinearLayout)findViewById(R.id.SystemInfo);
		DeleteInfo = (LinearLayout)findViewById(R.id.DeleteInfo);
		TotalInfo = (LinearLayout)findViewById(R.id.TotalInfo);
		
		AdminTV = (TextView)findViewById(R.id.AdminTV);
		SystemTV = (TextView)findViewById(R.id.SystemTV);
		DeleteTV = (TextView)findViewById(R.id.DeleteTV);
		TotalTV = (TextView)findViewById(R.id.TotalTV);
		
		// Runs before the tab listeners are attached, so panel 0 is showing from the start; the
		// labels keep their layout colours until a tab is tapped.
		showView(flag);  //调用显示函数
		
		//设置响应事件，显示其他的窗口
		AdminInfo.setOnClickListener(new View.OnClickListener() {  //默认显示管理人员信息
			// Every tab listener follows the same order: update flag, rebuild the body, then
			// colour the selected label blue and the rest black.
			public void onClick(View v) {
				flag = 0;
				showView(flag);
				AdminTV.setTextColor(Color.parseColor("#0000FF"));  //BLUE
				SystemTV.setTextColor(Color.parseColor("#000000"));  //BLACK
				DeleteTV.setTextColor(Color.parseColor("#000000"));  
				TotalTV.setTextColor(Color.parseColor("#000000"));  
			}
		});
		SystemInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = 1;
				showView(flag);
				AdminTV.setTextColor(Color.parseColor("#000000"));  //BLACK
				SystemTV.setTextColor(Color.parseColor("#0000FF"));  //BLUE
				DeleteTV.setTextColor(Color.parseColor("#000000")); 
				TotalTV.setTextColor(Color.parseColor("#000000"));  
			}
		});
		DeleteInfo.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				flag = 2;
				showView(flag);
				AdminTV.setTextColor(Color.parseColor("#000000"));  //BLACK
				SystemTV.setTextColor(Color.parseColor("#000000"));   //BLACK
				DeleteTV.setTextColor(Color.parseColor("#0000FF")); //BLUE
				TotalTV.setTextColor(Color.parseColor("#000000"));  
			}
		});
		TotalInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = 3;
				showView(flag);
				AdminTV.setTextColor(Color.parseColor("#000000"));  //BLACK
				SystemTV.setTextColor(Color.parseColor("#000000"));   //BLACK
				DeleteTV.setTextColor(Color.parseColor("#000000")); 
				TotalTV.setTextColor(Color.parseColor("#0000FF"));  //BLUE
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app_menu; returning true makes the menu show.
		MenuInflater inflate=new MenuInflater(this);
		inflate.inflate(R.menu.app_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item goes to AppMenu.ShowMenu with this activity, and true is returned
		// whatever the item is.
		AppMenu menu = new AppMenu();
		menu.ShowMenu(this,item);
		return true;
	}
	
}
