/*
 * Adds a promoter for the location given in the launching Intent's extras. On Add, the four typed
 * fields must all be non-empty and the network connected before a worker thread runs. The worker
 * first asks the server whether the promoter name exists. Only on "NO" does it post the full
 * record with a timestamp, and on success it returns to SuperCenter. Each worker prepares a Looper
 * so it can show Toasts and stays in Looper.loop() until onDestroy quits the Loopers recorded
 * through keepLooper, with destroyed and loopers guarded by the same lock.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

//超级管理员直接添加推广员
public class SuperAddPromoter extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Written once in onDestroy under the loopers lock; keepLooper checks it under that lock so no
	 * Looper is kept after the screen is gone.
	 */
	private boolean destroyed;

	/**
	 * Called from a worker right after Looper.prepare(); it either records that Looper for
	 * onDestroy or quits it at once if the screen is already destroyed.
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


	private EditText PromoterNameEditText;
	private EditText PasswordEditText;
	private EditText QuestionEditText;
	private EditText AnswerEditText;
	
	Thread thread = null;
	Handler handler;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_add_promoter);

		// 获取推广位置信息
		Bundle bundle = getIntent().getExtras();
		// Each location extra is later concatenated into the request path without encoding, in the
		// order ID then name for province, city and town.
		final String ProvinceID = bundle.getString("ProvinceID");
		final String ProvinceName = bundle.getString("ProvinceName");
		final String CityID = bundle.getString("CityID");
		final String CityName = bundle.getString("CityName");
		final String TownID = bundle.getString("TownID");
		final String TownName = bundle.getString("TownName");
		// 信息位置等
		((TextView) findViewById(R.id.AddressTV)).setText(ProvinceName
				+ CityName + TownName);

		PromoterNameEditText = (EditText) findViewById(R.id.PromoterNameET);
		PasswordEditText = (EditText) findViewById(R.id.PasswordET);
		QuestionEditText = (EditText) findViewById(R.id.QuestionET);
		AnswerEditText = (EditText) findViewById(R.id.AnswerET);
		
		final Button AddButton = (Button) findViewById(R.id.AddButton);
		AddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String PromoterName = PromoterNameEditText.getText().toString();
				final String Password = PasswordEditText.getText().toString();
				final String question = QuestionEditText.getText().toString();
				final String answer = AnswerEditText.getText().toString();

				// 判断信息完整性
				if (PromoterName.equals("") || Password.equals("") || question.equals("") || answer.equals("")) {
					Toast.makeText(SuperAddPromoter.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
				} else {
					// 向服务器发送数据
					GetNetState netState = new GetNetState();
					if (netState.IsConnected(SuperAddPromoter.this)) {
						// Disabled before the thread is created so repeated taps cannot run the
						// check and submission twice.
						AddButton.setClickable(false); // 禁止按钮被二次点击
						
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Toast.makeText needs a prepared Looper on this thread, so this
								// comes before any Toast.
								Looper.prepare();
								// Recorded before the network calls, so onDestroy can end this
								// thread even while a request is still pending.
								keepLooper();
								
								DataSubmit submit = new DataSubmit();
								// "OK" here means a promoter with this name already exists, and
								// the add is skipped; the name is Uri.encoded so slashes and
								// spaces cannot split the path.
								String result1 = submit.SubmitData("PromoterExist/" + Uri.encode(PromoterName));
								if (result1.equals("OK")) {
									Toast.makeText(SuperAddPromoter.this, "很抱歉，用户名重复了！", Toast.LENGTH_SHORT).show();
								} else if (result1.equals("NO")) {
									// 获得系统时间
									Time t = new Time();
									t.setToNow(); // 取得系统时间。
									// Year-month-day hour:minute:second in local time, becoming
									// the final segment of the add request.
									String date = t.format("%Y-%m-%d %H:%M:%S");
									// 提交推广员信息
									String result = submit.SubmitData(
											"AdminAddPromoter/" + Uri.encode(PromoterName) + "/" + Uri.encode(Password) + "/" + Uri.encode(question) + "/" + Uri.encode(answer) + "/" 
									        + ProvinceID + "/" + ProvinceName + "/" + CityID + "/" + CityName + "/" 
											+ TownID + "/" + TownName + "/" + date);
									// Only "OK" and "NO" produce a Toast; any other reply from the
									// add request ends silently.
									if (result.equals("OK")) {
										Toast.makeText(SuperAddPromoter.this, "恭喜您，添加成功！", Toast.LENGTH_LONG).show();
										// 返回管理员界面
										Intent intent = new Intent(SuperAddPromoter.this,SuperCenter.class);
										// Opens SuperCenter without extras, unlike the manager
										// screen, which passes a name and password.
										startActivity(intent);
									} else if (result.equals("NO")) {
										Toast.makeText(SuperAddPromoter.this, "很抱歉，添加失败了！", Toast.LENGTH_SHORT).show();
									}
								}
								// Blocks the worker so its Toasts can be shown, until this Looper
								// is quit by onDestroy or keepLooper.
								Looper.loop();
							}
						});
						
						thread.start();
					} else {
						Toast.makeText(SuperAddPromoter.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Button ResetButton = (Button) findViewById(R.id.ResetButton);
		ResetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Re-fetches the same four inputs by view ID and clears them; the Add button's
				// clickable state is not changed.
				EditText TitleEditText = (EditText) findViewById(R.id.PromoterNameET);
				EditText InfoEditText = (EditText) findViewById(R.id.PasswordET);
				EditText ContactEditText = (EditText) findViewById(R.id.QuestionET);
				EditText LocationEditText = (EditText) findViewById(R.id.AnswerET);
				
				TitleEditText.setText("");
				InfoEditText.setText("");
				ContactEditText.setText("");
				LocationEditText.setText("");
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.super_add_promoter, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting every recorded Looper ends the workers' Looper.loop() calls; clearing the list
		// drops the references once they are quit.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
