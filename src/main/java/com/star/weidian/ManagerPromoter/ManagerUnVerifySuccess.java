/*
 * Confirms to a manager that a store verification succeeded and, on a button press, notifies the
 * people involved and moves the store to its new owner on the server. onCreate checks the manager
 * login, reads the store, member and document values from the launching Intent's extras, and shows
 * the notice text that is later sent. The button starts a worker that posts the notice to the
 * store's creator. Only when that reply is "OK" does it open the manager center, send the notice
 * to the member and submit the two ownership changes. Workers register their Looper through
 * keepLooper so onDestroy can end them after a Toast.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;
import java.util.ArrayList;
import java.util.List;

public class ManagerUnVerifySuccess extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock by onDestroy; afterwards keepLooper quits a worker's Looper
	 * instead of storing it.
	 */
	private boolean destroyed;

	/**
	 * Runs on the worker after Looper.prepare(); checking destroyed and adding under one lock
	 * means each worker is either quit later by onDestroy or quit here at once.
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


	Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_un_verify_success);

		LoginVerify UserVerify = new LoginVerify();
		UserVerify.ManagerLoginVerify(this);
		
		Intent intent = getIntent();
		// The launching Intent must carry these extras; a missing key gives null, which string
		// concatenation turns into the text "null" in the notice and the request paths.
		Bundle bundle = intent.getExtras();
		final String StoreID = bundle.getString("StoreID");
		final String StoreName = bundle.getString("StoreName");
		final String MemberID = bundle.getString("MemberID");
		final String MemberName = bundle.getString("MemberName");
		final String Creator = bundle.getString("Creator");
		final String StoreLicense = bundle.getString("StoreLicense");
		final String OwnerCertify = bundle.getString("OwnerCertify");

		TextView NoticeTV = (TextView) findViewById(R.id.NoticeTV);
		// Final because the click worker captures it; the same text is shown here and sent as the
		// notice body.
		final String Notice = "恭喜您，您的商店ID为：" + StoreID + "，商店名称为："
				+ StoreName + "的商店验证成功了，您现在可以管理商店信息和上传商品信息了。";
		NoticeTV.setText(Notice);

		Button SendNoticeBT = (Button) findViewById(R.id.SendNoticeBT);
		SendNoticeBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thread = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						keepLooper();
						// Read on the worker at each press, with a single space as default, and
						// sent as the sender of each notice.
						SharedPreferences pref = getSharedPreferences(
								"ManagerName", Context.MODE_PRIVATE);
						String ManagerName = pref.getString("ManagerName", " ");
						// 获取系统时间（当前时间）
						Time t = new Time();
						t.setToNow();
						// Formats local time as year-month-day hours:minutes:seconds, with a
						// four-digit year and two-digit other fields; it is the last path segment
						// of both notice requests.
						String DateTime = t.format("%Y-%m-%d %H:%M:%S");
						// 发送验证成功通知给商店创建者
						DataSubmit MyData = new DataSubmit();
						// Notice, recipient, sender and time are joined with "/" into one request
						// path. The reply to this first call decides what follows: "OK" continues,
						// "NO" shows a failure Toast, and any other reply does nothing.
						String SuccessReturn = MyData.SubmitData("ManagerAddVerifyNotice/"
								+ Notice
								+ "/"
								+ Creator
								+ "/"
								+ ManagerName
								+ "/" + DateTime);
						if (SuccessReturn.equals("OK")) {
							Toast.makeText(ManagerUnVerifySuccess.this,
									"恭喜您，发送验证成功通知成功！", Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent(
									ManagerUnVerifySuccess.this,
									ManagerManagerCenter.class);
							// The manager center starts before the remaining requests, which still
							// run on this worker afterwards.
							startActivity(intent);
							// 向申请验证的会员发送验证成功通知
							SuccessReturn = MyData.SubmitData("ManagerAddVerifyNotice/"
									+ Notice
									+ "/"
									+ MemberName
									+ "/"
									+ ManagerName
									+ "/"
									+ DateTime);
							// 更改商店的拥有者信息
							SuccessReturn = MyData
									.SubmitData("ManagerChangeStoreOwnerName/"
											+ MemberID
											+ "/"
											+ MemberName
											+ "/"
											+ StoreLicense
											+ "/"
											+ OwnerCertify
											+ "/"
											+ StoreID);
							// 更改留言表中的拥有者
							SuccessReturn = MyData
									.SubmitData("ManagerChangeLeavewordOwnerName/"
											+ MemberName + "/" + StoreID);
						} else if (SuccessReturn.equals("NO")) {
							Toast.makeText(ManagerUnVerifySuccess.this,
									"很抱歉，发送验证成功通知失败了！", Toast.LENGTH_LONG)
									.show();
						}
						// Keeps the worker alive so its Toast's messages are processed, until
						// onDestroy quits this Looper; if keepLooper already quit it, this returns
						// at once.
						Looper.loop();
					}
				});
				thread.start();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.admin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Uses the same seven-item admin menu as the list screen; true is returned for every item.
		if (item.getItemId() == R.id.sub_item1) {
			Intent intent = new Intent(this, ManagerManagerCenter.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item2) {
			Intent intent = new Intent(this, ManagerManagerInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item3) {
			Intent intent = new Intent(this, ManagerVerifyInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item4) {
			Intent intent = new Intent(this, ManagerDeleteInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item5) {
			Intent intent = new Intent(this, ManagerTotalInfo.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sub_item6) {
			new AlertDialog.Builder(this)
					.setTitle("返回首页")
					.setMessage("确定要返回首页吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											getApplicationContext(),
											WeiDian.class);
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		} else if (item.getItemId() == R.id.sub_item7) {
			new AlertDialog.Builder(this)
					.setTitle("退出系统")
					.setMessage("真的要退出系统吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent startMain = new Intent(
											Intent.ACTION_MAIN);
									startMain.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(startMain);
									// Called right after the home screen is started, so the
									// process ends.
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		}
		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the keepLooper lock. It marks the screen destroyed and quits each stored Looper so
		// its worker's loop() returns, then clears the list because those Loopers have finished.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
