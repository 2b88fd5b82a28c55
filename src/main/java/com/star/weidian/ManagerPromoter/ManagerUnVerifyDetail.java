/*
 * Shows one pending store verification to a manager and lets the manager refuse or approve it.
 * onCreate reads the verification and store IDs from the launching Intent, then starts two
 * one-shot worker threads that fetch the picture names plus town ID and the store's detail fields
 * from the server. Each worker hands its result to a main-thread Handler, which fills the image
 * and text views. The Refuse and Agree buttons each start a worker that submits the decision and,
 * on an OK reply, opens the failure-notice or success screen with the store's extras. Workers that
 * show a Toast keep a running Looper, registered in a shared list so onDestroy can quit each of
 * them.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.PromoterOwner.PromoterSearchStore;
import com.star.weidian.R;
import com.star.weidian.WeiDian;
import java.util.ArrayList;
import java.util.List;

public class ManagerUnVerifyDetail extends Activity
{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set once by onDestroy under the loopers lock; after that, keepLooper quits a new worker's
	 * looper instead of storing it, so a worker started after destruction still ends.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker thread right after Looper.prepare, since it stores or quits
	 * Looper.myLooper(). Holding the loopers lock makes it exclusive with onDestroy: either the
	 * looper joins the list before onDestroy's sweep and is quit there, or destroyed is already
	 * true and it is quit here, so the worker's later Looper.loop() returns instead of blocking
	 * forever.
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

	/**
	 * actionThread is overwritten by every Refuse or Agree click, so it refers only to the latest
	 * decision worker; earlier workers keep running on their own.
	 */
	Thread pictureThread,detailThread,actionThread;
	/**
	 * Both handlers are created inside onCreate, so they are bound to the main thread's looper;
	 * that is what lets the workers update views through them.
	 */
	Handler pictureHandler,detailHandler;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.managerpromoter_un_verify_detail);
    	
    	new LoginVerify().ManagerLoginVerify(this);
    	
    	// The six extras are captured as finals by the listeners and workers below: VerifyID keys
    	// the picture query and both decision requests, StoreID keys the detail query, and the
    	// rest are forwarded to the next screens.
    	Bundle b = getIntent().getExtras();
    	final String VerifyID = b.getString("VerifyID");
    	final String StoreID = b.getString("StoreID");
    	final String StoreName = b.getString("StoreName");
    	final String Creator = b.getString("Creator");
    	final String MemberName = b.getString("MemberName");
    	final String MemberID = b.getString("MemberID");
    	
    	/****************************查看商店详情****************************/
    	Button SearchBT = (Button)findViewById(R.id.SearchBT);
    	// Opens the store search screen, passing only the store name and creator.
    	SearchBT.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				Intent intent = new Intent(ManagerUnVerifyDetail.this,PromoterSearchStore.class);
				Bundle b = new Bundle();
				b.putString("StoreName", StoreName);
				b.putString("Creator", Creator);
				intent.putExtras(b);
				startActivity(intent);
			}
    	});
    	//获取当前管理者用户名
    	SharedPreferences adminnamesp = getSharedPreferences("ManagerName",Context.MODE_PRIVATE);
		// Falls back to a single space when no manager name is stored, and that value then goes
		// into the decision request paths.
		final String ManagerName = adminnamesp.getString("ManagerName", " ");
    	
    	final ImageView StoreLicenseiv = (ImageView)findViewById(R.id.StoreLicenseIV);
    	final TextView StoreLicensetv = (TextView)findViewById(R.id.StoreLicenseTV);
    	final ImageView OwnerCertifyiv = (ImageView)findViewById(R.id.OwnerCertifyIV);
    	final TextView OwnerCertifyTV = (TextView)findViewById(R.id.OwnerCertifyTV);
    	// Runs on the main thread with the names fetched by pictureThread. For each picture it
    	// builds a local folder per town under external storage and a GetPicture request path
    	// naming the town folder and the picture name plus .jpg, then asks AsyncImageLoader for
    	// the image.
    	pictureHandler = new Handler()
    	{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);	
		        //异步线程下载图片到本地
		        String TownID = msg.getData().getString("TownID");			        
		        String StoreLicensePath = Environment.getExternalStorageDirectory().getPath() + "/WeiDianPicture/StoreLicense/"+TownID+"/";
		        String StoreLicense = msg.getData().getString("StoreLicense");
				String StoreLicenseurl = "GetPicture/D:\\WeiDianPicture\\StoreLicense\\" + TownID + "\\" + StoreLicense + ".jpg";
				// When this call returns null the logo is shown first; if the callback later
				// delivers a non-null drawable it replaces the logo, so the view may change twice.
				Drawable drawable = new AsyncImageLoader().loadDrawable(StoreLicensePath,StoreLicense,StoreLicenseurl,new AsyncImageLoader.ImageCallback()
			        {
						public void imageCallback(Drawable imageDrawable, String imageUrl)
						{
							if(imageDrawable != null)
							{
								StoreLicenseiv.setImageDrawable(imageDrawable);
							}
						}
			        });
				//缓存和本地都没有该图片时先显示默认图标
				if(drawable==null){
					StoreLicenseiv.setImageResource(R.drawable.weidianlogo);
				}else{
					StoreLicenseiv.setImageDrawable(drawable);
				}
				//显示文字
				StoreLicensetv.setText(StoreLicense);
				
				//店主证明
		        String OwnerCertifyPath = Environment.getExternalStorageDirectory().getPath() + "/WeiDianPicture/OwnerCertify/"+TownID+"/";
		        // The owner certificate repeats the same steps with its own folder; both picture
		        // names end up in text views that the Agree worker reads back to forward them.
		        String OwnerCertify = msg.getData().getString("OwnerCertify");
				String OwnerCertifyurl = "GetPicture/D:\\WeiDianPicture\\OwnerCertify\\" + TownID + "\\" + OwnerCertify + ".jpg";
				Drawable drawable2 = new AsyncImageLoader().loadDrawable(OwnerCertifyPath,OwnerCertify,OwnerCertifyurl,new AsyncImageLoader.ImageCallback()
			        {
						public void imageCallback(Drawable imageDrawable, String imageUrl)
						{
							if(imageDrawable != null)
							{
								OwnerCertifyiv.setImageDrawable(imageDrawable);
							}
						}
			        });
				//缓存和本地都没有该图片时先显示默认图标
				if(drawable2==null){
					OwnerCertifyiv.setImageResource(R.drawable.weidianlogo);
				}else{
					OwnerCertifyiv.setImageDrawable(drawable2);
				}
				//显示文字
				OwnerCertifyTV.setText(OwnerCertify);
			}
    	};
		// One-shot worker: the array from ReturnData is read by position as license picture name,
		// owner certificate picture name and town ID, so it needs at least three entries or
		// indexing throws.
		pictureThread = new Thread(new Runnable()
		{
			public void run()
			{
				// The looper is quit just before Looper.loop below, so the thread ends after its
				// request.
				Looper.prepare();
				//返回图片名字
		        DataReturn datareturn = new DataReturn();
		        String s1 = "ManagerGetVerifyPictureName/" + VerifyID;
		    	String pictureName[]  = datareturn.ReturnData(s1);
		    	
		    	// obtainMessage ties the message to pictureHandler, so sendMessage delivers it to
		    	// the main thread, where the views may be touched.
		    	Message msg = pictureHandler.obtainMessage();
		        Bundle b = new Bundle();
		        b.putString("StoreLicense", pictureName[0]);
		        b.putString("OwnerCertify", pictureName[1]);
		        b.putString("TownID", pictureName[2]);
		        msg.setData(b);
		        pictureHandler.sendMessage(msg);
				
		        Looper.myLooper().quit();
		        Looper.loop();
			}
		});
		pictureThread.start();
    	//详细资料
		final TextView StoreNametv = (TextView)findViewById(R.id.StoreNameTV);
		final TextView SignAddresstv = (TextView)findViewById(R.id.SignAddressTV);
		final TextView RegistAddresstv = (TextView)findViewById(R.id.RegistAddressTV);
		final TextView Membertv = (TextView)findViewById(R.id.MemberTV);
		final TextView Ownertv = (TextView)findViewById(R.id.OwnerTV);
		detailHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				StoreNametv.setText(msg.getData().getString("StoreName"));
				SignAddresstv.setText(msg.getData().getString("SignAddress"));
				RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
				Membertv.setText(msg.getData().getString("MemberName"));
				Ownertv.setText(msg.getData().getString("OwnerName"));
			}
		};
		// Same one-shot pattern as pictureThread; the detail array is read by position, index 0 to
		// 4 as store name, sign address, registered address, member name and owner name.
		detailThread = new Thread(new Runnable()
		{
			public void run()
			{
				Looper.prepare();
				
				DataReturn datareturn = new DataReturn();
				String s = "ManagerGetStoreDetailByStoreID/" + StoreID;
				String detail[] = datareturn.ReturnData(s);
				
				Message msg = detailHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("StoreName", detail[0]);
				b.putString("SignAddress", detail[1]);
				b.putString("RegistAddress", detail[2]);
				b.putString("MemberName", detail[3]);
				b.putString("OwnerName", detail[4]);
				msg.setData(b);
				detailHandler.sendMessage(msg);
				
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		detailThread.start();
		/***********************商店验证**********************/
    	//获取当前管理者ID
    	SharedPreferences memberidsp = getSharedPreferences("ManagerID",Context.MODE_PRIVATE);
		// Like the manager name, defaults to a single space and is sent as the first path segment
		// of both decision requests.
		final String ManagerID = memberidsp.getString("ManagerID", " ");
		//拒绝
    	Button RefustBT = (Button)findViewById(R.id.RefustBT);
    	RefustBT.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				// Each click starts a fresh worker, so repeated clicks send repeated refuse
				// requests.
				actionThread = new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						// Registers this worker's looper right after prepare, before the network
						// wait, so onDestroy can end it even if the screen closes mid-request.
						keepLooper();
						
						DataSubmit datasubmit = new DataSubmit();
				    	// Example: manager ID M1, name mgr and verification V9 give
				    	// ManagerRefustStoreVerify/M1/mgr/V9.
				    	String s1 = "ManagerRefustStoreVerify/" + ManagerID + "/" + ManagerName + "/" + VerifyID;
				    	String result1 = datasubmit.SubmitData(s1);
				    	// Only the exact replies OK and NO are handled; any other reply shows
				    	// nothing and stays on this screen.
				    	if(result1.equals("OK"))
				    	{
			    			// Toast needs a Looper on the calling thread, which is why this worker
			    			// prepared one and loops below.
			    			Toast.makeText(ManagerUnVerifyDetail.this,"修改商店验证为拒绝成功！",Toast.LENGTH_SHORT).show();
			    			Intent intent = new Intent(ManagerUnVerifyDetail.this,ManagerUnVerifyFailure.class);
			    			Bundle b = new Bundle();
			    			b.putString("MemberName", MemberName);
			    			b.putString("StoreID", StoreID);
			    			b.putString("StoreName", StoreName);
			    			b.putString("Creator", Creator);
			    			intent.putExtras(b);
			    			// The failure-notice screen gets the member, store and creator so it
			    			// can build the refusal notice and address it.
			    			startActivity(intent);
				    	}
				    	else if(result1.equals("NO"))
				    	{
				    		Toast.makeText(ManagerUnVerifyDetail.this,"修改商店验证拒绝失败了！",Toast.LENGTH_LONG).show();
				    	}
						
						// Keeps the thread alive so its Toast can be shown; it returns only when
						// onDestroy quits this looper, or at once if keepLooper already quit it.
						Looper.loop();
					}
				});
				actionThread.start();
			}
    	});
    	//同意
    	Button AgreeBT = (Button)findViewById(R.id.AgreeBT);
    	AgreeBT.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				// Same worker shape as the refuse button, but the success screen also receives
				// both picture names and the member ID.
				actionThread = new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						keepLooper();
						
						DataSubmit datasubmit = new DataSubmit();
				    	// Same path shape as the refuse request, with ManagerAgreeStoreVerify as
				    	// the first segment.
				    	String s1 = "ManagerAgreeStoreVerify/" + ManagerID + "/" + ManagerName + "/" + VerifyID;
				    	String result1 = datasubmit.SubmitData(s1);
				    	if(result1.equals("OK"))
				    	{
			    			Toast.makeText(ManagerUnVerifyDetail.this,"修改商店验证为同意成功！",Toast.LENGTH_SHORT).show();
			    			Intent intent = new Intent(ManagerUnVerifyDetail.this,ManagerUnVerifySuccess.class);
			    			Bundle b = new Bundle();
			    			b.putString("MemberName", MemberName);
			    			b.putString("StoreID", StoreID);
			    			b.putString("StoreName", StoreName);
			    			b.putString("Creator", Creator);
			    			// These names are read from the text views filled by pictureHandler;
			    			// if the picture reply has not arrived yet, whatever text the views
			    			// hold at this moment is forwarded.
			    			b.putString("StoreLicense", StoreLicensetv.getText().toString());
			    			b.putString("OwnerCertify", OwnerCertifyTV.getText().toString());
			    			b.putString("MemberID", MemberID);
			    			intent.putExtras(b);
			    			startActivity(intent);
				    	}
				    	else if(result1.equals("NO"))
				    	{
				    		Toast.makeText(ManagerUnVerifyDetail.this,"修改商店验证为同意失败了！",Toast.LENGTH_LONG).show();
				    	}
						
						Looper.loop();
					}
				});
				actionThread.start();
			}
    	});
    }
    /****************************************menu********************************************/
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	MenuInflater menuinflater = new MenuInflater(this);
    	// Inflates the admin menu whose seven sub items are routed in onOptionsItemSelected.
    	menuinflater.inflate(R.menu.admin, menu);
    	return true;
    }
    
    /**
     * Returns true for every item, handled or not, so the menu event is always reported as
     * consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	if(item.getItemId() == R.id.sub_item1)
    	{
    		//管理中心
    		Intent intent = new Intent(this,ManagerManagerCenter.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item2)
    	{
    		//人员信息
    		Intent intent = new Intent(this,ManagerManagerInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item3)
    	{
    		//信息审核
    		Intent intent = new Intent(this,ManagerVerifyInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item4)
    	{
    		//信息删除
    		Intent intent = new Intent(this,ManagerDeleteInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item5)
    	{
    		//统计信息
    		Intent intent = new Intent(this,ManagerTotalInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item6)
    	{
    		//首页
    		new AlertDialog.Builder(this).setTitle("返回首页")
    			.setMessage("确定要返回首页吗？")
    			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int which)
    				{
    					// Only the positive button acts; it starts the home screen without
    					// finishing this one.
    					Intent intent = new Intent(getApplicationContext(), WeiDian.class);
			    		startActivity(intent);
    				}
    			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int which)
    				{
    					//关闭对话框，什么都不做
    				}
    			}).show();
    	}
    	else if(item.getItemId() == R.id.sub_item7)
    	{
    		//退出
    		new AlertDialog.Builder(this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//回到桌面并结束进程
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// Brings the launcher forward before System.exit(0) ends the whole process,
					// including any worker threads still looping.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);		
					System.exit(0);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//关闭对话框，回到原来的Activity
				}
			}).show();
    	}
    	return true;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed and quitting the stored loopers in one locked block means no worker
		// can register between the two steps and be missed; quitting makes each worker's
		// Looper.loop() return so its thread ends.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
