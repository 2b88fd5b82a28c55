/*
 * Serves as the top-level super menu: eight buttons, each starting one activity with a bare Intent
 * and without finishing this one, so back returns here. Button IDs, variable names and targets do
 * not always match by name, so the comments below state which ID opens what.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.star.weidian.R;

public class SuperStar extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_super_star);
		
		Button adminInfoButton=(Button)findViewById(R.id.AdminInfoBT);
		adminInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperManagerInfo.class);
				startActivity(intent);
			}
			
		});
		
		Button memberInfoButton=(Button)findViewById(R.id.MemberInfoBT);
		memberInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperMemberInfo.class);
				startActivity(intent);
			}
			
		});
		
		// NoticeInfoBT opens SuperSystemInfo, the notice and feedback sub-menu.
		Button noticeInfoButton=(Button)findViewById(R.id.NoticeInfoBT);
		noticeInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperSystemInfo.class);
				startActivity(intent);
			}
			
		});
		
		Button feedbackInfoButton=(Button)findViewById(R.id.FeedbackInfoBT);
		feedbackInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperFeedbackClass.class);
				startActivity(intent);
			}
			
		});
		
		// TotalInfoBT, held in accountInfoButton, opens SuperTotalInfo.
		Button accountInfoButton=(Button)findViewById(R.id.TotalInfoBT);
		accountInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperTotalInfo.class);
				startActivity(intent);
			}
			
		});
		
		Button deleteInfoButton=(Button)findViewById(R.id.DeleteInfoBT);
		deleteInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperDeleteInfo.class);
				startActivity(intent);
			}
			
		});
		
		// VerifyInfoBT opens SuperUnableAgent.
		Button verifyInfoButton=(Button)findViewById(R.id.VerifyInfoBT);
		verifyInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperUnableAgent.class);
				startActivity(intent);
			}
			
		});
		
		// AccountInfoBT, held in systemInfoButton, opens SuperAccountInfo.
		Button systemInfoButton=(Button)findViewById(R.id.AccountInfoBT);
		systemInfoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperStar.this,SuperAccountInfo.class);
				startActivity(intent);
			}
			
		});
		
		
	}

}
