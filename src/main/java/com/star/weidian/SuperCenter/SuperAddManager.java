/*
 * Adds an area manager for the province, city and town passed in the launching Intent. A tap on
 * Add checks that all four fields are filled and the network is up. A worker thread with its own
 * Looper then asks the server whether the name exists, and only on a "NO" reply submits the full
 * record and opens SuperCenter with the new name and password. Toasts come from that worker, so
 * its Looper is kept in loopers and held open by Looper.loop(), and onDestroy quits every kept
 * Looper under the same lock so those threads can end.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Time;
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

//添加地区管理人员
public class SuperAddManager extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only by onDestroy and read only inside the loopers lock, so a worker that registers late
	 * sees it and quits instead of being added.
	 */
	private boolean destroyed;

	/**
	 * Must run on a thread that already called Looper.prepare(), since it uses Looper.myLooper();
	 * quitting here when the screen is gone makes the worker's later Looper.loop() return instead
	 * of waiting.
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

	private EditText ManagerNameEditText;
	private EditText PasswordEditText;
	private EditText QuestionEditText;
	private EditText AnswerEditText;
	
	Thread thread = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_add_manager);
		
		//获取推广位置信息
		Bundle bundle = getIntent().getExtras();
		// The location values come from the caller's extras, so getExtras() must not be null here;
		// IDs and names go into the submitted path exactly as received.
		final String ProvinceID = bundle.getString("ProvinceID");
		final String ProvinceName = bundle.getString("ProvinceName");
		final String CityID = bundle.getString("CityID");
		final String CityName = bundle.getString("CityName");
		final String TownID = bundle.getString("TownID");
		final String TownName = bundle.getString("TownName");
		// 信息位置等
		((TextView) findViewById(R.id.AddressTV)).setText(ProvinceName
				+ CityName + TownName);
		
		ManagerNameEditText = (EditText) findViewById(R.id.ManagerNameET);
		PasswordEditText = (EditText) findViewById(R.id.PasswordET);
		QuestionEditText = (EditText) findViewById(R.id.QuestionET);
		AnswerEditText = (EditText) findViewById(R.id.AnswerET);
		
		final Button AddButton = (Button) findViewById(R.id.AddButton);
		AddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String ManagerName = ManagerNameEditText.getText().toString();
				final String Password = PasswordEditText.getText().toString();
				final String question =    QuestionEditText.getText().toString();
				final String answer = AnswerEditText.getText().toString();
				
				//判断输入完整性
				if(ManagerName.equals("") || Password.equals("") || question.equals("")||answer.equals("")){
					Toast.makeText(SuperAddManager.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
				}else{
					GetNetState ns = new GetNetState();
					if(ns.IsConnected(SuperAddManager.this)){
						// Turned off before the worker starts, so a second tap cannot launch a
						// parallel existence check and submission.
						AddButton.setClickable(false); //禁止按钮被二次点击
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Making a Toast needs a Looper on the calling thread, so the
								// worker prepares one before any Toast is made.
								Looper.prepare();
								keepLooper();
								DataSubmit submit = new DataSubmit();
								// Uri.encode escapes characters such as '/' or a space (a space
								// becomes %20), so a typed name stays a single path segment; a
								// reply of "OK" means the name is already taken.
								String result = submit.SubmitData("ManagerExist/"+Uri.encode(ManagerName));
								if(result.equals("OK")){
									Toast.makeText(SuperAddManager.this,"很抱歉，用户名重复了！",Toast.LENGTH_SHORT).show();
								}else if(result.equals("NO")){
									//获取系统时间
									Time t = new Time();
									t.setToNow();
									// Current local time as zero-padded year-month-day
									// hour:minute:second, sent as the last path segment.
									String Time = t.format("%Y-%m-%d %H:%M:%S");
									// After the command come four encoded user fields, six
									// location values and the timestamp, eleven segments in all; a
									// reply other than "OK" or "NO" shows no message.
									String result2 = submit.SubmitData("SuperAddManager/"+Uri.encode(ManagerName)+"/"+Uri.encode(Password)+"/"+Uri.encode(question)+"/"+Uri.encode(answer)+"/"
											+ProvinceID+"/"+ProvinceName+"/"+CityID+"/"+CityName+"/"+TownID+"/"+TownName+"/"+Time); 
									if(result2.equals("OK")){
										Toast.makeText(SuperAddManager.this,"恭喜您，添加管理员成功！",Toast.LENGTH_LONG).show();
										//添加管理员之后，顺便登录进去
										Intent intent = new Intent(SuperAddManager.this,SuperCenter.class);
										// Passing the name and password lets SuperCenter open as
										// the account just added.
										Bundle bundle = new Bundle();
										bundle.putString("ManagerName", ManagerName);
										bundle.putString("Password", Password);
										intent.putExtras(bundle);
										startActivity(intent);
									}else if(result2.equals("NO")){
										Toast.makeText(SuperAddManager.this,"很抱歉，添加管理员失败了！",Toast.LENGTH_SHORT).show();
									}
								}
								// Keeps the worker running so its Toast messages get processed; it
								// returns only once onDestroy or keepLooper quits this Looper.
								Looper.loop();
							}
						});
						
						thread.start();
					}else{
						Toast.makeText(SuperAddManager.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		Button ResetButton = (Button) findViewById(R.id.ResetButton);
		ResetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Looks the four fields up again by ID; they are the same views held in the fields
				// above, so all four inputs are emptied.
				EditText TitleEditText = (EditText)findViewById(R.id.ManagerNameET);
				EditText InfoEditText = (EditText)findViewById(R.id.PasswordET);
				EditText ContactEditText = (EditText)findViewById(R.id.QuestionET);
				EditText LocationEditText = (EditText)findViewById(R.id.AnswerET);
				TitleEditText.setText("");
				InfoEditText.setText("");
				ContactEditText.setText("");
				LocationEditText.setText("");
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed and quitting in one locked block means no worker can register after
		// the sweep and be missed.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
