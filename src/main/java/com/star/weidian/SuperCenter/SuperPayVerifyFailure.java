/*
 * Lets the super administrator enter why a store verification failed and send that reason as a
 * notice. A fixed opening sentence built from the store ID and name is shown, and the typed reason
 * is appended to it. A worker thread submits the combined text for the member and then, if that
 * succeeds, for the store creator, before returning to SuperCenter.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.R;

public class SuperPayVerifyFailure extends Activity{
	
	Thread thread;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_pay_verify_failure);
        
      //获取发送过来的Intent对象
      	Intent intent = getIntent();
      	//根据对应的key得到传递过来并存入到Bundle中
      	Bundle bundle = intent.getExtras();
      	// These extras come from the refuse path of SuperPayVerifyDetail.
      	final String StoreID = bundle.getString("StoreID");
      	final String StoreName = bundle.getString("StoreName");
      	final String MemberName = bundle.getString("MemberName");
      	final String Creator = bundle.getString("Creator");
      	
        TextView NoticeTV = (TextView) findViewById(R.id.NoticeTV);
        final String Notice1= "很抱歉，您的商店ID为：" + StoreID + "，商店名称为：" +StoreName + "的商店验证失败了，原因为：";
        NoticeTV.setText(Notice1);
        final EditText Notice2EditText = (EditText)findViewById(R.id.Notice2ET);
        
        Button SendNoticeBT = (Button)findViewById(R.id.SendNoticeBT);
        SendNoticeBT.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The input is trimmed, so a whitespace-only reason is rejected like an empty
				// field and no request is sent.
				final String Notice2 = Notice2EditText.getText().toString().trim(); 
				if(Notice2 == null || Notice2.equals(""))
				{
					Toast.makeText(SuperPayVerifyFailure.this, "请输入商店验证失败原因!", Toast.LENGTH_LONG).show();
				}
				else
				{
				    thread = new Thread(new Runnable(){
						public void run(){
							Looper.prepare();
							
					        SharedPreferences prefs = getSharedPreferences("SuperName", Activity.MODE_PRIVATE);
					        String AdminName = prefs.getString("SuperName", " ");
					      	//获取当前时间
					      	Time Time = new Time(); 
					      	Time.setToNow();
					      	// Uses local time down to seconds, and both notices share this same
					      	// value.
					      	String CreateTime = Time.format("%Y-%m-%d %H:%M:%S");
					      	
							DataSubmit SubmitInfo = new DataSubmit();
							// Uri.encode escapes slashes and spaces in the text so that it stays
							// one path segment; the name and time fields are inserted unencoded.
							String str = SubmitInfo.SubmitData("AdminAddVerifyNotice/" + Uri.encode(Notice1 + Notice2) + "/" +MemberName+"/"+ AdminName+"/" +CreateTime);
							
					      	// The creator copy is sent only when the member copy returns OK, so
					      	// str holds the reply to the last request tried; a NO from either
					      	// request ends on the failure toast.
					      	if(str.equals("OK"))
					      		str =  SubmitInfo.SubmitData("AdminAddVerifyNotice/" + Uri.encode(Notice1 + Notice2) + "/" +Creator+"/"+ AdminName+"/" +CreateTime);
					      	
					      	if(str.equals("OK"))
					      	{
						      	// Toasts go through runOnUiThread because this worker's own Looper
						      	// never runs.
						      	SuperPayVerifyFailure.this.runOnUiThread(new Runnable(){
						      		public void run(){
						      			Toast.makeText(SuperPayVerifyFailure.this, "恭喜您，发送验证失败通知成功！", Toast.LENGTH_SHORT).show();
						      		}
						      	});
						      	Intent intent = new Intent(SuperPayVerifyFailure.this, SuperCenter.class);
						      	startActivity(intent);
					      	}
					      	else if(str.equals("NO"))
					      	{
					      		SuperPayVerifyFailure.this.runOnUiThread(new Runnable(){
					      			public void run(){
					      				Toast.makeText(SuperPayVerifyFailure.this, "很抱歉，发送验证失败通知失败了！", Toast.LENGTH_LONG).show();
					      			}
					      		});
					      	}
							
				    	 	// Quitting before loop() makes loop() return at once, so the thread
				    	 	// finishes after the request.
				    	 	Looper.myLooper().quit();
				    	 	Looper.loop();
						}
				    });
					thread.start();
				}
			}        	
        });
	}	
}
