/*
 * Logs a super user in. The saved name is prefilled, and the login button checks for blanks and
 * network before a worker thread submits the name and password. On OK it shows a toast, opens
 * SuperCenter, saves the name, and then fetches the user's ID and saves it in a second preference
 * file. The worker keeps its Looper running for the Toast and registers it through keepLooper, so
 * onDestroy can stop it.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class SuperLogin extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock in onDestroy; a worker that registers afterwards quits its own
	 * Looper instead of being added.
	 */
	private boolean destroyed;

	/**
	 * Must run on a thread that has already called Looper.prepare. Quitting here makes that
	 * thread's later Looper.loop return at once.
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
		setContentView(R.layout.super_login);
		final EditText SuperNameEditText=(EditText) findViewById(R.id.SuperNameEditText);
		// Name saved by an earlier successful login; empty when none is stored.
		SharedPreferences sp=getSharedPreferences("SuperName", MODE_PRIVATE);
		String SuperName=sp.getString("SuperName", "");
		if(!SuperName.equals(""))
		{
			SuperNameEditText.setText(SuperName);
		}
		final EditText passwordEditText=(EditText) findViewById(R.id.passwordEditText);
		Button loginButton=(Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String SuperName=SuperNameEditText.getText().toString().trim();
				final String password=passwordEditText.getText().toString().trim();
				if(SuperName.equals("") || password.equals("")){
					Toast.makeText(SuperLogin.this, "请您输入信息!", Toast.LENGTH_SHORT).show();
				}
				else {
					if(new GetNetState().IsConnected(SuperLogin.this))
					{
						thread=new Thread(new Runnable() {
							
							@Override
							public void run() {
								Looper.prepare();
								keepLooper();
								DataSubmit dataSubmit=new DataSubmit();
								// Uri.encode escapes both values, so a slash or space in them
								// cannot split or break the path segments.
								String result=dataSubmit.SubmitData("SuperLogin/"+Uri.encode(SuperName)+"/"+Uri.encode(password));
								if(result.equals("OK"))
			                	{
									Toast.makeText(SuperLogin.this, "恭喜您，运行成功！", Toast.LENGTH_SHORT).show();
									Intent intent=new Intent(SuperLogin.this, SuperCenter.class);
									startActivity(intent);
									// The name is saved only after an OK reply; this is what
									// onCreate reads back to prefill the field.
									SharedPreferences sp=getSharedPreferences("SuperName", MODE_PRIVATE);
									SharedPreferences.Editor editor=sp.edit();
									editor.putString("SuperName", SuperName);
									editor.commit();
									DataReturn dataReturn=new DataReturn();
									// Only the first element of the reply is kept as the ID.
									String SuperIDText=dataReturn.ReturnData("GetSuperID/"+Uri.encode(SuperName))[0];
									SharedPreferences sp2=getSharedPreferences("SuperID", MODE_PRIVATE);
									SharedPreferences.Editor editor2=sp2.edit();
									editor2.putString("SuperID", SuperIDText);
									editor2.commit();
			                	}
			                	else if(result.equals("NO"))
			                	{
			                		Toast.makeText(SuperLogin.this, "很抱歉，运行失败了！", Toast.LENGTH_SHORT).show();
			                	}
								// loop keeps this thread alive to serve the Toast until onDestroy
								// quits its Looper; the thread does not end on its own.
								Looper.loop();
							}
						});
						thread.start();
					}
					else {
						Toast.makeText(SuperLogin.this, "很抱歉，您还没有打开开关！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same lock as keepLooper, so no worker can register between setting destroyed
		// and quitting the stored Loopers.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
