/*
 * Manager hub that routes to the deletion and disabling screens: each of its nine buttons starts
 * one activity through an explicit intent with no extras, so each target reads what it needs, such
 * as stored preferences, on its own. onCreate sets the layout and runs the manager login check
 * before wiring the buttons. The options menu offers the same seven entries as the other manager
 * screens, including going home and exiting the process.
 */
package com.star.weidian.ManagerMember;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerPromoter.ManagerVerifyInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class ManagerDeleteInfo extends Activity{

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_delete_info);
		LoginVerify verify = new LoginVerify();
		// Runs before any listener is set, so the login check happens on every creation of this
		// screen, including re-creation.
		verify.ManagerLoginVerify(this); 
		
		// Each button ID must exist in managermember_delete_info; findViewById would return null
		// otherwise and the setOnClickListener call would throw.
		findViewById(R.id.DeleteMemberBT).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ManagerDeleteInfo.this, ManagerDeleteMember.class));
			}
		});
		Button DisableMemberButton = (Button) findViewById(R.id.DisableMemberBT);
		DisableMemberButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDisableMember.class);
				startActivity(intent);
			}
		});
		
		Button DeleteWaresButton = (Button) findViewById(R.id.DeleteWaresBT);
		DeleteWaresButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDeleteWares.class);
				startActivity(intent);
			}
		});
		
		Button DeleteKindButton = (Button) findViewById(R.id.DeleteKindBT);
		DeleteKindButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDeleteKind.class);
				startActivity(intent);
			}
		});
		
		Button DisableStoreButton = (Button) findViewById(R.id.DisableStoreBT);
		DisableStoreButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDisableStore.class);
				startActivity(intent);
			}
		});
		
		Button DeleteLeavewordButton = (Button) findViewById(R.id.DeleteLeavewordBT);
		DeleteLeavewordButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDeleteLeaveword.class);
				startActivity(intent);
			}
		});
		
		Button DeleteReplyButton = (Button) findViewById(R.id.DeleteReplyBT);
		DeleteReplyButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDeleteReply.class);
				startActivity(intent);
			}
		});
		
		Button DeleCommentButton = (Button) findViewById(R.id.DeleteCommentBT);
		DeleCommentButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDeleteComment.class);
				startActivity(intent);
			}
		});
		
		Button DeleExplainButton = (Button) findViewById(R.id.DeleteExplainBT);
		DeleExplainButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The explanation screen reads TownID and ManagerName from shared preferences
				// itself, which is why no extras are passed here.
				Intent intent = new Intent(ManagerDeleteInfo.this, ManagerDeleteExplain.class);
				startActivity(intent);
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.admin, menu);  
		return true;
	}
	
	/**
	 * Same routing as the other manager screens: items 1 to 5 open screens, item 6 asks before
	 * going home, item 7 asks before exiting.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sub_item1) {
			Intent intent = new Intent(this, ManagerManagerCenter.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item2) {
			Intent intent = new Intent(this, ManagerManagerInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item3) {
			Intent intent = new Intent(this, ManagerVerifyInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item4) {
			// Selecting this item from this screen starts another instance of it on top of the
			// current one.
			Intent intent = new Intent(this, ManagerDeleteInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item5) {
			Intent intent = new Intent(this, ManagerTotalInfo.class);
			startActivity(intent);
		}else if (item.getItemId() == R.id.sub_item6) {
			new AlertDialog.Builder(this)
			.setTitle("返回首页")
			.setMessage("确定要返回首页吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
					// Runs only after the user confirms; the cancel listener does nothing, so the
					// dialog just closes.
					Intent intent = new Intent(getApplicationContext(),WeiDian.class);
					startActivity(intent);
				}		
			}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}

			}).show();  
		}else if(item.getItemId() == R.id.sub_item7){
			new AlertDialog.Builder(ManagerDeleteInfo.this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				
				public void onClick(DialogInterface dialog, int which) {
					// Goes to the device home screen with CLEAR_TOP set, then System.exit(0) ends
					// the process without the usual lifecycle callbacks.
					Intent intent = new Intent(Intent.ACTION_MAIN);
			    	intent.addCategory(Intent.CATEGORY_HOME);
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(intent);
			    	System.exit(0);	
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
		}
      // True is returned for every item, including ones not matched above, marking the selection
      // as handled.
      return true;
    }
}
