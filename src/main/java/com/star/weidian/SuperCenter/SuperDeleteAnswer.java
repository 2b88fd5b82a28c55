/*
 * Lets the user find an answer by ID and delete it after confirming. A search runs on a worker
 * thread that sends the server's string array to mHandler, which lives on the main thread, and
 * FillData turns it into list rows. Tapping a row opens a confirm dialog. On confirm, a second
 * worker posts the delete, shows a Toast and on success starts a fresh copy of this screen. Delete
 * workers register their Looper through keepLooper so onDestroy can quit them, while the search
 * worker quits its own Looper.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//超级管理员删除答复
public class SuperDeleteAnswer extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Guarded by the loopers lock together with the list; once true, keepLooper quits new Loopers
	 * instead of keeping them.
	 */
	private boolean destroyed;

	/**
	 * Uses the calling thread's Looper, so it must follow Looper.prepare() on that worker.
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


	Thread thread = null;
	/**
	 * Built in a field initializer on the main thread, so it is bound to the main Looper and
	 * FillData touches the ListView on the UI thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception from the cast or FillData, such as a null array or a length that is
			// not a multiple of four, is caught and printed, and the list is left as it was.
			try{
				String AnswerData[] = (String[])msg.obj;
				FillData(AnswerData);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Reads the flat array in groups of four: ID, content, author, time. For example, an 8-element
	 * array gives two rows, while 6 elements fail on the second group.
	 */
	public void FillData(String[] Data){
		List<Map<String,String>> listItem = new ArrayList<Map<String,String>>();
		for(int i = 0;i<Data.length;i=i+4){
			Map<String,String> map = new HashMap<String,String>();
			map.put("ID", Data[i]);
			map.put("Info", Data[i+1]);
			map.put("Author", Data[i+2]);
			map.put("Time", Data[i+3]);
			listItem.add(map);
		}
		
		// The key order matches the view IDs one for one, so each row shows ID, content, author
		// and time in those TextViews.
		InfoListAdapter listAdapter = new InfoListAdapter(SuperDeleteAnswer.this,listItem,R.layout.global_info_list_items, new String[]{"ID","Info","Author","Time"}, new int[]{R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV});
		
		// 添加并且显示ListView
		ListView listView = (ListView)findViewById(R.id.AnswerLV);
		listView.setAdapter(listAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_answer);
		
		final EditText AnswerEditText = (EditText) findViewById(R.id.AnswerET);
		final GetNetState ns = new GetNetState();
		Button SearchButton = (Button) findViewById(R.id.SearchBT);
		SearchButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Trimmed so that an input of only spaces counts as empty and is rejected below.
				final String AnswerID = AnswerEditText.getText().toString().trim();
				if(AnswerID==null || AnswerID.equals("")){
					Toast.makeText(SuperDeleteAnswer.this,"请输入答复ID号!", Toast.LENGTH_LONG).show();
				}else{
					if(ns.IsConnected(SuperDeleteAnswer.this)){
						thread = new Thread(new Runnable(){
							public void run(){
								// This search worker never calls keepLooper, so onDestroy does not
								// track it.
								Looper.prepare();
								DataReturn returnData = new DataReturn();
								// The ID is placed in the path without Uri.encode, so it is sent
								// exactly as typed after trimming.
								String AnswerData[] = returnData.ReturnData("SuperSearchAnswerByAnswerID/"+AnswerID);
								Message message = mHandler.obtainMessage();
								message.obj = AnswerData;
								mHandler.sendMessage(message);
								// Quitting before loop() makes loop() return at once, so the
								// thread ends right after handing off the data.
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						
						thread.start();
					}else{
						Toast.makeText(SuperDeleteAnswer.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		final ListView listView = (ListView)findViewById(R.id.AnswerLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Each list item is the Map built in FillData, so the cast and the "ID" and "Info"
			// keys hold for rows from this adapter.
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				// 获取点击的此item的整个Map
				@SuppressWarnings("unchecked")
				Map<String,String> map = (Map<String,String>)listView.getItemAtPosition(position);
				final String AnswerID = map.get("ID").toString();  //获取答复ID
				String AnswerContent = map.get("Info").toString(); //获取答复内容
				Toast.makeText(SuperDeleteAnswer.this, "您选择了"+AnswerID+":"+AnswerContent, Toast.LENGTH_SHORT).show();
				
				//删除，对话框
				new AlertDialog.Builder(SuperDeleteAnswer.this)
				.setTitle("删除提示")
				.setMessage("删除后将不可恢复，真的要删除吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						// Connectivity is checked again at confirm time, because the network may
						// have dropped while the dialog was open.
						if(ns.IsConnected(SuperDeleteAnswer.this)){
							thread = new Thread(new Runnable() {
								public void run() {
									Looper.prepare();
									// Registered so onDestroy can quit this Looper and let the
									// thread finish after its Toast.
									keepLooper();
									DataSubmit submit = new DataSubmit();
									// "OK" means the answer was deleted; on "NO" a failure Toast
									// appears; any other reply shows nothing.
									String result = submit.SubmitData("SuperDeleteAnswer/"+AnswerID);
									if(result.equals("OK")){
										Toast.makeText(SuperDeleteAnswer.this, "删除答复成功！", Toast.LENGTH_LONG).show();
										// Starts a new instance of this screen, on top of the
										// current one, so the user gets an empty search after a
										// successful delete.
										Intent intent = new Intent(SuperDeleteAnswer.this,SuperDeleteAnswer.class);
										startActivity(intent);
									}else if(result.equals("NO")){
										Toast.makeText(SuperDeleteAnswer.this, "删除答复失败了！", Toast.LENGTH_SHORT).show();
									}
									// Runs until this Looper is quit from onDestroy or keepLooper,
									// keeping the thread alive to display its Toast.
									Looper.loop();
								}
							});
							
							thread.start();
						}else{
							Toast.makeText(SuperDeleteAnswer.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
				
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marking destroyed and quitting every kept Looper in one locked block means a delete
		// worker that registers afterwards is quit by keepLooper instead.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
