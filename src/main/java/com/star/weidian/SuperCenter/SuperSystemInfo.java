/*
 * Shows the notice and feedback sub-menu reached from NoticeInfoBT in SuperStar. Each of its eight
 * buttons starts one activity with an empty Intent and leaves this screen on the back stack. The
 * buttons fall into three groups: sending notices, reading feedback, and deleting notices,
 * feedback or answers.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.star.weidian.R;

public class SuperSystemInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_system_info);
		
		// The first three buttons choose a notice target: NoticeAllBT opens SuperNoticeAll,
		// NoticeAdminBT opens SuperNoticeManager and NoticeMemberBT opens SuperNoticeMember.
		Button noticeAllButton=(Button)findViewById(R.id.NoticeAllBT);
		noticeAllButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperNoticeAll.class);
				startActivity(intent);
			}
			
		});
		
		Button noticeAdminButton=(Button)findViewById(R.id.NoticeAdminBT);
		noticeAdminButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperNoticeManager.class);
				startActivity(intent);
			}
			
		});
		
		Button noticeMemberButton=(Button)findViewById(R.id.NoticeMemberBT);
		noticeMemberButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperNoticeMember.class);
				startActivity(intent);
			}
			
		});
		
		// NoticeDeleteBT opens SuperDeleteNotice, separate from the three sending screens above.
		Button deleteNoticeButton=(Button)findViewById(R.id.NoticeDeleteBT);
		deleteNoticeButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperDeleteNotice.class);
				startActivity(intent);
			}
			
		});
		
		// Feedback is split by sender the same way: FeedbackMemberBT opens SuperMemberFeedback and
		// FeedbackAdminBT opens SuperManagerFeedback.
		Button memberFeedbackButton=(Button)findViewById(R.id.FeedbackMemberBT);
		memberFeedbackButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperMemberFeedback.class);
				startActivity(intent);
			}
			
		});
		
		Button managerFeedbackButton=(Button)findViewById(R.id.FeedbackAdminBT);
		managerFeedbackButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperManagerFeedback.class);
				startActivity(intent);
			}
			
		});
		
		// FeedbackDeleteBT opens SuperDeleteFeedback.
		Button deleteFeedbackButton=(Button)findViewById(R.id.FeedbackDeleteBT);
		deleteFeedbackButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperDeleteFeedback.class);
				startActivity(intent);
			}
			
		});
		
		// AnswerDeleteBT opens SuperDeleteAnswer, the only screen in this menu about answers.
		Button deleteAnswerButton=(Button)findViewById(R.id.AnswerDeleteBT);
		deleteAnswerButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(SuperSystemInfo.this,SuperDeleteAnswer.class);
				startActivity(intent);
			}
			
		});
		
	}

}
