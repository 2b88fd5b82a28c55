/*
 * Collects a new delivery address for the signed-in member and submits it to the server, then
 * opens MyPostList on success. The province, city and town arrive in the Intent and are shown
 * joined as one address line; the user types the remaining fields. The button validates the typed
 * fields and, when connected, starts a worker thread. That thread builds the request path, shows
 * the result as a Toast and then keeps its Looper running so the Toast can display. Loopers are
 * tracked so onDestroy can quit them.
 */
package com.star.weidian.ShopperCenter;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class AddPostInfo extends Activity {

	/**
	 * Holds only the latest submit thread; each click replaces it.
	 */
	Thread thread = null;

	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	/**
	 * Needs mTopBar bound first; the left logo closes the screen and the right icon opens
	 * ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("添加配送信息");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPostInfo.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View rootView = inflater.inflate(R.layout.shoppercenter_add_post_info,null);
		ButterKnife.bind(this,rootView);
		initTopBar();
		setContentView(rootView);
		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(AddPostInfo.this);

		// The Intent must carry extras; without them pm is null and the next line throws.
		Bundle pm = getIntent().getExtras();
		final String ProvinceName = pm.getString("ProvinceName");
		final String CityName = pm.getString("CityName");
		final String TownName = pm.getString("TownName");

		TextView Addresstv = (TextView)findViewById(R.id.AddressTV);
		// Joined without separators, e.g. "Zhejiang", "Hangzhou" and "Xihu" show as
		// "ZhejiangHangzhouXihu"; a missing key appends the text "null".
		Addresstv.setText(ProvinceName + CityName + TownName);

		final EditText PostNameET = (EditText)findViewById(R.id.PostNameET);
		final EditText SignAddressET = (EditText)findViewById(R.id.SignAddressET);
		final EditText RegisterAddressET = (EditText)findViewById(R.id.RegisterAddressET);
		final EditText RealNameET = (EditText)findViewById(R.id.RealNameET);
		final EditText MobileET = (EditText)findViewById(R.id.MobileET);
		final EditText PhoneET = (EditText)findViewById(R.id.PhoneET);

		// Missing preferences give empty strings, which are sent in the path as they are.
		SharedPreferences sp = getSharedPreferences("MemberName",MODE_PRIVATE);
		final String MemberName = sp.getString("MemberName","");

		SharedPreferences sp1 = getSharedPreferences("MemberID",MODE_PRIVATE);
		final String MemberID = sp1.getString("MemberID","");

		Button mBtnAddPostInfo = (Button)findViewById(R.id.AddPostBT);
		mBtnAddPostInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String PostName = PostNameET.getText().toString().trim();
				String SignAddress = SignAddressET.getText().toString().trim();
				String RegisterAddress = RegisterAddressET.getText().toString().trim();
				String RealName = RealNameET.getText().toString().trim();
				String Mobile = MobileET.getText().toString().trim();
				String Phone = PhoneET.getText().toString().trim();
				// All six typed fields must be non-blank after trim; the Intent values are not
				// checked.
				if (PostName.equals("") || SignAddress.equals("") || RegisterAddress.equals("") || RealName.equals("") || Mobile.equals("") || Phone.equals("")){
					Toast.makeText(AddPostInfo.this, "请您输入完整信息!", Toast.LENGTH_SHORT).show();
				}else{
					GetNetState ns = new GetNetState();
					if (ns.IsConnected(AddPostInfo.this)){
						thread = new Thread(new Runnable(){
							public void run(){
								// Toast.makeText needs a Looper on the calling thread, so one is
								// prepared before the request.
								Looper.prepare();
								//把信息写入数据库
								DataSubmit ds = new DataSubmit();
								// Typed fields are percent-encoded so a space or slash stays
								// inside one path segment; the region names, MemberID and
								// MemberName are appended unencoded.
								final String res = ds.SubmitData("AddPostInfo/"+Uri.encode(PostName)+"/"+ProvinceName+"/"+CityName+"/"+TownName+"/"+Uri.encode(SignAddress)+"/"+Uri.encode(RegisterAddress)+"/"+Uri.encode(RealName)+"/"+Uri.encode(Mobile)+"/"+Uri.encode(Phone)+"/"+MemberID+"/"+MemberName);
								// A reply of "OK" shows success and opens MyPostList, "NO" shows
								// failure, and any other reply shows nothing.
								if (res.equals("OK")){
									Toast.makeText(AddPostInfo.this, "恭喜您，添加配送信息成功！", Toast.LENGTH_LONG).show();
									Intent iet = new Intent(AddPostInfo.this,MyPostList.class);
									startActivity(iet);
								}else if(res.equals("NO")){
									Toast.makeText(AddPostInfo.this, "很抱歉，添加配送信息失败了！", Toast.LENGTH_SHORT).show();
								}
								// Registering before loop() lets onDestroy quit this looper; if
								// the activity is already destroyed, holdLooper quits it here and
								// loop() returns at once.
								holdLooper();
								Looper.loop();
							}
						});
						thread.start();
					}else{
						Toast.makeText(AddPostInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu am = new AppMenu();
		am.ShowMenu(AddPostInfo.this,item);
		return true;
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
		// Interrupts only the latest thread; threads held in loop() end when onDestroy quits their
		// loopers.
		if(thread != null){
			thread.interrupt();
			thread = null;
		}
	}

	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed = false;

	/**
	 * Shares the lock with onDestroy, so no looper can be added after the sweep without being
	 * quit.
	 */
	private void holdLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			// Set under the lock so later holdLooper calls quit their own looper.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
