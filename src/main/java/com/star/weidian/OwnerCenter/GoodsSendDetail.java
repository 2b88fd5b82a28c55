/*
 * Shows the details of one goods-send record whose ID comes in the launching Intent's extras under
 * "GoodsSendID". onCreate starts up to two worker threads. Each requests one reply from
 * DataReturn.ReturnData, packs its strings into a Bundle and sends it to a Handler made on the UI
 * thread: handler fills the delivery fields and handler2 fills the post, store and address fields.
 * Each worker then keeps a Looper running, stored in looper or looper2, and onDestroy quits both.
 * Three buttons open further screens using text those handlers wrote into the views, so their
 * extras depend on whether the replies have arrived.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.StoreCenter;

public class GoodsSendDetail extends Activity {
	
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	/**
	 * Runs from onCreate after ButterKnife.bind has set mTopBar, so it must not be called before
	 * binding. The left button closes this screen and the right one opens ReturnCenter.
	 */
	private void initTopBar(){
	        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                finish();
	            }
	        });
	        mTopBar.setTitle("货物单送详情");

	        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(GoodsSendDetail.this , ReturnCenter.class);
	                startActivity(intent);
	            }
	        });
	    }

	/**
	 * Both Handlers are created inside onCreate on the UI thread, so their handleMessage runs
	 * there and may update the views.
	 */
	Handler handler;
	Handler handler2;
	/**
	 * Set once in onCreate from the launch extras and read by both worker threads when they build
	 * their request paths.
	 */
	private String GoodsSendID = "";
	Thread thread;
	Thread thread2;
	/**
	 * Each worker thread writes its own Looper here; volatile makes that write visible to
	 * onDestroy on the UI thread, which quits whichever is non-null.
	 */
	private volatile Looper looper;
	private volatile Looper looper2;
	@Override
	 protected void onCreate(Bundle savedInstanceState) 
		{
     super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View decorView = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_send_detail, null);
        ButterKnife.bind(this,decorView);
        initTopBar();
        setContentView(decorView);
       
        // The login check runs before the extras are read; what happens when no member is signed
        // in is decided inside LoginVerify.
        LoginVerify loginverify = new LoginVerify();
        loginverify.MemberLoginVerify(this);
        
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null for an Intent with no extras, so this screen expects a bundle
		// like the one GoodsSendList builds.
		GoodsSendID = bundle.getString("GoodsSendID");
		
		final TextView GoodsSendIDtv = (TextView) this.findViewById(R.id.GoodsSendIDTV);
		GoodsSendIDtv.setText(GoodsSendID);
		final TextView ToolTypetv = (TextView) this.findViewById(R.id.ToolTypeTV);
		final TextView ToolIDtv = (TextView) this.findViewById(R.id.ToolIDTV);
		final TextView PostTooltv = (TextView) this.findViewById(R.id.PostToolTV);
		final TextView ToolDetailtv = (TextView) this.findViewById(R.id.ToolDetailTV);
		final TextView PostDistancetv = (TextView) this.findViewById(R.id.PostDistanceTV);
		final TextView PostTimetv = (TextView) this.findViewById(R.id.PostTimeTV);
		final TextView PostFeetv = (TextView) this.findViewById(R.id.PostFeeTV);
		final TextView IsProcesstv = (TextView) this.findViewById(R.id.IsProcessTV);
		final TextView CourierIDtv = (TextView) this.findViewById(R.id.CourierIDTV);
		final TextView CourierNametv = (TextView) this.findViewById(R.id.CourierNameTV);
		final TextView ProcessTimetv = (TextView) this.findViewById(R.id.ProcessTimeTV);
		
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				ToolTypetv.setText(msg.getData().getString("ToolType"));
				ToolIDtv.setText(msg.getData().getString("ToolID"));
				PostTooltv.setText(msg.getData().getString("PostTool"));
				ToolDetailtv.setText(msg.getData().getString("ToolDetail"));
				PostDistancetv.setText(msg.getData().getString("PostDistance"));
				PostTimetv.setText(msg.getData().getString("PostTime"));
				PostFeetv.setText(msg.getData().getString("PostFee"));
				// A flag of "1" shows 是 and "0" shows 否; any other value is shown as received.
				// GoodsSendStateBT compares this view's text with 是, so only a reply of "1" lets
				// it open the state screen.
				if (msg.getData().getString("IsProcess").equals("1"))
				{
					IsProcesstv.setText("是");
				}
				else if (msg.getData().getString("IsProcess").equals("0"))
				{
					IsProcesstv.setText("否");
				}
				else
				{
					IsProcesstv.setText(msg.getData().getString("IsProcess"));
				}
				CourierIDtv.setText(msg.getData().getString("CourierID"));
				CourierNametv.setText(msg.getData().getString("CourierName"));
				ProcessTimetv.setText(msg.getData().getString("ProcessTime"));
				      
			}
		};
	    	GetNetState getNetState = new GetNetState();
	    	// Connectivity is checked before each request. When offline, no thread starts, the
	    	// fields keep their layout text and a toast asks the user to check the network.
	    	if (getNetState.IsConnected(GoodsSendDetail.this)==true)
			{
	            thread=new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						// The Looper is prepared first so the Toast in the failure branch can be
						// created on this worker thread, which Android requires to have a Looper.
						Looper.prepare();
						looper = Looper.myLooper();
						MemberAccess memberaccess = new MemberAccess();
						DataReturn datareturn = new DataReturn();
						// The path is the fixed key, a slash and the GoodsSendID. A reply with
						// more than one string is taken as a record, and positions 0 to 10 are
						// read in order: tool type, tool ID, post tool, tool detail, distance,
						// time, fee, processed flag, courier ID, courier name and process time.
						String[] getreturn = datareturn.ReturnData("GetSendDetailByGoodsSendID202108" + "/" + GoodsSendID);
						if (getreturn!=null&&getreturn.length>1)
				        {
							// obtainMessage takes a pooled Message already aimed at handler, so
							// sendMessage delivers the bundle to the UI thread.
							Message msg = handler.obtainMessage();
					         Bundle bd = new Bundle();
					         bd.putString("ToolType",getreturn[0]);
					         bd.putString("ToolID", getreturn[1]);
					         bd.putString("PostTool",getreturn[2]);
					         bd.putString("ToolDetail", getreturn[3]);
					         bd.putString("PostDistance", getreturn[4]);
					         bd.putString("PostTime",getreturn[5]);
					         bd.putString("PostFee", getreturn[6]);
					         bd.putString("IsProcess", getreturn[7]);
					         bd.putString("CourierID",getreturn[8]);
					         bd.putString("CourierName", getreturn[9]);
					         bd.putString("ProcessTime", getreturn[10]  );   
					         msg.setData(bd);
					         handler.sendMessage(msg);					        					        
					        
				        }
				        else
				        {
				        	//服务器端未反馈有意义的信息
				        	Toast.makeText(GoodsSendDetail.this, "该订单没有送货信息！", Toast.LENGTH_SHORT).show();	  
				        				        
				        }
					// loop() blocks this thread until its Looper quits, which onDestroy makes it
					// do.
					Looper.loop();							
					}
				   
				});
               
	            thread.start();
		        														
			}
			else
			{
				Toast.makeText(GoodsSendDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();				
			}
		
		
		
		final TextView PostNumbertv = (TextView) this.findViewById(R.id.PostNumberTV);
		final TextView PostNametv = (TextView) this.findViewById(R.id.PostNameTV);
		final TextView SignAddresstv = (TextView) this.findViewById(R.id.SignAddressTV);
		final TextView RegisterAddresstv = (TextView) this.findViewById(R.id.RegisterAddressTV);
		final TextView StoreIDtv = (TextView) this.findViewById(R.id.StoreIDTV);
		final TextView StoreNametv = (TextView) this.findViewById(R.id.StoreNameTV);
		final TextView oSignAddresstv = (TextView) this.findViewById(R.id.oSignAddressTV);
		final TextView oRegisterAddresstv = (TextView) this.findViewById(R.id.oRegisterAddressTV);
		
		// Also bound to the UI thread; its StoreID and StoreName views later supply the extras for
		// StoreDetailBT.
		handler2=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				PostNumbertv.setText(msg.getData().getString("PostNumber"));
				PostNametv.setText(msg.getData().getString("PostName"));
				SignAddresstv.setText(msg.getData().getString("SignAddress"));	
				String mRegisterAddress = msg.getData().getString("RegisterAddress");
				// Only the first four characters of the address are shown, then six asterisks. For
				// example, "ABCDEFGH" becomes "ABCD******". A shorter or missing address is
				// shown as asterisks only.
				if (mRegisterAddress != null && mRegisterAddress.length() >= 4)
				{
					RegisterAddresstv.setText(mRegisterAddress.substring(0, 4)+"******");
				}
				else
				{
					RegisterAddresstv.setText("******");
				}
				StoreIDtv.setText(msg.getData().getString("StoreID"));
				StoreNametv.setText(msg.getData().getString("StoreName"));
				oSignAddresstv.setText(msg.getData().getString("oSignAddress"));
				oRegisterAddresstv.setText(msg.getData().getString("oRegisterAddress"));				
			
			}
		};
	    	// Checked again separately, so the two requests start or are skipped on their own;
	    	// when both are skipped the user sees two toasts.
	    	if (getNetState.IsConnected(GoodsSendDetail.this)==true)
			{
	            thread2=new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						Looper.prepare();
						looper2 = Looper.myLooper();
						MemberAccess memberaccess = new MemberAccess();
						DataReturn datareturn2 = new DataReturn();
						// Eight positions are read: post number, post name, sign address, register
						// address, store ID, store name and the two o-prefixed addresses.
						String[] getreturn = datareturn2.ReturnData("GetSendDetailByGoodsSendID2" + "/" + GoodsSendID);
						if (getreturn!=null&&getreturn.length>1)
				        {
							Message msg = handler2.obtainMessage();
					         Bundle bd = new Bundle();
					         bd.putString("PostNumber",getreturn[0]);
					         bd.putString("PostName", getreturn[1]);
					         bd.putString("SignAddress",getreturn[2]);
					         bd.putString("RegisterAddress", getreturn[3]);
					         bd.putString("StoreID", getreturn[4]);
					         bd.putString("StoreName",getreturn[5]);
					         bd.putString("oSignAddress", getreturn[6]);
					         bd.putString("oRegisterAddress", getreturn[7]  );     
					         msg.setData(bd);
					         handler2.sendMessage(msg);					        					        
					        
				        }
				        else
				        {
				        	//服务器端未反馈有意义的信息
				        	Toast.makeText(GoodsSendDetail.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();				        				        
				        }
					// Keeps this worker processing messages until onDestroy quits looper2.
					Looper.loop();							
					}
				   
				});
               
	            thread2.start();
		        														
			}
			else
			{
				Toast.makeText(GoodsSendDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();				
			}			
	    	Button GoodsPostInfoBT = (Button) this.findViewById(R.id.GoodsPostInfoBT);
	        GoodsPostInfoBT.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
				Intent intent = new Intent(GoodsSendDetail.this , GoodsPostInfo.class);
				Bundle bundle=new Bundle();
				// Sends whatever the post number view shows at click time; before handler2 has
				// run, that is the layout's text rather than a reply value.
				bundle.putString("PostNumber", PostNumbertv.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
							
				}
	    	 });
	    	
	    	Button StoreDetailBT = (Button) this.findViewById(R.id.StoreDetailBT);
	    	StoreDetailBT.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
				Intent intent = new Intent(GoodsSendDetail.this , StoreCenter.class);
				Bundle bundle=new Bundle();
				// Both values come from views filled by handler2, so StoreCenter receives the
				// store from the second reply.
				bundle.putString("StoreID", StoreIDtv.getText().toString());
				bundle.putString("StoreName", StoreNametv.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
							
				}
	    	 });
	    	
	    	Button GoodsSendStateBT = (Button) this.findViewById(R.id.GoodsSendStateBT);
	    	GoodsSendStateBT.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					// Opens GoodsSendState with the ID shown at the top only when the order is
					// processed; otherwise, including before the first reply arrives, a long toast
					// says the state page cannot be opened.
					if (IsProcesstv.getText().toString().equals("是"))
					{
						Intent intent = new Intent(GoodsSendDetail.this , GoodsSendState.class);
						Bundle bundle=new Bundle();
						bundle.putString("GoodsSendID", GoodsSendIDtv.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);					
					}
					else
					{
						Toast.makeText(GoodsSendDetail.this, "还未处理订单，无法进入送货状态！",Toast.LENGTH_LONG).show();
					}
							
				}
	    	 });
		}
	
	/*退出应用*/
    @Override
    public  void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        //停止线程
       if (thread != null){
            // The first worker is interrupted and its reference dropped; the second keeps running
            // until onDestroy quits looper2.
            thread .interrupt();
            thread = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting a Looper makes that worker's Looper.loop() return, so its run method ends. A
        // null field means that worker never started or had not yet reached Looper.myLooper().
        if (looper != null) {
            looper.quit();
        }
        if (looper2 != null) {
            looper2.quit();
        }
    }
    
    /*使用系统菜单*/
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
      // Inflates the shared app menu; returning true lets it be shown.
      MenuInflater inflater = new MenuInflater(this); 
      inflater.inflate(R.menu.app_menu, menu); 
      return true; 
    } 
      
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Every item goes to AppMenu.ShowMenu, and true reports it as handled whatever the item
		// was.
		new AppMenu().ShowMenu(this,item);
		return true; 
	}      
    
	
}
