/*
 * Shows the pictures and store details for one VerifyID and StoreID pair, both taken from the
 * launching intent. onCreate creates two main-thread handlers and then starts two worker threads.
 * Each worker checks the saved manager name with ManagerAccess, fetches a string array through
 * DataReturn and sends it in a Bundle to its handler, which fills the views. Each worker then runs
 * a Looper that it records in a field. onDestroy sets destroyed and quits both loopers so the
 * threads can end. The options menu opens other manager screens, returns to the home screen or
 * ends the app.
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

public class ManagerLocalVerifyDetail extends Activity {

	/**
	 * Both handlers are created in onCreate on the main thread, so their handleMessage runs there
	 * and may touch views; the worker threads only send them messages.
	 */
	Handler storeImageHandler;
	
	Handler storeDetailHandler;
	
	Thread imageThread;
	
	Thread detailThread;
	
	/**
	 * Loopers of the two worker threads, set from those threads and read by onDestroy on the main
	 * thread; volatile makes each write visible there. They stay null until a worker has called
	 * Looper.prepare.
	 */
	volatile Looper imageLooper;
	
	volatile Looper detailLooper;
	
	/**
	 * Set by onDestroy; a worker that prepares its Looper after this quits it at once, so its
	 * later loop() call returns instead of keeping the thread alive.
	 */
	volatile boolean destroyed;
	
	Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.managerpromoter_local_verify_detail);
        
        new LoginVerify().ManagerLoginVerify(this);

        // 获取从列表中得到的VerifyID和StoreID
    	Bundle bundle = getIntent().getExtras();
        // Both ids come from the launching intent's extras; the two requests below append them to
        // their service paths.
        final String VerifyID=bundle.getString("VerifyID");
        final String StoreID=bundle.getString("StoreID");
        
        final ImageView StoreLicenseiv=(ImageView) findViewById(R.id.StoreLicenseIV);
        final ImageView OwnerCertifyiv=(ImageView) findViewById(R.id.OwnerCertifyIV);
        // Runs on the main thread when the picture-name request finishes. The message carries
        // StoreLicense, OwnerCertify and TownID. Each image has a local folder under external
        // storage per town and a GetPicture path built from the same town and name plus .jpg, e.g.
        // TownID "12" and name "abc" give folder .../WeiDianPicture/StoreLicense/12/ and path
        // GetPicture/D:\WeiDianPicture\StoreLicense\12\abc.jpg.
        storeImageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                String TownID = msg.getData().getString("TownID");
                
                String Path = Environment.getExternalStorageDirectory().getPath() + "/WeiDianPicture/StoreLicense/" + TownID + "/";
                String ImageName = msg.getData().getString("StoreLicense"); // 图片保存名字
                String ImageURL = "GetPicture/D:\\WeiDianPicture\\StoreLicense\\" + TownID + "\\" + ImageName + ".jpg"; // 图片地址
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();     
                // A non-null return is shown at once; on null the launcher icon stands in, and the
                // callback sets the image later if it receives a non-null drawable.
                Drawable cachedImage = asyncImageLoader.loadDrawable(Path, ImageName, ImageURL,
                        new AsyncImageLoader.ImageCallback() {    
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                    	if (imageDrawable!=null) {    
                    		StoreLicenseiv.setImageDrawable(imageDrawable);  
						} 
                    } });  
                if (cachedImage==null) {    
                	StoreLicenseiv.setImageResource(R.drawable.ic_launcher); 
				}else {  
					StoreLicenseiv.setImageDrawable(cachedImage);
				}
                
            	// Same steps for the owner certificate, reusing the locals with its own folder and
            	// name.
            	Path = Environment.getExternalStorageDirectory().getPath() + "/WeiDianPicture/OwnerCertify/" + TownID + "/";
            	ImageName = msg.getData().getString("OwnerCertify"); // 图片保存名字
            	ImageURL = "GetPicture/D:\\WeiDianPicture\\OwnerCertify\\" + TownID + "\\" + ImageName + ".jpg"; // 图片地址
            	asyncImageLoader = new AsyncImageLoader();     
            	cachedImage = asyncImageLoader.loadDrawable(Path, ImageName, ImageURL,
            	        new AsyncImageLoader.ImageCallback() {    
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                    	if (imageDrawable!=null) {    
                    		OwnerCertifyiv.setImageDrawable(imageDrawable);  
						} 
                    } });  
            	if (cachedImage==null) {    
            		OwnerCertifyiv.setImageResource(R.drawable.ic_launcher); 
            	}else {  
            		OwnerCertifyiv.setImageDrawable(cachedImage);
            	}
                
            }
        };
        
        // Read from the private ManagerName preferences, defaulting to an empty string; both
        // workers pass it to ManagerAccessByName.
        SharedPreferences loginpref=getSharedPreferences("ManagerName", Context.MODE_PRIVATE);
    	final String ManagerName=loginpref.getString("ManagerName", "");
       
        GetNetState netstate=new GetNetState();
        // The network check runs on the main thread; when offline no worker starts, a toast is
        // shown and the views keep their layout contents.
        if(netstate.IsConnected(ManagerLocalVerifyDetail.this)){
        	imageThread=new Thread(new Runnable(){
    			public void run(){
    				// prepare() gives this worker thread a Looper so the Toast below can be shown
    				// from it. loop() does not return until the looper quits, so the thread stays
    				// alive after the request until onDestroy quits it.
    				Looper.prepare();
    				// Recorded before the request so onDestroy can quit this looper even while the
    				// request is still running.
    				imageLooper=Looper.myLooper();
    				// If onDestroy already ran, quitting here makes the Looper.loop() call at the
    				// end return immediately, so the thread finishes after its request.
    				if (destroyed) {
    					Looper.myLooper().quit();
    				}
    				ManagerAccess ManAccess=new ManagerAccess();
        	        // The manager name is checked before each fetch; on failure a toast is shown
        	        // from this worker thread, which its prepared Looper allows, and no message is
        	        // sent.
        	        if (ManAccess.ManagerAccessByName(ManagerName)==true) {
        	        	DataReturn dr=new DataReturn();        	        	
        	        	// Result order: index 0 is the licence picture name, 1 the owner
        	        	// certificate name, 2 the town id used in both paths.
        	        	String ImageName[] =dr.ReturnData("ManagerGetVerifyPictureName/" + VerifyID);
        				
        	    		// obtainMessage gives a pooled Message aimed at the main-thread handler;
        	    		// the Bundle carries the three strings across threads.
        	    		Message msg = storeImageHandler.obtainMessage();
        	            Bundle data = new Bundle();
        	            data.putString("StoreLicense", ImageName[0]);
        	            data.putString("OwnerCertify", ImageName[1]);
        	            data.putString("TownID", ImageName[2]);
        	            msg.setData(data);
        	            storeImageHandler.sendMessage(msg);
        	        }else{
        	        	Toast.makeText(ManagerLocalVerifyDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
        	        }
        	        
        			Looper.loop();
    			}
    		});
    		imageThread.start();
    	}else{
    		Toast.makeText(ManagerLocalVerifyDetail.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
    	}
        
        final TextView StoreNametv=(TextView) findViewById(R.id.StoreNameTV);
        final TextView SignAddresstv=(TextView) findViewById(R.id.SignAddressTV);
        final TextView RegistAddresstv=(TextView) findViewById(R.id.RegistAddressTV);
        final TextView Membertv=(TextView) findViewById(R.id.MemberTV);
        final TextView Ownertv=(TextView) findViewById(R.id.OwnerTV);
        
        // Fills the five text views from the Bundle sent by the detail worker, on the main thread.
        storeDetailHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                StoreNametv.setText(msg.getData().getString("StoreName"));
                SignAddresstv.setText(msg.getData().getString("SignAddress"));
                RegistAddresstv.setText(msg.getData().getString("RegistAddress"));
                Membertv.setText(msg.getData().getString("MemberName"));
                Ownertv.setText(msg.getData().getString("OwnerName"));
            }
        };   
        
        // Second, independent worker for the text details; the two requests may finish in either
        // order, since each handler touches only its own views.
        if(netstate.IsConnected(ManagerLocalVerifyDetail.this)){
        	detailThread=new Thread(new Runnable(){
    			public void run(){
    				// Same looper set-up as the image worker, recorded in detailLooper for
    				// onDestroy.
    				Looper.prepare();
    				detailLooper=Looper.myLooper();
    				if (destroyed) {
    					Looper.myLooper().quit();
    				}
    				ManagerAccess ManAccess=new ManagerAccess();
        	        if (ManAccess.ManagerAccessByName(ManagerName)==true) {
        	        	DataReturn dr=new DataReturn();
        	        	// Result order: store name, sign address, registered address, member name,
        	        	// owner name, at indices 0 to 4.
        	        	String StoreDetail[] =dr.ReturnData("ManagerGetStoreDetailByStoreID/" + StoreID);
        	        	
        	        	Message msg = storeDetailHandler.obtainMessage();
        	            Bundle data = new Bundle();
        	            data.putString("StoreName", StoreDetail[0]);
        	            data.putString("SignAddress", StoreDetail[1]);
        	            data.putString("RegistAddress", StoreDetail[2]);
        	            data.putString("MemberName", StoreDetail[3]);
        	            data.putString("OwnerName", StoreDetail[4]);
        	            msg.setData(data);
        	            storeDetailHandler.sendMessage(msg);
        	        }else{
        	        	Toast.makeText(ManagerLocalVerifyDetail.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
        	        }
        	        
        			Looper.loop();
    			}
    		});
    		detailThread.start();
    	}else{
    		Toast.makeText(ManagerLocalVerifyDetail.this, "很抱歉，您还没有打开网络！", Toast.LENGTH_SHORT).show();
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before quitting, so a worker that has not yet stored its looper will
		// quit it itself; loopers already stored are quit here, ending their loop() calls.
		destroyed = true;
		if (imageLooper != null) {
			imageLooper.quit();
		}
		if (detailLooper != null) {
			detailLooper.quit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Uses the admin menu resource; onOptionsItemSelected maps its sub_item1 to sub_item7 to
	    // actions.
	    MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.admin, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Items 1 to 5 each start another manager screen on top of this one, leaving this activity
	    // on the back stack.
	    if(item.getItemId() == R.id.sub_item1){
	        Intent intent = new Intent(ManagerLocalVerifyDetail.this, ManagerManagerCenter.class);
	        startActivity(intent);
	    }else if(item.getItemId()==R.id.sub_item2){
	        Intent intent = new Intent(ManagerLocalVerifyDetail.this, ManagerManagerInfo.class);
	        startActivity(intent);
	    }else if(item.getItemId()==R.id.sub_item3){
	        Intent intent = new Intent(ManagerLocalVerifyDetail.this, ManagerVerifyInfo.class);
	        startActivity(intent);
	    }else if(item.getItemId()==R.id.sub_item4){
	    	Intent intent = new Intent(ManagerLocalVerifyDetail.this, ManagerDeleteInfo.class);
	        startActivity(intent);
	    }else if(item.getItemId()==R.id.sub_item5){
	    	Intent intent = new Intent(ManagerLocalVerifyDetail.this, ManagerTotalInfo.class);
	        startActivity(intent);
	    }else if(item.getItemId()==R.id.sub_item6){
	    	// Returning home asks for confirmation first; only the positive button starts WeiDian,
	    	// and cancel does nothing.
	    	new AlertDialog.Builder(ManagerLocalVerifyDetail.this)
			.setTitle("返回首页")
			.setMessage("确定要返回首页吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getApplicationContext(), WeiDian.class);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	    }else if(item.getItemId()==R.id.sub_item7){
	    	// Exit first brings up the device home screen with CLEAR_TOP, then System.exit(0) ends
	    	// the process.
	    	new AlertDialog.Builder(ManagerLocalVerifyDetail.this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {    
	                Intent intent = new Intent(Intent.ACTION_MAIN); 
	                intent.addCategory(Intent.CATEGORY_HOME); 
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	                startActivity(intent); 
	                System.exit(0); 
	            }    
	        })
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	    }
	    // Returns true for every item, including ids not matched above.
	    return true;
	}

}
