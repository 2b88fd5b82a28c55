/*
 * Shows one store verification in detail to a logged-in manager. Two worker threads each check the
 * saved manager name with ManagerAccess, query the server through DataReturn and send the reply to
 * a main-thread Handler: thread1 and handler1 load the licence and owner ID photos, and thread2
 * and handler2 fill the store's text fields. The VerifyID and StoreID extras read here are the
 * ones ManagerPromoterVerifyList puts into the intent when a row is tapped. Each worker prepares
 * its own Looper so it can show a Toast, registers it through keepLooper, and stays in
 * Looper.loop() until onDestroy quits every registered looper.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AsyncImageLoader;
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

public class ManagerPromoterVerifyDetail extends Activity
{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only in onDestroy and read under the loopers lock, so a worker that registers after
	 * destruction quits at once instead of joining a list that will not be cleared again.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker right after Looper.prepare(), because it uses Looper.myLooper();
	 * quitting before loop() starts makes that later loop() return at once, so the thread ends.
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
	 * thread1 fetches the photo names and thread2 the store details; handler1 and handler2 receive
	 * their replies on the main thread.
	 */
	Thread thread1,thread2;
	Thread thread;
	Handler handler1,handler2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_promoter_verify_detail);
		new LoginVerify().ManagerLoginVerify(this);
		
		Bundle bundle=this.getIntent().getExtras();
		// Both extras come from the list screen's row click and are captured by the worker
		// Runnables below.
		final String VerifyID=bundle.getString("VerifyID");
		String StoreID=bundle.getString("StoreID");
		
		final ImageView StoreLicenseiv=(ImageView) findViewById(R.id.StoreLicenseIV);
		final ImageView OwnerCertifyiv=(ImageView) findViewById(R.id.OwnerCertifyIV);
		
		//把实体店图片的相关信息显示到页面
		handler1=new Handler()
		{
		    //消息处理
			@Override
			public void handleMessage(Message msg)
			{
		     	// Runs on the main thread because the Handler was built there without a Looper
		     	// argument, so the ImageViews can be changed safely; it expects TownID,
		     	// StoreLicense and OwnerCertify in the message data.
		     	super.handleMessage(msg);
		     	//获取实体店地区号
		     	String TownID=msg.getData().getString("TownID");
		     	//获取实体店营业执照图片的相关信息
		     	String StoreLicensePhoto=msg.getData().getString("StoreLicense");
		     	// The remote path is built from the town and the photo name, so TownID 12 and
		     	// photo a1 end in StoreLicense\12\a1.jpg; the local folder on the next line uses
		     	// the same StoreLicense/12/ layout under external storage.
		     	String StoreLicenseLoadURL="GetPicture/D:\\WeiDianPicture\\StoreLicense\\"+TownID+"\\"+StoreLicensePhoto+".jpg";
		     	//显示营业执照图片
		     	//去缓存找,再调用获取图片的JavaBean
		     	AsyncImageLoader StoreLicenseiasy=new AsyncImageLoader();
		     	String path=Environment.getExternalStorageDirectory().getPath()+"/WeiDianPicture/StoreLicense/"+TownID+"/";
		     	Drawable StoreLicensed = StoreLicenseiasy.loadDrawable(path, StoreLicensePhoto, StoreLicenseLoadURL, new AsyncImageLoader.ImageCallback()
				{
		     		//图片等待显示时调用
					@Override
					public void imageCallback(Drawable imageDrawable, String imageUrl)
					{
						//如果图片不为空
						if (imageDrawable!=null)
						{
							//显示图片
					    	StoreLicenseiv.setImageDrawable(imageDrawable);
						}
					}
				});
				// A non-null return is shown right away; on null the launcher icon is set as a
				// placeholder, which the callback above replaces if it later gets a non-null
				// drawable.
				if(StoreLicensed==null)
				{
					StoreLicenseiv.setImageResource(R.drawable.ic_launcher);
				}else
				{
					StoreLicenseiv.setImageDrawable(StoreLicensed);
				}
				
				//获取实体店负责人身份证图片的相关信息
		     	String OwnerCertifyPhoto=msg.getData().getString("OwnerCertify");
		     	// Same scheme as the licence photo, but under the OwnerCertify folder with the
		     	// same TownID.
		     	String OwnerCertifyLoadURL="GetPicture/D:\\WeiDianPicture\\OwnerCertify\\"+TownID+"\\"+OwnerCertifyPhoto+".jpg";
		     	//显示负责人身份证图片
		     	//去缓存找,再调用获取图片的JavaBean
		     	AsyncImageLoader OwnerCertifyiasy=new AsyncImageLoader();
		     	String path1=Environment.getExternalStorageDirectory().getPath()+"/WeiDianPicture/OwnerCertify/"+TownID+"/";
		     	Drawable OwnerCertifyd = OwnerCertifyiasy.loadDrawable(path1, OwnerCertifyPhoto, OwnerCertifyLoadURL, new AsyncImageLoader.ImageCallback()
				{
		     		//图片等待显示时调用
					@Override
					public void imageCallback(Drawable imageDrawable, String imageUrl)
					{
						//如果图片不为空
						if (imageDrawable!=null)
						{
							//显示图片
					    	OwnerCertifyiv.setImageDrawable(imageDrawable);
						}
					}
				});
				// Same placeholder rule as the licence image.
				if(OwnerCertifyd==null)
				{
					OwnerCertifyiv.setImageResource(R.drawable.ic_launcher);
				}else
				{
					OwnerCertifyiv.setImageDrawable(OwnerCertifyd);
				}
			}
		};

		//在子线程中执行该方法，返回图片名字
		SharedPreferences sp=getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
		// Empty string when no name was saved; it is passed to ManagerAccessByName unchanged and
		// is final so both workers can capture it.
		final String ManagerName=sp.getString("ManagerName", "");
		final GetNetState gns=new GetNetState();
		// Checked again before each worker; with no connection no thread starts, a Toast is shown
		// on the main thread, and the views keep their layout contents.
		if (gns.IsConnected(ManagerPromoterVerifyDetail.this)==true)
		{
			thread1=new Thread(new Runnable()
			{
				@Override
				public void run()
				{
				    // Toast.makeText on this worker needs a prepared Looper, and keepLooper must
				    // follow prepare so that myLooper() is not null.
				    Looper.prepare();
				    keepLooper();
				    ManagerAccess ma=new ManagerAccess();
					// b==true unboxes the Boolean; when access is refused the query is skipped and
					// the Toast is shown from this worker's Looper.
					Boolean b=ma.ManagerAccessByName(ManagerName);
					if(b==true)
					{
						DataReturn dr=new DataReturn();
						// The reply must have at least three elements, in this order: licence
						// photo name, owner ID photo name, town ID. The Bundle keys below must
						// match the ones handler1 reads.
						String[] str=dr.ReturnData("ManagerGetVerifyPictureName/"+VerifyID);
						//把要显示的值与Handler绑定
						Message message=handler1.obtainMessage();
						Bundle bundle=new Bundle();
						bundle.putString("StoreLicense", str[0]);
						bundle.putString("OwnerCertify", str[1]);
						bundle.putString("TownID", str[2]);
						message.setData(bundle);
						// Goes to handler1 on the main thread; afterwards the worker falls through
						// to Looper.loop().
						handler1.sendMessage(message);
					}else
					{
						Toast.makeText(ManagerPromoterVerifyDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
					}
				    // loop() blocks until onDestroy quits this looper.
				    Looper.loop();
				}
			});
			//开始执行子线程
			thread1.start();		
		}else
		{
			Toast.makeText(ManagerPromoterVerifyDetail.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
		}
		
		
		
		//把实体店的相关信息显示到页面
		final TextView StoreNametv=(TextView) findViewById(R.id.StoreNameTV);
		final TextView SignAddresstv=(TextView) findViewById(R.id.SignAddressTV);
		final TextView RegistAddresstv=(TextView) findViewById(R.id.RegistAddressTV);
		final TextView Membertv=(TextView) findViewById(R.id.MemberTV);
		final TextView Ownertv=(TextView) findViewById(R.id.OwnerTV);
		handler2=new Handler(){
		    //消息处理
			@Override
			public void handleMessage(Message msg){
		     	// Copies the five values into the TextViews on the main thread; any key missing
		     	// from the Bundle comes back as null.
		     	super.handleMessage(msg);
		     	//获取实体店名
		     	String StoreName=msg.getData().getString("StoreName");
		     	//获取实体店注册地址
		     	String RegistAddress=msg.getData().getString("RegistAddress");;
		     	//获取所属市场名
		     	String SignAddress=msg.getData().getString("SignAddress");
		     	//获取地推人名
		     	String MemberName=msg.getData().getString("MemberName");
		     	//获取负责人名字
		     	String OwnerName=msg.getData().getString("OwnerName");
		     	
		     	StoreNametv.setText(StoreName);
		     	RegistAddresstv.setText(RegistAddress);
		     	SignAddresstv.setText(SignAddress);
		     	Membertv.setText(MemberName);
		     	Ownertv.setText(OwnerName);
			}
		};
		//在子线程中执行该方法，返回实体店的基本信息
		if (gns.IsConnected(ManagerPromoterVerifyDetail.this)==true)
		{
			thread2=new Thread(new Runnable()
			{
				@Override
				public void run()
				{
				    Looper.prepare();
				    keepLooper();
				    ManagerAccess ma=new ManagerAccess();
					Boolean b=ma.ManagerAccessByName(ManagerName);
					if(b==true)
					{
						DataReturn dr=new DataReturn();
						// The reply positions are fixed: 0 store name, 1 SignAddress, 2
						// RegistAddress, 3 member name, 4 owner name, so at least five elements
						// are required and each key must stay paired with its index.
						String[] str=dr.ReturnData("ManagerGetStoreDetailByStoreID/"+StoreID);
						//把要显示的值与Handler绑定
						Message message = handler2.obtainMessage();
						Bundle bundle=new Bundle();
						bundle.putString("StoreName", str[0]);
						bundle.putString("SignAddress", str[1]);
						bundle.putString("RegistAddress", str[2]);
						bundle.putString("MemberName", str[3]);
						bundle.putString("OwnerName", str[4]);
						message.setData(bundle);
						handler2.sendMessage(message);
					}else
					{
						Toast.makeText(ManagerPromoterVerifyDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
					}
				    // Keeps this worker alive, like thread1, until onDestroy quits its looper.
				    Looper.loop();
				}
			});
			//开始执行子线程
			thread2.start();		
		}else
		{
			Toast.makeText(ManagerPromoterVerifyDetail.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater=new MenuInflater(this);
		// The same admin menu is used by every manager screen; returning true lets it be shown.
		inflater.inflate(R.menu.admin, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// sub_item1 to sub_item5 each open a screen with a plain intent, while sub_item6 and
		// sub_item7 ask for confirmation first; the method returns true for every item, matched or
		// not.
		if(item.getItemId()==R.id.sub_item1)
		{
			Intent intent=new Intent(ManagerPromoterVerifyDetail.this,ManagerManagerCenter.class);
    		startActivity(intent);	
		}else if(item.getItemId()==R.id.sub_item2)
		{
			Intent intent=new Intent(ManagerPromoterVerifyDetail.this,ManagerManagerInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item3) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyDetail.this,ManagerVerifyInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item4) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyDetail.this,ManagerDeleteInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item5) 
		{
			Intent intent=new Intent(ManagerPromoterVerifyDetail.this,ManagerTotalInfo.class);
    		startActivity(intent);
		} else if (item.getItemId()==R.id.sub_item6) 
		{
			 new AlertDialog.Builder(this).setTitle("返回首页").setMessage("确定要返回首页吗？")
	    		.setPositiveButton("确定", new DialogInterface.OnClickListener()
	       			{
	            		@Override
						public void onClick(DialogInterface dialog, int which) 
						{
	            			// Uses the application context to open WeiDian; the negative button
	            			// only closes the dialog.
	            			Intent intent=new Intent(ManagerPromoterVerifyDetail.this.getApplicationContext(),WeiDian.class);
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
	                		// Sends the user to the home screen and then ends the whole process
	                		// with System.exit(0), which also stops any worker threads still
	                		// looping.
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
			// Setting the flag and quitting under the same lock as keepLooper means each worker is
			// either quit here or quits itself when it registers later; quit() makes its
			// Looper.loop() return so the thread can end.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
