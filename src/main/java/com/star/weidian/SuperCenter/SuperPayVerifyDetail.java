/*
 * Shows one pending store verification to the super administrator and lets them agree to it or
 * refuse it. onCreate reads the verification and store identifiers from the launching Intent and
 * starts two worker threads. One fetches the picture names and member ID, and the other fetches
 * the store's text details; each hands its results to a main-thread Handler inside a Bundle. The
 * agree and refuse buttons each submit the decision on a new worker thread and, on "OK", open the
 * success or failure screen with the store data. Workers that show a Toast keep their Looper
 * running and register it so that onDestroy can stop them.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.PromoterOwner.PromoterSearchStore;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class SuperPayVerifyDetail extends Activity{
	
	/**
	 * Holds the latest decision worker; each agree or refuse click replaces it with a new thread.
	 */
	Thread thread;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may update the
	 * picture views.
	 */
	Handler pictureHandler;
	/**
	 * The agree worker also joins this thread, so that MemberID is assigned before it is
	 * forwarded.
	 */
	Thread pictureThread;
	Handler infoHandler;
	Thread infoThread;
	String MemberID;  // the verifying member, handed on to SuperPayVerifySuccess
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only by onDestroy, under the loopers lock; after that, keepLooper quits new loopers
	 * instead of storing them.
	 */
	private boolean destroyed;
	
	/**
	 * Must be called from a worker after Looper.prepare(). Holding the lock makes the
	 * check-and-add atomic with onDestroy. A worker that registers after destruction sees
	 * destroyed and quits at once, so its later Looper.loop() returns instead of blocking.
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
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_pay_verify_detail);
        
      //获取发送过来的Intent对象
      	Intent intent = getIntent();
      	//根据对应的key得到传递过来并存入到Bundle中
      	Bundle bundle = intent.getExtras();
      	// VerifyID keys the picture query and both decision requests; StoreID keys the detail
      	// query.
      	final String VerifyID = bundle.getString("VerifyID");
      	final String StoreID = bundle.getString("StoreID");
      	final String StoreName = bundle.getString("StoreName");
      	final String Creator = bundle.getString("Creator");
      	final String MemberName = bundle.getString("MemberName");
      	final String TownID = bundle.getString("TownID");
      	
        Button SearchBT = (Button)findViewById(R.id.SearchBT);        
        // The search screen gets the name, creator and town from the Intent, not the details
        // fetched by infoThread.
        SearchBT.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(SuperPayVerifyDetail.this, PromoterSearchStore.class);
				Bundle b = new Bundle();
				b.putString("StoreName",StoreName);
				b.putString("Creator",Creator);
				b.putString("TownID",TownID);
				intent.putExtras(b);
				startActivity(intent);
			}        	
        });
        
        //实例化这个SharedPreferences对象
    	SharedPreferences prefs = getSharedPreferences("SuperName", Activity.MODE_PRIVATE);
    	// A missing name falls back to a single space, and that value then goes into the decision
    	// request paths.
    	final String AdminName = prefs.getString("SuperName", " ");   
        
        ImageView StoreLicenseiv = (ImageView) findViewById(R.id.StoreLicenseIV);
        final TextView StoreLicensetv = (TextView) findViewById(R.id.StoreLicenseTV);
        final ImageView OwnerCertifyiv = (ImageView) findViewById(R.id.OwnerCertifyIV);
        final TextView ownerCertifyText =(TextView) findViewById(R.id.OwnerCertifyTV);
        pictureHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// TownID selects both the local directory and the server-side folder for each
				// picture.
				String TownID = msg.getData().getString("TownID");
				String path = Environment.getExternalStorageDirectory().getPath() + "/WeiDianPicture/StoreLicense/" + TownID + "/";
				String imageUrl = msg.getData().getString("StoreLicense");
				// The server-side request path is the picture name plus .jpg, under the town
				// folder, built with backslashes; the local path above is passed alongside it.
				String relativePath = "GetPicture/D:\\WeiDianPicture\\StoreLicense\\" + TownID + "\\" + imageUrl + ".jpg";
				 
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				// A non-null return is shown at once. Otherwise the app logo is shown, and the
				// callback replaces it if it later delivers a non-null drawable.
				Drawable drawable = asyncImageLoader.loadDrawable(path, imageUrl,relativePath,
						 new AsyncImageLoader.ImageCallback(){
							@Override
							public void imageCallback(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null){
			        	        	StoreLicenseiv.setImageDrawable(imageDrawable);
			        	         }
								
			        		}
				});
				
	            if(drawable == null)
	            {
	            	StoreLicenseiv.setImageResource(R.drawable.weidianlogo);
	            }
	            else
	            {
	            	StoreLicenseiv.setImageDrawable(drawable);
	            }	
	            
	            // The agree worker reads this label back and forwards it as StoreLicense, so it
	            // holds the raw picture name.
	            StoreLicensetv.setText(imageUrl);
	            
	            String ownerpath = Environment.getExternalStorageDirectory().getPath() + "/WeiDianPicture/OwnerCertify/" + TownID + "/";
				String ownerimageUrl = msg.getData().getString("OwnerCertify");
				String ownerrelativePath = "GetPicture/D:\\WeiDianPicture\\OwnerCertify\\" + TownID + "\\" + ownerimageUrl + ".jpg";

				AsyncImageLoader ownerasyncImageLoader = new AsyncImageLoader();
				Drawable ownerdrawable = ownerasyncImageLoader.loadDrawable(ownerpath, ownerimageUrl,ownerrelativePath,
						 new AsyncImageLoader.ImageCallback(){
							@Override
							public void imageCallback(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null){
									OwnerCertifyiv.setImageDrawable(imageDrawable);
			        	         }
								
			        		}
			
				});

				if(ownerdrawable == null)
				{
					OwnerCertifyiv.setImageResource(R.drawable.weidianlogo);
				}
				else
				{
					OwnerCertifyiv.setImageDrawable(ownerdrawable);
				}	
				
				// Forwarded by the agree worker as OwnerCertify, in the same way as the licence
				// label.
				ownerCertifyText.setText(ownerimageUrl);
			}        	
        };
        
    	pictureThread = new Thread(new Runnable(){
    		public void run()
    		{
    	      	// The thread is prepared only so it has a Looper. Quitting that Looper before
    	      	// loop() makes loop() return immediately, so the thread ends right after posting.
    	      	Looper.prepare();

    	      	// The reply is positional: 0 is the licence picture name, 1 the owner certificate
    	      	// name, 2 the town ID and 3 the member ID. A reply with fewer than four entries
    	      	// throws ArrayIndexOutOfBoundsException on this thread.
    	      	String[] PictureName =  new DataReturn().ReturnData("AdminGetVerifyPictureName/" + VerifyID);
    	      	
    	      	Message msg = pictureHandler.obtainMessage();
    	      	Bundle b = new Bundle();
    	      	b.putString("StoreLicense",PictureName[0]);
    	      	b.putString("OwnerCertify",PictureName[1]);
    	      	b.putString("TownID",PictureName[2]);
    	      	// MemberID is written here on the worker, not through the Handler; the agree
    	      	// worker reads it only after joining this thread.
    	      	MemberID = PictureName[3];
    	      	msg.setData(b);
    	      	pictureHandler.sendMessage(msg);
    	      	Looper.myLooper().quit();
    	      	
              	Looper.loop(); 
    		}
    	});
    	pictureThread.start();
    	
    	
    	final TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
        final TextView SignAddresstv = (TextView) findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv = (TextView) findViewById(R.id.RegistAddressTV);
        final TextView Membertv = (TextView) findViewById(R.id.MemberTV);
        final TextView Ownertv = (TextView) findViewById(R.id.OwnerTV);
    	
        infoHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					
				StoreNametv.setText(msg.getData().getString("StoreName"));
	        	SignAddresstv.setText(msg.getData().getString("SignAddress"));
	        	RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
	        	Membertv.setText(msg.getData().getString("MemberName"));
	        	Ownertv.setText(msg.getData().getString("OwnerName"));
			}
        };
        
    	infoThread = new Thread(new Runnable(){
    		public void run()
    		{
    	      	Looper.prepare();

    	      	// The reply is positional: store name, sign address, registered address, member
    	      	// name and owner name.
    	      	String[] DetailInfo =  new DataReturn().ReturnData("AdminGetStoreDetailByStoreID/" + StoreID);
    	      	
    	      	Message msg = infoHandler.obtainMessage();
    	      	Bundle b = new Bundle();
    	      	b.putString("StoreName",DetailInfo[0]);
    	      	b.putString("SignAddress",DetailInfo[1]);
    	      	b.putString("RegistAddress",DetailInfo[2]);
    	      	b.putString("MemberName",DetailInfo[3]);
    	      	b.putString("OwnerName",DetailInfo[4]);
    	      	msg.setData(b);
    	      	infoHandler.sendMessage(msg);    	      	
    	      	Looper.myLooper().quit();

              	Looper.loop(); 
    		}
    	});
    	infoThread.start();
    	
    	
    	//实例化这个SharedPreferences对象
      	SharedPreferences idPrefs= getSharedPreferences("SuperID",Activity.MODE_PRIVATE);
      	final String AdminID =idPrefs.getString("SuperID", " ");
//=========================后台拒绝商店验证申请按钮事件=====================        
        Button refustBT = (Button)findViewById(R.id.RefustBT);        
        refustBT.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				thread = new Thread(new Runnable(){
					public void run()
					{
						// This Looper keeps running after the request so that the Toast created on
						// this thread can show; keepLooper lets onDestroy stop it.
						Looper.prepare();
						keepLooper();
				      	
				      	String str = new DataSubmit().SubmitData("AdminRefustStoreVerify"+"/"+AdminID+"/"+AdminName+"/"+VerifyID );
				      	// A reply other than OK or NO gives no feedback, and the worker still
				      	// waits in Looper.loop() until the screen is destroyed.
				      	if (str.equals("OK"))
				      	{			
				      		Toast.makeText(SuperPayVerifyDetail.this, "修改商店验证为拒绝成功！", Toast.LENGTH_SHORT).show();
				      		// The failure screen receives both the member name and the creator,
				      		// and it sends the notice to each of them.
				      		Intent intent = new Intent(SuperPayVerifyDetail.this,SuperPayVerifyFailure.class);
			      			Bundle b=new Bundle();
			      			b.putString("MemberName", MemberName);
			      			b.putString("StoreID", StoreID);
			      			b.putString("StoreName", StoreName);
			      			b.putString("Creator", Creator);
							intent.putExtras(b);
			      			startActivity(intent);	
				      	}
				      	else if (str.equals("NO"))
				      	{
				      		Toast.makeText(SuperPayVerifyDetail.this, "修改商店验证拒绝失败了！", Toast.LENGTH_LONG).show();
				      	}
				      	
	    				// Blocks until onDestroy, or keepLooper after destruction, quits this
	    				// Looper.
	    				Looper.loop(); 
					}
				});
		        thread.start();	
			}        	
        });
//=========================同意商店验证申请按钮事件=====================        
        Button AgreeBT = (Button)findViewById(R.id.AgreeBT);        
        AgreeBT.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				thread = new Thread(new Runnable(){
					public void run()
					{
						Looper.prepare();
						keepLooper();
				      	
				      	String str = new DataSubmit().SubmitData("AdminAgreeStoreVerify"+"/"+AdminID+"/"+AdminName+"/"+VerifyID);
				      	if (str.equals("OK"))
				      	{
				      		Toast.makeText(SuperPayVerifyDetail.this, "修改商店验证为同意成功！", Toast.LENGTH_SHORT).show();
				      		Intent intent = new Intent(SuperPayVerifyDetail.this,SuperPayVerifySuccess.class);
			      			Bundle b=new Bundle();
			      			b.putString("MemberName", MemberName);
			      			b.putString("StoreID", StoreID);
			      			b.putString("StoreName", StoreName);
			      			b.putString("Creator", Creator);
			      			b.putString("StoreLicense", StoreLicensetv.getText().toString());
			      			b.putString("OwnerCertify", ownerCertifyText.getText().toString());
			      			// Waits for the picture worker, which ends right after assigning
			      			// MemberID. The join also makes that write visible to this thread.
			      			try { pictureThread.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			      			b.putString("MemberID", MemberID);
							intent.putExtras(b);
			      			startActivity(intent);
				      	}
				      	else if (str.equals("NO"))
				      	{
				      		Toast.makeText(SuperPayVerifyDetail.this, "修改商店验证为同意失败了！", Toast.LENGTH_LONG).show();
				      	}
				      	
	    				Looper.loop(); 
					}
				});
		        thread.start();	
			}        	
        });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quits every registered worker Looper, so that their loop() calls return and the threads
		// end. Setting destroyed under the same lock covers workers that register afterwards.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
	
	/**
	 * Inflates R.menu.admin; returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.admin, menu);
		return true;
		
	}
	/**
	 * sub_item1 opens manager info directly. sub_item2 and sub_item3 first ask for confirmation:
	 * one returns to member login, and the other leaves by starting the home screen and then
	 * calling System.exit(0). Every item is reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId()==R.id.sub_item1){
			SuperPayVerifyDetail.this.startActivity(new Intent(SuperPayVerifyDetail.this,com.star.weidian.ManagerInfo.ManagerManagerInfo.class));
		}
		else   if (item.getItemId()==R.id.sub_item2){
			
			new AlertDialog.Builder(SuperPayVerifyDetail.this)
			.setTitle("返回登录")
			.setMessage("确定要返回登录吗？")
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent(getApplicationContext(),com.star.weidian.Login.MemberLogin.class);
					startActivity(intent);
				}
				
			})
			.setNegativeButton("取消",new  DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					
					
				}
				
			})
			.show();
		}
		else   if (item.getItemId()==R.id.sub_item3){
			
			new AlertDialog.Builder(SuperPayVerifyDetail.this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					
					Intent i = new Intent(Intent.ACTION_MAIN);
		            i.addCategory(Intent.CATEGORY_HOME);
		            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(i);
		            System.exit(0);	
				}
				
			})
			.setNegativeButton("取消",new  DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					
					
				}
				
			})
			.show();
		}
		return true;
		}
}
