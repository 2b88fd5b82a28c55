/*
 * Lets a manager send a refusal notice for a store that failed verification. onCreate shows a
 * fixed sentence built from the store ID and name passed in the Intent, and the manager types the
 * reason. The send button starts a worker that posts the combined text to the store creator and,
 * after an OK reply, again to the member. Workers showing a Toast keep their Looper in a shared
 * list that onDestroy quits.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class ManagerUnVerifyFailure extends Activity
{
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Flips to true once in onDestroy, under the loopers lock; keepLooper checks it so a worker
     * started afterwards quits its looper rather than waiting forever.
     */
    private boolean destroyed;

    /**
     * Call right after Looper.prepare on the worker; the lock shared with onDestroy ensures each
     * looper is either stored before the sweep or quit here.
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

	/**
	 * Replaced on every valid send click; earlier workers are not tracked through it.
	 */
	Thread thread;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.managerpromoter_un_verify_failure);
    	
    	new LoginVerify().ManagerLoginVerify(this);
    	
    	// Creator and MemberName are the two recipients of the notice; StoreID and StoreName only
    	// fill the fixed sentence.
    	Bundle b = getIntent().getExtras();
    	final String StoreID = b.getString("StoreID");
    	final String StoreName = b.getString("StoreName");
    	final String MemberName = b.getString("MemberName");
    	final String Creator = b.getString("Creator");
    	
    	/*************发送模版************/
    	TextView NoticeTV = (TextView)findViewById(R.id.NoticeTV);
    	// Fixed first half of the notice, ending just before the reason; the typed reason is
    	// appended directly with no separator.
    	final String Notice1 = "很抱歉，您的商店ID为：" + StoreID + "，商店名称为：" + StoreName + "的商店验证失败了，原因为：";
    	NoticeTV.setText(Notice1);
    	final EditText Notice2EditText = (EditText)findViewById(R.id.Notice2ET);
    	Button SendNoticeBT = (Button)findViewById(R.id.SendNoticeBT);
    	SendNoticeBT.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				// Trimming means a reason made only of spaces counts as empty and gets the prompt
				// Toast instead of a request.
				final String Notice2 = Notice2EditText.getText().toString().trim();
				if(Notice2 != null && !Notice2.equals(""))
				{
					thread = new Thread(new Runnable()
					{
						public void run()
						{
							Looper.prepare();	
							keepLooper();
							//获取当前管理者用户名
					    	SharedPreferences adminnamesp = getSharedPreferences("ManagerName",Context.MODE_PRIVATE);
							// Read inside the worker; falls back to a single space when nothing is
							// stored.
							String ManagerName = adminnamesp.getString("ManagerName", " ");
							//获取现在时间
							Time time = new Time();
						    time.setToNow();
							// Gives a local timestamp of dash-separated date and colon-separated
							// time joined by a space, sent as the last path segment.
							String SendTime = time.format("%Y-%m-%d %H:%M:%S");
							DataSubmit datasubmit = new DataSubmit();
					    	// Path shape: ManagerAddVerifyNotice, then the template plus reason,
					    	// the creator, the manager name and the send time, each as its own
					    	// segment.
					    	String s1 = "ManagerAddVerifyNotice/" + Notice1 + Notice2 + "/" + Creator + "/" + ManagerName + "/" + SendTime;
					    	String result1 = datasubmit.SubmitData(s1);
					    	// Only OK and NO are handled; any other reply ends without a message.
					    	if(result1.equals("OK"))
					    	{
					    		Toast.makeText(ManagerUnVerifyFailure.this,"恭喜您，发送验证失败通知成功！",Toast.LENGTH_SHORT).show();
				    			Intent intent = new Intent(ManagerUnVerifyFailure.this,ManagerManagerCenter.class);
				    			startActivity(intent);			    			
				    			// The member copy is sent only after the creator copy succeeded
				    			// and after the next screen has been started, and its reply is
				    			// ignored.
				    			datasubmit.SubmitData("ManagerAddVerifyNotice/" + Notice1 + Notice2 + "/" + MemberName + "/" + ManagerName + "/" + SendTime);
					    	}
					    	else if(result1.equals("NO"))
					    	{
					    		Toast.makeText(ManagerUnVerifyFailure.this,"很抱歉，发送验证失败通知失败了！",Toast.LENGTH_LONG).show();
					    	}					    	
							
							// Keeps the thread alive for the Toast until onDestroy quits this
							// looper; returns at once if keepLooper already quit it.
							Looper.loop();
						}
					});
					thread.start();
				}
				else
				{
					Toast.makeText(ManagerUnVerifyFailure.this,"请输入商店验证失败原因!",Toast.LENGTH_LONG).show();
				}
			}
    	});
    }
    /****************************************menu********************************************/
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	MenuInflater menuinflater = new MenuInflater(this);
    	menuinflater.inflate(R.menu.admin, menu);
    	return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Each branch only starts an activity or shows a dialog; none finishes this screen, and
    	// true is returned for any item.
    	if(item.getItemId() == R.id.sub_item1)
    	{
    		//管理中心
    		Intent intent = new Intent(this,ManagerManagerCenter.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item2)
    	{
    		//人员信息
    		Intent intent = new Intent(this,ManagerManagerInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item3)
    	{
    		//信息验证
    		Intent intent = new Intent(this,ManagerVerifyInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item4)
    	{
    		//信息删除
    		Intent intent = new Intent(this,ManagerDeleteInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item5)
    	{
    		//统计信息
    		Intent intent = new Intent(this,ManagerTotalInfo.class);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == R.id.sub_item6)
    	{
    		//首页
    		new AlertDialog.Builder(this).setTitle("返回首页")
    			.setMessage("确定要返回首页吗？")
    			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int which)
    				{
    					Intent intent = new Intent(getApplicationContext(), WeiDian.class);
			    		startActivity(intent);
    				}
    			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int which)
    				{
    					//关闭对话框，什么都不做
    				}
    			}).show();
    	}
    	else if(item.getItemId() == R.id.sub_item7)
    	{
    		//退出
    		new AlertDialog.Builder(this)
			.setTitle("退出系统")
			.setMessage("真的要退出系统吗？")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//回到桌面并结束进程
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);		
					// Ends the process after sending the launcher forward, which also ends any
					// looping worker.
					System.exit(0);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//关闭对话框，回到原来的Activity
				}
			}).show();
    	}
    	return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marking destroyed and quitting every stored looper under one lock leaves no gap in which
        // a worker could register unseen.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }
}
