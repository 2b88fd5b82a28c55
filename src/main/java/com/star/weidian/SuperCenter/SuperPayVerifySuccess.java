/*
 * Shows a success notice for a verified store and, on a button press, sends a chain of server
 * updates on a worker thread. The owner change, leaveword owner change and the notice to the
 * member and to the creator go out in that order, each only after the previous reply was "OK". The
 * last reply decides between a success Toast that returns to SuperCenter and a failure Toast. The
 * worker's looper stays alive for those Toasts and is registered with keepLooper so onDestroy can
 * quit it.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataSubmit;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class SuperPayVerifySuccess extends Activity
{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed;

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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.super_pay_verify_success);
		
		// The starting Intent's extras supply every value below; they go straight into the notice
		// text and request paths.
		Bundle data = getIntent().getExtras();
		final String StoreID = data.getString("StoreID");
		final String StoreName = data.getString("StoreName");
		final String MemberID = data.getString("MemberID");
		final String MemberName = data.getString("MemberName");
		final String Creator = data.getString("Creator");
		final String StoreLicense = data.getString("StoreLicense");
		final String OwnerCertify = data.getString("OwnerCertify");
		
		TextView NoticeTV = (TextView) findViewById(R.id.NoticeTV);
		// The notice is shown here and later sent with Uri.encode, because its spaces, punctuation
		// and Chinese text go into a path segment.
		final String Notice = "恭喜您，您的商店ID为："+StoreID+"，商店名称为："+StoreName+"的商店验证成功了，您现在可以管理商店信息和上传商品信息了。";
		NoticeTV.setText(Notice);
		
		final Button SendNoticeBT = (Button)findViewById(R.id.SendNoticeBT);
		SendNoticeBT.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				thread = new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						keepLooper();
						
						SharedPreferences sp = SuperPayVerifySuccess.this.getSharedPreferences("SuperName",
								MODE_PRIVATE);
						// A single space stands in when no admin name is saved.
						String AdminName = sp.getString("SuperName", " ");
						
						Time t = new Time();
						t.setToNow();
						// Time format with zero-padded year-month-day and hour:minute:second; the
						// same stamp is used for both notices.
						String AdminTime = t.format("%Y-%m-%d %H:%M:%S");
						
						DataSubmit adddata = new DataSubmit();
						
						String str = "";
						str = adddata.SubmitData("AdminChangeStoreOwnerName/" + MemberID +"/"+ MemberName+"/"+ StoreLicense+"/"+ OwnerCertify+"/"+ StoreID);
						// str always holds the latest reply, so the first non-"OK" reply skips
						// every later request; for example, "NO" from the second call skips both
						// notices and leads to the failure Toast.
						if (str.equals("OK"))
							str = adddata.SubmitData("AdminChangeLeavewordOwnerName/" + MemberName +"/"+ StoreID);
						if (str.equals("OK"))
							str = adddata.SubmitData("AdminAddVerifyNotice/" + Uri.encode(Notice) + "/"
								+ MemberName + "/" +AdminName+ "/" +AdminTime);
						if (str.equals("OK"))
							str = adddata.SubmitData("AdminAddVerifyNotice/" + Uri.encode(Notice) + "/"
								+ Creator + "/" +AdminName+ "/" +AdminTime);
						// Only "OK" from the last request sent counts as success; a reply other
						// than "OK" or "NO" shows nothing.
						if (str.equals("OK"))
						{
							Toast.makeText(SuperPayVerifySuccess.this, "恭喜您，发送验证成功通知成功！",
									Toast.LENGTH_SHORT).show();
							
							Intent intent = new Intent(SuperPayVerifySuccess.this,
									SuperCenter.class);
							startActivity(intent);
						} else if (str.equals("NO"))
						{
							Toast.makeText(SuperPayVerifySuccess.this, "很抱歉，发送验证成功通知失败了！", Toast.LENGTH_LONG)
									.show();
						}
						// Keeps the looper running for the Toast until onDestroy quits it.
						Looper.loop();
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Sets destroyed and quits the registered loopers under the lock keepLooper shares, so a
	 * worker that starts later quits its own looper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
