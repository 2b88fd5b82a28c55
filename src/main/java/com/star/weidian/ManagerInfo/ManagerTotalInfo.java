/*
 * Shows the manager summary layout after a login check and provides an options menu whose items
 * open other manager screens. Items 1 to 5 each start a fixed activity, and item 5 starts a fresh
 * copy of this same screen. Items 6 and 7 ask for confirmation first, then either go to the app's
 * main activity or leave the app, and cancelling either dialog does nothing.
 */
package com.star.weidian.ManagerInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.ManagerPromoter.ManagerVerifyInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class ManagerTotalInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerinfo_total_info);
		LoginVerify LV=new LoginVerify();
		LV.ManagerLoginVerify(ManagerTotalInfo.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		    // The menu comes from the admin resource, and returning true makes it shown.
		    inflater.inflate(R.menu.admin, menu);  
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every branch, and any id not matched here, ends by returning true, so each selection is
		// reported as handled.
		if (item.getItemId() == R.id.sub_item1)
	{ 
		Intent intent=new Intent(ManagerTotalInfo.this,ManagerManagerCenter.class);
		startActivity(intent);
	} 
	else if (item.getItemId() == R.id.sub_item2)
	{ 
		Intent intent=new Intent(ManagerTotalInfo.this,ManagerManagerInfo.class);
		startActivity(intent);
	} 
	else if (item.getItemId() == R.id.sub_item3)
	{ 
		Intent intent=new Intent(ManagerTotalInfo.this,ManagerVerifyInfo.class);
		startActivity(intent);
	} 
	else if (item.getItemId() == R.id.sub_item4)
	{ 
		Intent intent=new Intent(ManagerTotalInfo.this,ManagerDeleteInfo.class);
		startActivity(intent);
	} 
	else if (item.getItemId() == R.id.sub_item5)
	{ 
		Intent intent=new Intent(ManagerTotalInfo.this,ManagerTotalInfo.class);
		startActivity(intent);
	} 
	else if (item.getItemId() == R.id.sub_item6)
	{
		// The main activity opens only after the positive button is pressed.
		AlertDialog.Builder TuiChu = new AlertDialog.Builder(ManagerTotalInfo.this);
        TuiChu.setTitle("返回首页");
        TuiChu.setMessage("确定要返回首页吗？");
        TuiChu.setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent=new Intent(getApplicationContext(), WeiDian.class);
						startActivity(intent);
					}
				});
        TuiChu.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
        TuiChu.show();
	} 
	else if (item.getItemId() == R.id.sub_item7)
	{ 
		AlertDialog.Builder TuiChu = new AlertDialog.Builder(ManagerTotalInfo.this);
        TuiChu.setTitle("退出系统");
        TuiChu.setMessage("真的要退出系统吗？");
        TuiChu.setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Brings up the device home screen, then System.exit(0) ends the whole
						// process, not just this activity.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						System.exit(0);
					}
				});
        TuiChu.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
        TuiChu.show();

	} 
	return true;
	}
	
}
