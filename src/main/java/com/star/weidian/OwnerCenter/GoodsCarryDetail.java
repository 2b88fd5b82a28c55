/*
 * Shows the details of one goods-carry entry whose GoodsCarryID comes in the launching Intent.
 * onCreate starts two worker threads. Each fetches a string array from the server and passes it,
 * as a Bundle of named strings, to a Handler created on the UI thread, which fills the TextViews.
 * One fetch covers the transport and courier fields; the other covers the combine number, post
 * name, addresses and store. The buttons then open related screens using whatever those TextViews
 * show, and each worker keeps a Looper, for its Toast, that onDestroy quits.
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
import android.view.View.OnClickListener;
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

public class GoodsCarryDetail extends Activity {
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	//声明点击的货物并送ID
	private String GoodsCarryID="";
	/**
	 * thread and thread2 fetch the two halves of the details, and handler and handler2 receive
	 * their results on the UI thread. looper and looper2 are set by the workers right after
	 * Looper.prepare and are volatile because onDestroy reads them on the UI thread.
	 */
	Thread thread,thread2;
	//创建一个Handler的实例
	Handler handler,handler2;
	//工作线程的消息循环
	volatile Looper looper,looper2;
	/**
	 * The left logo finishes this screen and the right overflow button opens ReturnCenter.
	 */
	private void initTopBar(){
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("货物并送详情");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
		.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GoodsCarryDetail.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // 将界面风格设为透明
        QMUIStatusBarHelper.translucent(this);
        // 加载界面布局
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_goods_carry_detail, null);
        ButterKnife.bind(this,view);
        initTopBar();
		// 重新设置本Activity的布局预览
        setContentView(view);
        //登陆页面验证
		LoginVerify loginverify=new LoginVerify();
		loginverify.MemberLoginVerify(GoodsCarryDetail.this);
		//获取传递过来得Bundle的实例
		Intent intent=getIntent();
		// Expects extras with GoodsCarryID; the value is kept in a field so both workers can
		// append it to their request paths.
		Bundle bundle=intent.getExtras();
		//获取下一个传递过来的参数
    	GoodsCarryID=bundle.getString("GoodsCarryID");
    	final TextView gcid = (TextView)this.findViewById(R.id.GoodsCarryIDTV);
		gcid.setText(GoodsCarryID);
    	//获取各个TextView实例
    	final TextView toolt = (TextView)this.findViewById(R.id.ToolTypeTV);
    	final TextView tooli = (TextView)this.findViewById(R.id.ToolIDTV);
    	final TextView postt = (TextView)this.findViewById(R.id.PostToolTV);
    	final TextView tooldetail = (TextView)this.findViewById(R.id.ToolDetailTV);
    	final TextView postd = (TextView)this.findViewById(R.id.PostDistanceTV);
    	final TextView postti = (TextView)this.findViewById(R.id.PostTimeTV);
    	final TextView postf = (TextView)this.findViewById(R.id.PostFeeTV);
    	final TextView ispro = (TextView)this.findViewById(R.id.IsProcessTV);
    	final TextView couid = (TextView)this.findViewById(R.id.CourierIDTV);
    	final TextView couna = (TextView)this.findViewById(R.id.CourierNameTV);
    	final TextView prot = (TextView)this.findViewById(R.id.ProcessTimeTV);
        // Created here on the UI thread, so handleMessage runs there and may touch the views;
        // every key it reads is put by the first worker.
        handler=new Handler(){
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			toolt.setText(msg.getData().getString("ToolType"));
    			tooli.setText(msg.getData().getString("ToolID"));
    			postt.setText(msg.getData().getString("PostTool"));
    			tooldetail.setText(msg.getData().getString("ToolDetail"));
    			postd.setText(msg.getData().getString("PostDistance"));
    			postti.setText(msg.getData().getString("PostTime"));
    			postf.setText(msg.getData().getString("PostFee"));
    			// IsProcess 1 is shown as 是 and 0 as 否, and any other value is shown as sent; the
    			// state button later relies on the 是 text.
    			if (msg.getData().getString("IsProcess").equals("1")) {
    				ispro.setText("是");
				}
    			else if (msg.getData().getString("IsProcess").equals("0")) {
					ispro.setText("否");
				}
    			else {
    				ispro.setText(msg.getData().getString("IsProcess"));
				}
    			couid.setText(msg.getData().getString("CourierID"));
    			couna.setText(msg.getData().getString("CourierName"));
    			prot.setText(msg.getData().getString("ProcessTime"));
    		}
    	};
    	//检测网络状态
        final GetNetState netstate=new GetNetState();
		boolean isconnect=netstate.IsConnected(GoodsCarryDetail.this);
		if(isconnect) {
    		thread=new Thread(new Runnable() {    			
    			public void run() {
    				Looper.prepare();
    				// Looper.prepare lets this worker show the no-data Toast, and the looper is
    				// stored so onDestroy can end the Looper.loop that keeps the thread alive.
    				looper=Looper.myLooper();
    					MemberAccess memberaccess=new MemberAccess();
    				    //根据货物并送ID获取送货详情
    					DataReturn returndata=new DataReturn();
    					String[] goodsinfo=returndata.ReturnData("GetCarryDetailByGoodsCarryID202108/"+GoodsCarryID);
    					//判断是否获取到数据
    					if (goodsinfo!=null&&goodsinfo.length >1) {
    	    				Message msg=handler.obtainMessage();
    	    				Bundle bundle=new Bundle();
    	    				bundle.putString("ToolType", goodsinfo[0]);
    	    				bundle.putString("ToolID", goodsinfo[1]);
    	    				bundle.putString("PostTool", field(goodsinfo, 2));
    	    				bundle.putString("ToolDetail", field(goodsinfo, 3));
    	    				bundle.putString("PostDistance", field(goodsinfo, 4));
    	    				bundle.putString("PostTime", field(goodsinfo, 5));
    	    				bundle.putString("PostFee", field(goodsinfo, 6));
    	    				bundle.putString("IsProcess", field(goodsinfo, 7));
    	    				bundle.putString("CourierID", field(goodsinfo, 8));
    	    				bundle.putString("CourierName", field(goodsinfo, 9));
    	    				bundle.putString("ProcessTime", field(goodsinfo, 10));
    	    				msg.setData(bundle);
    	    				handler.sendMessage(msg);
    					}
    					else {
    						// A null reply, or one with fewer than two fields, leaves the views
    						// empty and only shows this Toast.
    						Toast.makeText(GoodsCarryDetail.this, "该订单没有送货信息！", Toast.LENGTH_SHORT).show();
    					}
    				Looper.loop();
    			}
    		});
    		thread.start();
    	}
    	else {
    		Toast.makeText(GoodsCarryDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
    	}
		//初始货物并送的详细信息
		//获取各个TextView实例
    	final TextView combine = (TextView)this.findViewById(R.id.CombineNumberTV);
    	final TextView postn = (TextView)this.findViewById(R.id.PostNameTV);
    	final TextView sign = (TextView)this.findViewById(R.id.SignAddressTV);
    	final TextView register = (TextView)this.findViewById(R.id.RegisterAddressTV);
    	final TextView sid = (TextView)this.findViewById(R.id.StoreIDTV);
    	final TextView sname = (TextView)this.findViewById(R.id.StoreNameTV);
    	final TextView osign = (TextView)this.findViewById(R.id.oSignAddressTV);
    	final TextView oregister = (TextView)this.findViewById(R.id.oRegisterAddressTV);
        // Works like handler, for the delivery half of the details; it also fills the combine
        // number and store fields that two of the buttons read.
        handler2=new Handler(){
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			combine.setText(msg.getData().getString("CombineNumber"));
    			postn.setText(msg.getData().getString("PostName"));
    			sign.setText(msg.getData().getString("SignAddress"));
    			String RegisterAddress=msg.getData().getString("RegisterAddress");
    			// Only the first four characters of the register address are shown, followed by
    			// six asterisks: ABCDEFG becomes ABCD******, AB becomes AB******, and a missing
    			// value becomes just ******.
    			register.setText((RegisterAddress!=null?RegisterAddress.substring(0, Math.min(4, RegisterAddress.length())):"")+"******");
    			sid.setText(msg.getData().getString("StoreID"));
    			sname.setText(msg.getData().getString("StoreName"));
    			osign.setText(msg.getData().getString("oSignAddress"));
    			oregister.setText(msg.getData().getString("oRegisterAddress"));
    		}
    	};
    	//检测网络状态
		boolean isconnect2=netstate.IsConnected(GoodsCarryDetail.this);
		if(isconnect2) {
    		thread2=new Thread(new Runnable() {    			
    			public void run() {
    				Looper.prepare();
    				looper2=Looper.myLooper();
    					MemberAccess memberaccess=new MemberAccess();
    				    //根据货物并送ID获取配送详情
    					DataReturn returndata=new DataReturn();
    					// Uses a second request path with the same ID; indexes 0 and 1 depend on
    					// the two-field minimum checked next, and the rest default to empty
    					// through field.
    					String[] ginfo=returndata.ReturnData("GetCarryDetailByGoodsCarryID2/"+GoodsCarryID);
    					//判断是否获取到数据
    					if (ginfo!=null&&ginfo.length >1) {
    	    				Message msg=handler2.obtainMessage();
    	    				Bundle bundle=new Bundle();
    	    				bundle.putString("CombineNumber", ginfo[0]);
    	    				bundle.putString("PostName", ginfo[1]);
    	    				bundle.putString("SignAddress", field(ginfo, 2));
    	    				bundle.putString("RegisterAddress", field(ginfo, 3));
    	    				bundle.putString("StoreID", field(ginfo, 4));
    	    				bundle.putString("StoreName", field(ginfo, 5));
    	    				bundle.putString("oSignAddress", field(ginfo, 6));
    	    				bundle.putString("oRegisterAddress", field(ginfo, 7));
    	    				msg.setData(bundle);
    	    				handler2.sendMessage(msg);
    					}
    					else {
    						Toast.makeText(GoodsCarryDetail.this, "该订单没有配送信息！", Toast.LENGTH_SHORT).show();
    					}
    				Looper.loop();
    			}
    		});
    		thread2.start();
    	}
    	else {
    		Toast.makeText(GoodsCarryDetail.this, "请您检查网络连接。", Toast.LENGTH_SHORT).show();
    	}
		//商品合并详情
		Button combinebt=(Button)this.findViewById(R.id.GoodsCombineInfoBT);
		//设置点击事件
		combinebt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the combine number the view holds at the moment of the tap, so a tap
				// before the second fetch delivers passes the view's initial text.
				Intent intent=new Intent(GoodsCarryDetail.this, GoodsCombineInfo.class);
        		//构造传递参数
        		Bundle bundle=new Bundle();
        		//装入下一个界面需要参数
        		bundle.putString("CombineNumber", combine.getText().toString());
        		//下一个页面启动
        		intent.putExtras(bundle);
	            startActivity(intent);
			}
		});
		//商家店铺详情
		Button sbt=(Button)this.findViewById(R.id.StoreDetailBT);
		//设置点击事件
		sbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens StoreCenter with the store ID and name shown on screen, as filled by
				// handler2.
				Intent intent=new Intent(GoodsCarryDetail.this, StoreCenter.class);
        		//构造传递参数
        		Bundle bundle=new Bundle();
        		//装入下一个界面需要参数
        		bundle.putString("StoreID", sid.getText().toString());
        		bundle.putString("StoreName", sname.getText().toString());
        		//下一个页面启动
        		intent.putExtras(bundle);
	            startActivity(intent);
			}
		});
		//送货状态详情
		Button goodsbt=(Button)this.findViewById(R.id.GoodsCarryStateBT);
		//设置点击事件
		goodsbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String process=ispro.getText().toString();
				// The state screen opens only after the first fetch reported IsProcess 1; before
				// that reply, or for 0 or any other value, a long Toast is shown instead.
				if (process.equals("是")) {
					Intent intent=new Intent(GoodsCarryDetail.this, GoodsCarryState.class);
	        		//构造传递参数
	        		Bundle bundle=new Bundle();
	        		//装入下一个界面需要参数
	        		bundle.putString("GoodsCarryID", gcid.getText().toString());
	        		//下一个页面启动
	        		intent.putExtras(bundle);
		            startActivity(intent);
				}
				else {
					Toast.makeText(GoodsCarryDetail.this, "还未处理订单，无法进入送货状态！", Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    public void finish() {
    	super.finish();
    }
    
    protected void onPause() {
    	super.onPause();
    }
    
    protected void onStop() {
    	super.onStop();
    	//关闭线程
	    if (thread!=null) {
			// Interrupts the first worker when the screen stops and drops the reference to it.
			thread.interrupt();
			thread=null;
		}
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	// Quitting each stored looper makes that worker's Looper.loop return so the thread can
    	// end; the fields are cleared so each looper is quit only once.
    	if (looper!=null) {
			looper.quit();
			looper=null;
		}
    	if (looper2!=null) {
			looper2.quit();
			looper2=null;
		}
    }
    
    /**
     * Returns the element at i, or an empty string when the reply is too short; for a four-element
     * array, field(arr, 2) gives arr[2] and field(arr, 7) gives "".
     */
    private static String field(String[] arr, int i) {
        return i < arr.length ? arr[i] : "";
    }
    
    //创建OptionsMenu
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater=new MenuInflater(this);
    	inflater.inflate(R.menu.app_menu, menu);
    	return true;
    }
    
    //为OptionsMenu设置点击事件
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every menu item is handled by AppMenu, and returning true marks it as consumed.
    	AppMenu appmenu=new AppMenu();
    	appmenu.ShowMenu(GoodsCarryDetail.this, item);
    	return true;
    }
}
