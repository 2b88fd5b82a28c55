/*
 * Lets a member sign in: it pre-fills the last saved member name, checks that both fields are
 * filled and that the network is up, then runs the login request on a worker thread. On an "OK"
 * reply the worker stores the member name, the member ID and six address values, each in its own
 * SharedPreferences file under a key of the same name, and then opens MemberCenter. On "NO" it
 * shows a failure toast. Other controls open admin login, password recovery with the typed name,
 * registration, and ReturnCenter from the top bar. onStop interrupts the most recent worker and
 * clears the field.
 */
package com.star.weidian.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.MyselfCenter.MemberCenter;
import com.star.weidian.R;

public class MemberLogin extends Activity {
	/**
	 * Assigned by ButterKnife.bind in onCreate through MemberLogin_ViewBinding and null before
	 * that, so initTopBar must run after the bind.
	 */
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;	// 菜单栏
	/**
	 * Holds the worker started by the most recent login click; each click replaces it, so onStop
	 * can reach only the latest one.
	 */
	Thread thread = null;   							// 定义线程

	// 创建工具栏
	private void initTopBar() {
		// 显示左侧图标，点击关闭当前页面
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置显示文字
		mTopBar.setTitle("会员登录");
		// 增加右侧工具栏
		ImageView rightItem = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
		// The right button opens ReturnCenter without finishing this activity, so pressing back
		// comes back to the login form.
		rightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberLogin.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置状态栏透明
		QMUIStatusBarHelper.translucent(this);
		// 加载布局
		View rootView = LayoutInflater.from(this).inflate(R.layout.login_member_login, null);
		// The top bar lives inside the inflated layout, so binding against rootView finds it; this
		// must precede initTopBar, which uses mTopBar.
		ButterKnife.bind(this, rootView);
		// 加载工具栏
		initTopBar();
		// The findViewById calls below search the content view, so they only work after this call.
		setContentView(rootView);
		// 定义变量
		final GetNetState cm = new GetNetState();							// 定义测试网络类
		final EditText MemberNameEditText = findViewById(R.id.MemberNameEditText);		// 用户名
		final EditText PasswordEditText = findViewById(R.id.PasswordEditText);			// 密码
		// 显示上次登录的用户名
		SharedPreferences ShUserName = getSharedPreferences("MemberName", MODE_PRIVATE);
		// The "MemberName" file is written by a successful login or registration; the empty
		// default means neither has happened yet, and the field is left blank.
		String strMemberName = ShUserName.getString("MemberName", "");
		if(!strMemberName.equals("")) {
			MemberNameEditText.setText(strMemberName);
		}

		TextView AdminLoginTV = findViewById(R.id.AdminLoginTV);
		AdminLoginTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MemberLogin.this, AdminLogin.class);
				startActivity(intent);
			}
		});

		// 登录
		Button LoginButton = findViewById(R.id.LoginButton);		// 登录按钮
		LoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获得输入栏用户名和密码
				final String MemberName = MemberNameEditText.getText().toString().trim();
				final String Password = PasswordEditText.getText().toString().trim();
				// 判断是否输入用户名和密码
				if(MemberName.equals("") || Password.equals("")) {
					Toast.makeText(MemberLogin.this, "请您输入用户名和密码!", Toast.LENGTH_SHORT).show();
				} else {
					// 判断网络是否可以连接
					if(cm.IsConnected(MemberLogin.this) == true) {
						// The request and its follow-up lookups run on a new thread per click, so
						// two quick clicks start two independent logins.
						thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								Looper.prepare();																	// loop()前即退出，Toast在主线程显示
								DataSubmit dSubmit = new DataSubmit();												// 定义数据提交类
								// Uri.encode escapes reserved characters including '/', so a name
								// "a/b" becomes "a%2Fb" and stays one path segment; the reply is
								// compared with exactly "OK" and "NO", and any other reply shows
								// nothing.
								String IsSure = dSubmit.SubmitData("Login/" + Uri.encode(MemberName) + "/" + Uri.encode(Password));	// 提交用户名和密码
								// 成功登录
								if(IsSure.equals("OK")) {
									// 提示登录成功
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(MemberLogin.this, "恭喜您，登录成功！", Toast.LENGTH_SHORT).show();
										}
									});
									// 将会员名保存到用户信息中
									SharedPreferences ShMemName = getSharedPreferences("MemberName", MODE_PRIVATE);
									SharedPreferences.Editor EdtMemName = ShMemName.edit();
									EdtMemName.putString("MemberName", MemberName);
									// commit() writes synchronously, which is acceptable here
									// because this runs off the main thread; the saved name feeds
									// the pre-fill on the next launch.
									EdtMemName.commit();

									// 获得会员的ID
									DataReturn getID = new DataReturn();
									// Only the first element of the returned array is taken as the
									// ID, and it is saved before the address lookup runs.
									String MemberID = getID.ReturnData("GetMemberID/" + Uri.encode(MemberName) + "/" + Uri.encode(Password))[0];
									// 将会员ID保存到用户信息中
									SharedPreferences ShMemID = getSharedPreferences("MemberID", MODE_PRIVATE);
									SharedPreferences.Editor EdtMemID = ShMemID.edit();
									EdtMemID.putString("MemberID", MemberID);
									EdtMemID.commit();

									// 获得地址信息
									String AddressInfo[] = getID.ReturnData("GetAddressInfoByMemberName/" + MemberName);
									String ProvinceID = AddressInfo[0];
									String ProvinceName = AddressInfo[1];
									String CityID = AddressInfo[2];
									String CityName = AddressInfo[3];
									String TownID = AddressInfo[4];
									String TownName = AddressInfo[5];
									// 保存省份信息
									SharedPreferences ShProvieceID = getSharedPreferences("ProvinceID", MODE_PRIVATE);
									SharedPreferences.Editor EdtProvinceID = ShProvieceID.edit();
									EdtProvinceID.putString("ProvinceID", ProvinceID);
									EdtProvinceID.commit();
									SharedPreferences ShProvinceName = getSharedPreferences("ProvinceName", MODE_PRIVATE);
									SharedPreferences.Editor EdtProvinceName = ShProvinceName.edit();
									EdtProvinceName.putString("ProvinceName", ProvinceName);
									EdtProvinceName.commit();
									// 保存城市信息
									SharedPreferences ShCityID = getSharedPreferences("CityID", MODE_PRIVATE);
									SharedPreferences.Editor EdtCityID = ShCityID.edit();
									EdtCityID.putString("CityID", CityID);
									EdtCityID.commit();
									SharedPreferences ShCityName = getSharedPreferences("CityName", MODE_PRIVATE);
									SharedPreferences.Editor EdtCityName = ShCityName.edit();
									EdtCityName.putString("CityName", CityName);
									EdtCityName.commit();
									// 保存县区信息
									SharedPreferences ShTownID = getSharedPreferences("TownID", MODE_PRIVATE);
									SharedPreferences.Editor EdtTownID = ShTownID.edit();
									EdtTownID.putString("TownID", TownID);
									EdtTownID.commit();
									SharedPreferences ShTownName = getSharedPreferences("TownName", MODE_PRIVATE);
									SharedPreferences.Editor EdtTownName = ShTownName.edit();
									EdtTownName.putString("TownName", TownName);
									EdtTownName.commit();
									// 转向会员中心
									Intent intent = new Intent(MemberLogin.this, MemberCenter.class);
									// Started from the worker thread; this activity is not
									// finished, so backing out of MemberCenter returns here.
									startActivity(intent);
								} else if(IsSure.equals("NO")) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(MemberLogin.this, "很抱歉，登录失败了！请检查您的用户名或密码是否输入正确？", Toast.LENGTH_LONG).show();
										}
									});
								}
							Looper.myLooper().quit();
							Looper.loop();
							}
						});
						thread.start();
					// 网络没有连接
					} else {
						// When offline no worker is created and the thread field keeps whatever it
						// held.
						Toast.makeText(MemberLogin.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// 忘记密码
		Button ForgetButton = findViewById(R.id.ForgetButton);		// 忘记密码按钮
		ForgetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获得会员名
				final String MemberName = MemberNameEditText.getText().toString().trim();
				// 判断用户名是否输入
				if(MemberName.equals("")) {
					Toast.makeText(MemberLogin.this, "请您输入用户名!", Toast.LENGTH_SHORT).show();
				} else {
					// 判断网络是否连接
					if(cm.IsConnected(MemberLogin.this) == true) {
						// The trimmed name reaches MemberForgetPassword in a Bundle under
						// "MemberName"; no password is needed on this path.
						Intent intent = new Intent(MemberLogin.this, MemberForgetPassword.class);
						Bundle bundle = new Bundle();
						bundle.putString("MemberName", MemberName);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(MemberLogin.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// 注册
		Button RegistButton = findViewById(R.id.RegistButton);			// 注册按钮
		RegistButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 转入会员注册面板
				Intent intent = new Intent(MemberLogin.this, MemberRegister.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// interrupt() only sets the worker's interrupt flag and has no effect if it already ended;
		// dropping the reference lets the next click store a fresh thread.
		if (thread != null) {
			// 关闭线程
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* 右侧菜单栏 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app_menu resource; returning true lets the menu be shown.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item goes to AppMenu and is reported as handled, so the base class never
		// processes it.
		new AppMenu().ShowMenu(MemberLogin.this, item);
		return true;
	}
}
