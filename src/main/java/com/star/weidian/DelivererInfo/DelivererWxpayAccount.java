/*
 * Screen for viewing and changing a deliverer's WeChat Pay account number and real name. onCreate
 * shows the stored deliverer name and fetches the current account on a worker thread through
 * DataReturn. It passes elements 0 and 1 in a Bundle to a main-thread Handler, which fills the two
 * edit fields. The change button checks that both fields are non-empty, then submits the account,
 * the real name and the deliverer name through DataSubmit on another thread; on "OK" it returns to
 * DelivererDelivererCenter. Options-menu selections are passed to AppMenu.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererWxpayAccount extends Activity {

	/**
	 * Set by DelivererWxpayAccount_ViewBinding inside ButterKnife.bind and read by initTopBar, so
	 * binding must come first.
	 */
	QMUITopBarLayout mTopBar;

	/**
	 * The left button finishes this screen and the right overflow button opens
	 * ReturnDelivererCenter.
	 */
	private void initTopBar() {
		// 返回键
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DelivererWxpayAccount.this.finish();
					}
				});
		// 标题名字
		mTopBar.setTitle("微信支付账号");
		// 右键菜单
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(DelivererWxpayAccount.this,ReturnDelivererCenter.class);
						startActivity(intent);
					}
				});


	}

	/*
	 * 异步控件 避免主线程处理任务
	 */
	Handler handler;
	/**
	 * Overwritten by each request, so only the latest worker thread stays referenced.
	 */
	Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//导航栏沉浸显示效果
		QMUIStatusBarHelper.translucent(this);
		//加载布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.delivererinfo_wxpay_account, null);
		//绑定ButterKnife
		ButterKnife.bind(this,view);
		//初始化TopBar控件
		initTopBar();
		//显示布局
		setContentView(view);
		//跳转判断
		LoginVerify loginVerify = new LoginVerify();
		loginVerify.DelivererLoginVerify(this);
		/*
		 *客户端数据初始化
		 */
		SharedPreferences sharedPreferences = getSharedPreferences("DelivererName",
				Context.MODE_PRIVATE);
		// When no name is saved this is an empty string, so the label is blank and the request
		// paths contain an empty segment.
		final String DelivererName = sharedPreferences.getString("DelivererName", "");
		/*
		 * 获取控件信息
		 */
		TextView DelivererNameTV = (TextView)findViewById(R.id.DelivererNameTV);
		DelivererNameTV.setText(DelivererName);
		final EditText AccountET = (EditText) findViewById(R.id.AccountET);
		final EditText RealNameET = (EditText) findViewById(R.id.RealNameET);
		/*
		 * 接收后台线程的消息并更新界面
		 */
		handler = new Handler() {
			// Created before the fetch thread starts, since that thread posts to it; it runs on
			// the main thread, where the edit fields may be changed.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				/*
				 * 显示用户相关信息
				 */
				Bundle bundle = msg.getData();
				// Reads the two keys the worker thread puts in the Bundle; a missing key shows as
				// empty text.
				AccountET.setText(bundle.getString("WxPayAccount"));
				RealNameET.setText(bundle.getString("WxPayName"));
			}
		};
		/*
		 *连接网络免得主线程数据传输
		 */
		GetNetState ns = new GetNetState();
		// When offline the fields stay empty but can still be filled in and submitted later.
		if (ns.IsConnected(DelivererWxpayAccount.this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					//异步Handler处理
					Looper.prepare();
					/*
					 * 获取数据内容
					 */
					DataReturn dataReturn = new DataReturn();
					// Element 0 is treated as the account and element 1 as the real name, so the
					// reply needs at least two elements.
					String[] WxPayAccount = dataReturn.ReturnData("GetWxPayAccountByDelivererName/" + DelivererName);
					/*
					 *发送消息给显示屏显示相关信息
					 */
					Message message = handler.obtainMessage();
					//传递数据内容
					Bundle bundle = new Bundle();
					bundle.putString("WxPayAccount", WxPayAccount[0]);
					bundle.putString("WxPayName", WxPayAccount[1]);
					//执行显示操作
					message.setData(bundle);
					handler.sendMessage(message);
					// With the looper quit first, loop() returns immediately and the worker thread
					// finishes.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(DelivererWxpayAccount.this, "网络无法连接！",
					Toast.LENGTH_SHORT).show();
		}

		/*
		 * 修改账号与名字
		 */
		Button ChangeBT = (Button) findViewById(R.id.ChangeBT);
		ChangeBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String Account = AccountET.getText().toString().trim();
				final String RealName = RealNameET.getText().toString().trim();
				// Either field being empty after trimming blocks the request.
				if(Account.equals("") || RealName.equals("")){
					Toast.makeText(DelivererWxpayAccount.this, "请您输入账号和名字!",
							Toast.LENGTH_SHORT).show();
				}else {
					/*
					 * 连接网络数据
					 * 后台接口:修改账号和名字
					 */
					GetNetState ns = new GetNetState();
					if (ns.IsConnected(DelivererWxpayAccount.this)) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								//异步Handler处理
								Looper.prepare();
								DataSubmit dataSubmit = new DataSubmit();
								// The path order is account, real name, then deliverer name, e.g.
								// "DelivererChangeWxpayAccount/A/N/d01", which differs from the
								// name-first order used for the fetch.
								String Code = dataSubmit.SubmitData("DelivererChangeWxpayAccount/" + Account
										+ "/" + RealName + "/" + DelivererName);
								if (Code.equals("OK")) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(DelivererWxpayAccount.this, "修改账号和名字成功！", Toast.LENGTH_LONG).show();
										}
									});
									// Navigation starts from the worker thread right after the
									// toast is queued; a "NO" reply keeps the user on this screen.
									Intent intent = new Intent();
									intent.setClass(DelivererWxpayAccount.this, DelivererDelivererCenter.class);
									startActivity(intent);
								}else if(Code.equals("NO")){
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(DelivererWxpayAccount.this, "修改账号和名字失败了！", Toast.LENGTH_SHORT).show();
										}
									});
								}
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(DelivererWxpayAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		/*
		 * 返回个人中心
		 */
		Button ReturnDelivererCenter = (Button) findViewById(R.id.ReturnBT);
		// Leaves without saving; any edits in the fields are dropped.
		ReturnDelivererCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(DelivererWxpayAccount.this, DelivererDelivererCenter.class);
				startActivity(intent);
			}
		});
	}

	//创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true makes the inflated app_menu items appear.
		MenuInflater menuInflater = new MenuInflater(this);
		//引入菜单资源文件
		menuInflater.inflate(R.menu.app_menu,menu);
		//显示菜单
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//处理菜单显示的Activity
		new AppMenu().ShowMenu(this,item);
		// Every item is reported as handled, whatever AppMenu does with it.
		return true;
	}
}
