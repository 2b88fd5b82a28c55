/*
 * Registers a new member: it shows the address held in the province, city and town preferences,
 * then requires name, password, question and answer, both agreement boxes and a connection before
 * starting a worker thread. The worker first asks whether the name exists, where "OK" means taken.
 * On "NO" it disables the register button and submits the registration with the stored address. On
 * success it saves the member name, the fetched ID and the address values before opening
 * MemberCenter. The agreement texts, the login page and ReturnCenter are reachable from here, and
 * onStop interrupts the latest worker.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Footer.UserPrivacy;
import com.star.weidian.Footer.UserService;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.MyselfCenter.MemberCenter;
import com.star.weidian.R;

public class MemberRegister extends Activity {
	/**
	 * Filled by ButterKnife.bind in onCreate; initTopBar reads it, so the bind has to come first.
	 */
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;		// 菜单栏
	/**
	 * Latest registration worker; every click replaces it, and onStop interrupts only that one.
	 */
	Thread thread = null;   								// 定义线程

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
		mTopBar.setTitle("会员注册");
		// 增加右侧工具栏
		ImageView rightItem = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
		rightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberRegister.this, ReturnCenter.class);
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
		View rootView = LayoutInflater.from(this).inflate(R.layout.login_member_register, null);
		// Must run before initTopBar, which dereferences mTopBar.
		ButterKnife.bind(this, rootView);
		// 加载工具栏
		initTopBar();
		setContentView(rootView);
		// 定义变量
		SharedPreferences ProvieceID = getSharedPreferences("ProvinceID", MODE_PRIVATE);
		final String ProvinceID = ProvieceID.getString("ProvinceID", "");
		SharedPreferences ShCityID = getSharedPreferences("CityID", MODE_PRIVATE);
		final String CityID = ShCityID.getString("CityID", "");
		SharedPreferences ShTownID = getSharedPreferences("TownID", MODE_PRIVATE);
		final String TownID = ShTownID.getString("TownID", "");
		SharedPreferences ShProvinceName = getSharedPreferences("ProvinceName", MODE_PRIVATE);
		final String ProvinceName = ShProvinceName.getString("ProvinceName", "");
		SharedPreferences ShCityName = getSharedPreferences("CityName", MODE_PRIVATE);
		final String CityName = ShCityName.getString("CityName", "");
		SharedPreferences ShTownName = getSharedPreferences("TownName", MODE_PRIVATE);
		final String TownName = ShTownName.getString("TownName", "");
		final TextView AddressTV = findViewById(R.id.AddressTV);			// 地址
		// Names are joined with no separator, so province "P", city "C" and town "T" display as
		// "PCT".
		AddressTV.setText(ProvinceName + CityName + TownName);				// 设置显示地址
		final EditText MemberNameEditText = findViewById(R.id.MemberNameET);		// 输入会员名
		final EditText PasswordEditText = findViewById(R.id.PasswordET);			// 输入密码
		final EditText QuestionEditText = findViewById(R.id.QuestionET);			// 输入问题
		final EditText AnswerEditText = findViewById(R.id.AnswerET);				// 输入答案
		final CheckBox IsAgreeServiceCB = findViewById(R.id.IsAgreeServiceCB);		// 同意服务协议
		// Both boxes start unchecked each time this activity is created, so the user must tick
		// them again on every visit.
		IsAgreeServiceCB.setChecked(false);
		// 服务协议
		TextView UserServiceTV = findViewById(R.id.UserServiceTV);
		UserServiceTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MemberRegister.this, UserService.class);
				startActivity(intent);
			}
		});
		final CheckBox IsAgreePrivacyCB = findViewById(R.id.IsAgreePrivacyCB);		// 同意隐私政策
		IsAgreePrivacyCB.setChecked(false);
		// 隐私政策
		TextView UserPrivacyTV = findViewById(R.id.UserPrivacyTV);
		UserPrivacyTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MemberRegister.this, UserPrivacy.class);
				startActivity(intent);
			}
		});
		// 注册
		final Button RegisterButton = findViewById(R.id.RegisterButton);
		RegisterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获得输入的信息
				final String MemberName = MemberNameEditText.getText().toString().trim();
				final String Password = PasswordEditText.getText().toString().trim();
				final String Question = QuestionEditText.getText().toString().trim();
				final String Answer = AnswerEditText.getText().toString().trim();
				// 判断是否输入了信息
				if(MemberName.equals("") || Password.equals("") || Question.equals("") || Answer.equals("")) {
					Toast.makeText(MemberRegister.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
				} else {
					// 判断是否同意服务协议和隐私政策
					if(IsAgreeServiceCB.isChecked() && IsAgreePrivacyCB.isChecked()) {
						// 判断网络是否可以连接
						if(new GetNetState().IsConnected(MemberRegister.this) == true) {
							// Shown on the main thread before the worker starts; the worker's own
							// toasts are posted back with runOnUiThread.
							Toast.makeText(MemberRegister.this, "正在注册信息，请稍候...", Toast.LENGTH_SHORT).show();
							thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									Looper.prepare();										// loop()前即退出，Toast在主线程显示
									DataSubmit dsubmit = new DataSubmit();					// 定义数据提交
									// 判断会员名是否重复
									String isExist = dsubmit.SubmitData("MemberExist/" + Uri.encode(MemberName));
									if(isExist.equals("OK")) {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(MemberRegister.this, "很抱歉，用户名重复了！", Toast.LENGTH_SHORT).show();
											}
										});
									} else if(isExist.equals("NO")) {
										// Called from the worker once the name is free; nothing in
										// this class makes the button clickable again during this
										// activity's life.
										RegisterButton.setClickable(false);
										// 提交注册信息
										String IsRegister = dsubmit.SubmitData("Register/" + Uri.encode(MemberName) + "/" + Uri.encode(Password) + "/" + Uri.encode(Question) + "/" + Uri.encode(Answer) + "/" + 
																			   ProvinceID + "/" + ProvinceName + "/" + CityID + "/" + CityName + "/" + 
																			   TownID + "/" + TownName);
										// 当注册成功时
										if(IsRegister.equals("OK")) {
											// 提示注册会员成功
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(MemberRegister.this, "恭喜您，注册会员成功！", Toast.LENGTH_LONG).show();
												}
											});

											// 将会员名保存到用户信息中
											SharedPreferences ShUserName = getSharedPreferences("MemberName", MODE_PRIVATE);
											SharedPreferences.Editor EdtUserName = ShUserName.edit();
											EdtUserName.putString("MemberName", MemberName);
											// Stored so MemberLogin pre-fills this name the next
											// time it opens.
											EdtUserName.commit();

											// 获得会员的ID
											DataReturn getID = new DataReturn();
											// The ID is fetched with the name and password just
											// registered, and only the first element of the reply
											// is kept.
											String MemberID = getID.ReturnData("GetMemberID/" + Uri.encode(MemberName) + "/" + Uri.encode(Password))[0];
											// 将会员ID保存到用户信息中
											SharedPreferences ShMemID = getSharedPreferences("MemberID", MODE_PRIVATE);
											SharedPreferences.Editor EdtMemID = ShMemID.edit();
											EdtMemID.putString("MemberID", MemberID);
											EdtMemID.commit();
											// 保存省
											SharedPreferences ShProvinceID = getSharedPreferences("ProvinceID", MODE_PRIVATE);
											SharedPreferences.Editor EdtProvinceID = ShProvinceID.edit();
											EdtProvinceID.putString("ProvinceID", ProvinceID);
											EdtProvinceID.commit();
											SharedPreferences ShProvinceName = getSharedPreferences("ProvinceName", MODE_PRIVATE);
											SharedPreferences.Editor EdtProvinceName = ShProvinceName.edit();
											EdtProvinceName.putString("ProvinceName", ProvinceName);
											EdtProvinceName.commit();
											// 保存市
											SharedPreferences ShCityID = getSharedPreferences("CityID", MODE_PRIVATE);
											SharedPreferences.Editor EdtCityID = ShCityID.edit();
											EdtCityID.putString("CityID", CityID);
											EdtCityID.commit();
											SharedPreferences ShCityName = getSharedPreferences("CityName", MODE_PRIVATE);
											SharedPreferences.Editor EdtCityName = ShCityName.edit();
											EdtCityName.putString("CityName", CityName);
											EdtCityName.commit();
											// 保存县区
											SharedPreferences ShTownID = getSharedPreferences("TownID", MODE_PRIVATE);
											SharedPreferences.Editor EdtTownID = ShTownID.edit();
											EdtTownID.putString("TownID", TownID);
											EdtTownID.commit();
											SharedPreferences ShTownName = getSharedPreferences("TownName", MODE_PRIVATE);
											SharedPreferences.Editor EdtTownName = ShTownName.edit();
											EdtTownName.putString("TownName", TownName);
											EdtTownName.commit();

											// 转入会员中心
											Intent intent = new Intent(MemberRegister.this, MemberCenter.class);
											// Started from the worker; this page stays underneath,
											// so backing out of MemberCenter returns to the form.
											startActivity(intent);
										} else if(IsRegister.equals("NO")) {
											// Only an exact "NO" shows this message; any other
											// reply leaves the user with no feedback.
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(MemberRegister.this, "很抱歉，注册会员失败了！", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
									Looper.myLooper().quit();
									Looper.loop();
								}
							});
							thread.start();
						} else {
							Toast.makeText(MemberRegister.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
						}
					} else {
							Toast.makeText(MemberRegister.this, "请您同意用户服务协议和隐私政策！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// 登录
		Button LoginButton = findViewById(R.id.LoginButton);
		LoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MemberLogin as a new activity on top of this one instead of finishing back
				// to an earlier screen.
				Intent intent = new Intent(MemberRegister.this, MemberLogin.class);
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
		// Sets the worker's interrupt flag and drops the reference so a later click can store a
		// new thread.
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
		// Inflates the same app_menu resource as the login page; returning true lets it be shown.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is passed to AppMenu and reported as handled by returning true.
		new AppMenu().ShowMenu(MemberRegister.this, item);
		return true;
	}
}
