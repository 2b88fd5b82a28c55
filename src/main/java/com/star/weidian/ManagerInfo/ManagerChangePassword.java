/*
 * Lets a logged-in manager set a new password. onCreate binds the top bar, runs the manager login
 * check, then wires a change button that validates both fields and, when a connection is reported,
 * starts a worker thread to submit the password and show the reply as a Toast. Each worker
 * prepares its own Looper and registers it through keepLooper, and onDestroy quits every
 * registered Looper. The loopers list and the destroyed flag are shared between the UI thread and
 * the workers and are touched only under the list's lock.
 */
package com.star.weidian.ManagerInfo;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;
import java.util.ArrayList;
import java.util.List;

public class ManagerChangePassword extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare(), because it reads that thread's Looper. If
	 * onDestroy has already run, the Looper is quit at once, so the later Looper.loop() returns
	 * instead of waiting forever. Otherwise the Looper is stored for onDestroy to quit. Holding
	 * the lock keeps the flag check and the add atomic with respect to onDestroy.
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


	QMUITopBarLayout mTopBar;
	
	private void initTopBar() {
		// The left button closes this screen, and the right button opens ReturnManagerCenter.
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
	    mTopBar.setTitle("更改密码");

	    mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManagerChangePassword.this, ReturnManagerCenter.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Holds only the most recently started worker. onStop interrupts it and drops the reference.
	 */
	Thread thread = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(this).inflate(R.layout.managerinfo_change_password, null);
	    // Binding has to come before initTopBar, which uses the mTopBar field that the binding
	    // fills in.
	    ButterKnife.bind(this, view);
	    initTopBar();
	    setContentView(view);
		//登录验证
		LoginVerify LV = new LoginVerify();
		LV.ManagerLoginVerify(this);
		//更改密码
		final EditText passwordEditText = (EditText) findViewById(R.id.password);
		final EditText passwordEditText2 = (EditText) findViewById(R.id.password2);
		Button ChangeBT = (Button)findViewById(R.id.ChangePasswordBT);
		ChangeBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String password = passwordEditText.getText().toString();
				String password2 = passwordEditText2.getText().toString();
				SharedPreferences sharedPreferences = getSharedPreferences("ManagerName", Context.MODE_PRIVATE); 
		        // A missing preference yields an empty name, which leaves the last URL segment
		        // empty.
		        final String ManagerName = sharedPreferences.getString("ManagerName", "");
				// Emptiness is checked exactly, without trimming, so a password made of spaces
				// passes and is sent as typed.
				if(password.equals("") || password2.equals("")) {
					Toast.makeText(ManagerChangePassword.this, "请您输入密码!", Toast.LENGTH_SHORT).show();
				}
				else {
					if (password.equals(password2)) {
						GetNetState ns = new GetNetState();
						if(ns.IsConnected(ManagerChangePassword.this)) {
							thread = new Thread(new Runnable() {
								@Override
								public void run() {
									// The password is URI-encoded so that characters such as a
									// slash stay inside one path segment; for example a/b becomes
									// a%2Fb. The manager name is appended unchanged.
									String url = "ManagerChangePassword/" + Uri.encode(password) + "/" + ManagerName;
									// A Toast needs a Looper on the thread that creates it, so the
									// worker prepares one before any Toast is made.
									Looper.prepare();
									keepLooper();
									DataSubmit ds = new DataSubmit();
									String isOK = ds.SubmitData(url);
									// Only the exact replies OK and NO produce a message. On OK
									// the manager info screen opens; any other reply shows
									// nothing.
									if (isOK.equals("OK")) {
										Toast.makeText(ManagerChangePassword.this, "恭喜您，修改密码成功！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(ManagerChangePassword.this, ManagerManagerInfo.class);
										startActivity(intent);
									}
									else if(isOK.equals("NO")) {
										Toast.makeText(ManagerChangePassword.this, "很抱歉，修改密码失败了！", Toast.LENGTH_SHORT).show();	
									}
									// Keeps the worker alive so its Toast can run. It returns once
									// this Looper is quit by keepLooper or onDestroy.
									Looper.loop();
								}
							});
							thread.start();
						}
						else {
							Toast.makeText(ManagerChangePassword.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	
						}
					}
					else {
						Toast.makeText(ManagerChangePassword.this, "新密码与确认密码不一致，请您重新输入!", Toast.LENGTH_SHORT).show();	
					}
				}
			}
		});
		//返回按钮
		Button ReturnBT = (Button)findViewById(R.id.ReturnBT);
		ReturnBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ManagerChangePassword.this, ManagerManagerCenter.class);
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
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Sets destroyed and quits each stored Looper under the same lock that keepLooper takes,
    	// so a worker that registers afterwards quits its own Looper instead.
    	synchronized (loopers) {
    		destroyed = true;
    		for (Looper looper : loopers) {
    			looper.quit();
    		}
    		loopers.clear();
    	}
    }
	
	// 調用菜單
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	// 菜單按鈕動作
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item is handed to AppMenu and reported as handled.
		AppMenu ShowMenu = new AppMenu();
		ShowMenu.ShowMenu(this, item);
		return true;
	}

}
