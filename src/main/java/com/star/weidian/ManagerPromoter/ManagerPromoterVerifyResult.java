/*
 * Shows how many store verifications a promoter has. A worker checks the saved manager name,
 * queries the server with the PromoterName extra and sends the first reply value to a main-thread
 * Handler, which writes it into a TextView. The worker prepares a Looper so it can show a Toast,
 * registers it through keepLooper, and waits in Looper.loop() until onDestroy quits it.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.ManagerAccess;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;
import java.util.ArrayList;
import java.util.List;

public class ManagerPromoterVerifyResult extends Activity
{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Read and written only under the loopers lock; once it is true, new loopers are quit instead
	 * of kept.
	 */
	private boolean destroyed;

	/**
	 * Call it on the worker after Looper.prepare(); quitting before loop() makes that loop()
	 * return at once.
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	Thread thread;
	/**
	 * Built in onCreate on the main thread, so setText in handleMessage runs on the UI thread.
	 */
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_promoter_verify_result);
		new LoginVerify().ManagerLoginVerify(this);
		
		// getExtras() must not be null here, so the starting intent has to carry the PromoterName
		// extra.
		Bundle bundle=this.getIntent().getExtras();
		final String PromoterName=bundle.getString("PromoterName");
		
		final TextView Counttv=(TextView) findViewById(R.id.VerifyCountTV);
		//把地推认证实体店数量显示到页面
		handler=new Handler(){
		    //消息处理
			@Override
			public void handleMessage(Message msg){
		     	super.handleMessage(msg);
		     	//获取地推认证实体店数量结果
		     	String VerifyCount=msg.getData().getString("VerifyCount");
		     	//把结果显示在页面中
		     	Counttv.setText(VerifyCount);
			}
		};
		//在子线程中执行该方法，返回地推认证实体店数量
		final GetNetState gns=new GetNetState();
		// Without a connection no worker starts and a Toast is shown; the count keeps its layout
		// text.
		if (gns.IsConnected(ManagerPromoterVerifyResult.this)==true)
		{
			thread=new Thread(new Runnable()
			{
				@Override
				public void run()
				{
				    // A prepared Looper lets this worker show a Toast, and keepLooper needs it to
				    // exist.
				    Looper.prepare();
				    keepLooper();
				    SharedPreferences sp=getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
				    // The default here is a single space, and it is passed to ManagerAccessByName
				    // unchanged.
				    String ManagerName=sp.getString("ManagerName", " ");
				    ManagerAccess ma=new ManagerAccess();
					Boolean b=ma.ManagerAccessByName(ManagerName);
					if(b==true)
					{
						//获取地推认证实体店数量结果
						DataReturn dr=new DataReturn();
						// Only the first element is used, so the reply must contain at least one.
						String[] str=dr.ReturnData("PromoterGetMyVerifyResult/"+PromoterName);
						//把要显示的值与Handler绑定
						Message message = handler.obtainMessage();
						Bundle bundle=new Bundle();
						bundle.putString("VerifyCount", str[0]);
						message.setData(bundle);
						// Delivered to handler on the main thread; the worker then blocks in
						// Looper.loop().
						handler.sendMessage(message);
					}else
					{
						Toast.makeText(ManagerPromoterVerifyResult.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
					}
				    // loop() blocks until onDestroy quits this looper.
				    Looper.loop();
				}
			});
			//开始执行子线程
			thread.start();		
		}else
		{
			Toast.makeText(ManagerPromoterVerifyResult.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater=new MenuInflater(this);
		// Same admin menu as the other manager screens; returning true shows it.
		inflater.inflate(R.menu.admin, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Five items open screens directly, and two ask for confirmation first; every item returns
		// true.
		if(item.getItemId()==R.id.sub_item1)
		{
			Intent intent=new Intent(ManagerPromoterVerifyResult.this,ManagerManagerCenter.class);
    		startActivity(intent);	
		}else if(item.getItemId()==R.id.sub_item2)
		{
			Intent intent=new Intent(ManagerPromoterVerifyResult.this,ManagerManagerInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item3) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyResult.this,ManagerVerifyInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item4) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyResult.this,ManagerDeleteInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item5) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyResult.this,ManagerTotalInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item6) 
		{
			 new AlertDialog.Builder(this).setTitle("返回首页").setMessage("确定要返回首页吗？")
	    		.setPositiveButton("确定", new DialogInterface.OnClickListener()
	       			{
	            		@Override
						public void onClick(DialogInterface dialog, int which) 
						{
	            			Intent intent=new Intent(ManagerPromoterVerifyResult.this.getApplicationContext(),WeiDian.class);
		    				startActivity(intent);
	        			}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
	            		@Override
						public void onClick(DialogInterface dialog, int which) {
	            			return;
	            		}
					}).show();
		} else if (item.getItemId()==R.id.sub_item7) 
		{
			new AlertDialog.Builder(this).setTitle("退出系统").setMessage("真的要退出系统吗？")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener()
       			{
            		@Override
					public void onClick(DialogInterface dialog, int which) 
					{
	                		// Goes to the home screen and then ends the process with
	                		// System.exit(0).
	                		Intent intent = new Intent(Intent.ACTION_MAIN);
	         			intent.addCategory(Intent.CATEGORY_HOME);
	         			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         			startActivity(intent);   
	         			System.exit(0);
        			}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
            		@Override
					public void onClick(DialogInterface dialog, int which) {
            			return;
            		}
				}).show();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			// Same lock as keepLooper, so the worker is either quit here or quits itself on
			// registering.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
