/*
 * Shows the ware ID and name passed in the launching Intent and, when the delete button is tapped,
 * removes that ware on the server from background threads. The tap checks the network. A worker
 * then asks whether the stored member name is still valid. If it is, another worker refuses while
 * sides remain under the ware, and otherwise deletes the ware's picture and then the ware. Workers
 * that may show a Toast keep their Looper running, register it through keepLooper, and onDestroy
 * quits those loopers.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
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
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteWares extends Activity {
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;
	Thread thread,thread2;
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock by onDestroy; once it is true, keepLooper quits the caller's
	 * looper instead of storing it, so a worker that finishes after the screen is gone does not
	 * keep running.
	 */
	private boolean destroyed;

	/**
	 * Called by a worker after Looper.prepare, on the thread that owns the looper, just before
	 * Looper.loop. It holds the same lock as onDestroy, so a looper is either stored and quit
	 * there later, or quit here at once so that the following loop returns straight away.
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
	
	private void initTopBar(){
		// The left logo closes the screen; the right overflow button opens ReturnCenter.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("删除商品");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
		.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DeleteWares.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // 将界面风格设为透明
        QMUIStatusBarHelper.translucent(this);
        // 加载界面布局
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_delete_wares, null);
        ButterKnife.bind(this,view);
        initTopBar();
		// 重新设置本Activity的布局预览
        setContentView(view);
        //登陆页面验证
		LoginVerify loginverify=new LoginVerify();
		loginverify.MemberLoginVerify(DeleteWares.this);        
    	//获取各个TextView实例
		//获取传递过来得Bundle的实例
		Intent intent=getIntent();
		// Expects the launching Intent to carry extras with WaresID and WaresName; WaresID is also
		// captured by the workers to build every server request.
		Bundle bundle3=intent.getExtras();
		//获取下一个传递过来的参数
    	String WaresID=bundle3.getString("WaresID");
    	final TextView WaresIDTV = (TextView)this.findViewById(R.id.WaresIDTV);
    	WaresIDTV.setText(WaresID);
    	String WaresName=bundle3.getString("WaresName");
    	final TextView WaresNameTV = (TextView)this.findViewById(R.id.WaresNameTV);
    	WaresNameTV.setText(WaresName);
    	
    	//获取删除商品按钮实例
    	Button DeleteBT=(Button)this.findViewById(R.id.DeleteBT);
    	//为删除商品按钮设置监听器
    	DeleteBT.setOnClickListener(new OnClickListener() {
			//按钮点击的时候触发
			public void onClick(View v) {
				//获取SharedPreferences的实例
				SharedPreferences sharedp=getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
    			//获取当前会员的用户名
    			String membername=sharedp.getString("MemberName", "");
				//检测网络连接情况
				GetNetState netstate=new GetNetState();
				// A worker is started only when there is a connection; otherwise a short Toast is
				// shown on the UI thread and nothing is sent.
				boolean isconnect=netstate.IsConnected(DeleteWares.this);
				if(isconnect) {
					//判断当前登陆会员是否有效登陆 (MemberAccess asks the server, so it runs off the UI thread)
					new Thread(new Runnable() { public void run() { Looper.prepare();
					// Looper.prepare just above lets this worker build Toasts; the membership
					// check must return true before anything is deleted.
					MemberAccess memberaccess=new MemberAccess();
					boolean run=memberaccess.MemberAccessByName(membername);
					if (run) 
					{
						//启动新线程
						thread2=new Thread(new Runnable() 
						{						
							public void run() 
							{
								Looper.prepare();
								Looper.myLooper().quit();
								Looper.loop();
							}
						});											
						thread2.start();
						//启动新线程
						thread=new Thread(new Runnable() 
						{						
							public void run() 
							{
								Looper.prepare();
								//判断当前商品ID中下方是否还存在数据
								DataSubmit submit=new DataSubmit();
								// A reply of NO means nothing remains under this ware, so deletion
								// goes ahead; OK means sides still exist; any other reply shows
								// nothing.
								String delresult=submit.SubmitData("SideExist/"+WaresID);
								if (delresult.equals("NO")) {
									//根据商品ID获取商品图片名称
									DataReturn returndata=new DataReturn();
									String[] wares=returndata.ReturnData("GetWaresPictureNameByWaresID/"+WaresID);
									// The picture is deleted only when at least three fields come
									// back; for a reply {p1, A, B} the request path is the
									// configured picture folder followed by A\B\p1.jpg.
									if (wares != null && wares.length > 2) {
										String WaresPicture=wares[0];
										String Pro=wares[1];
										String WaresType=wares[2];
										//删除服务器上的商品图片
										delresult=submit.SubmitData("DeletePicture/"+AppConfig.ServerWaresPicture+Pro+"\\"+WaresType+"\\"+WaresPicture+".jpg");
									}
									try 
									{
											// sleep is static, so this pauses the current worker
											// for 5000 ms between the picture request and the ware
											// delete.
											thread.sleep(5000);
									} catch (Exception e) {e.printStackTrace();}
									delresult=submit.SubmitData("ProDeleteWares/"+WaresID);
									// OK confirms the deletion and opens SelectStore4; NO shows a
									// failure Toast; any other reply leaves the screen unchanged.
									if (delresult.equals("OK")) {
										Toast.makeText(DeleteWares.this, "恭喜您，删除商品成功！", Toast.LENGTH_LONG).show();
										Intent intent=new Intent(DeleteWares.this, SelectStore4.class);
										startActivity(intent);
									}
									else if (delresult.equals("NO")) {
										Toast.makeText(DeleteWares.this, "很抱歉，删除商品失败了！", Toast.LENGTH_SHORT).show();
									}
								}
								else if (delresult.equals("OK")) {
									Toast.makeText(DeleteWares.this, "很抱歉，商品内还存在侧面！", Toast.LENGTH_SHORT).show();
								}
								// The loop keeps this worker alive so its Toast can be shown; it
								// ends when onDestroy quits the looper.
								keepLooper();
								Looper.loop();
							}
						});											
						thread.start();						
					}
					else {
						Toast.makeText(DeleteWares.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
					}
					keepLooper();
					Looper.loop(); } }).start();
				}
				else{
					Toast.makeText(DeleteWares.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
    }
    
    /**
     * Marks the screen destroyed and, under the lock, quits every stored looper, which ends each
     * worker's Looper.loop; workers that register afterwards quit themselves in keepLooper.
     */
    protected void onDestroy() {
    	super.onDestroy();
    	synchronized (loopers) {
    		destroyed = true;
    		for (Looper looper : loopers) {
    			looper.quit();
    		}
    		loopers.clear();
    	}
    }
    
    //创建OptionsMenu
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater=new MenuInflater(this);
    	inflater.inflate(R.menu.app_menu, menu);
    	return true;
    }
    
    //为OptionsMenu设置点击事件
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every item is handed to AppMenu, and returning true reports the selection as handled.
    	AppMenu appmenu=new AppMenu();
    	appmenu.ShowMenu(DeleteWares.this, item);
    	return true;
    }
}
