/*
 * Lets an operator find one wares item by ID and delete it after confirming. A search click sends
 * the ID to the server on a worker thread. That thread hands the returned array through mHandler
 * to FillData, which fills the list on mHandler's thread. Tapping a row opens a confirm dialog.
 * Confirming starts another worker that fetches the picture's name and folders, deletes the
 * picture and then the wares record, and shows Toasts from its own Looper. That worker registers
 * its Looper through keepLooper, so onDestroy can end it.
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
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.OwnerCenter.SelectStore2;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperDeleteWares extends Activity{
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set once, in onDestroy, under the loopers lock. A worker that registers after that quits its
	 * own Looper instead of being added to the list.
	 */
	private boolean destroyed;

	/**
	 * Must run after Looper.prepare on the calling worker, because myLooper is null before that.
	 * The check of destroyed and the add share one lock, so either onDestroy finds the Looper in
	 * the list or the worker finds destroyed already set.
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
	 * Holds the most recently started worker; the code only ever assigns it.
	 */
	Thread thread=null;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_delete_wares);
		
		final EditText WaresIDEditText=(EditText)findViewById(R.id.WaresIDET);
		Button SearchBT=(Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// trim makes an entry of only blanks count as empty, so it gets the prompt instead
				// of a request.
				final String WaresID=WaresIDEditText.getText().toString().trim();
				if(WaresID==null||WaresID.equals("")){
					Toast.makeText(SuperDeleteWares.this, "请输入商品ID!", Toast.LENGTH_LONG).show();
				}
				else{
					GetNetState NetState=new GetNetState();
					if(NetState.IsConnected(SuperDeleteWares.this)){
						thread=new Thread(new Runnable(){
							public void run() {
								Looper.prepare();
					        	DataReturn data=new DataReturn();   
					        	String[] NameList=data.ReturnData("SuperSearchWaresByWaresID/"+WaresID);  
					        	Message m=mHandler.obtainMessage();
					        	m.obj=NameList;
					        	mHandler.sendMessage(m);     
					        	// quit is called before loop, so loop returns at once and the
					        	// thread ends right after posting the result to mHandler.
					        	Looper.myLooper().quit();
					        	Looper.loop();
							}  
				        });    
				        thread.start(); 
					}
					else{
						Toast.makeText(SuperDeleteWares.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		final ListView listView=(ListView)findViewById(R.id.WaresLV);
		AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				Map<String, Object> ItemMap=(Map<String, Object>)listView.getItemAtPosition(arg2);
				// The row maps come from FillData, keyed "ID" and "Name". Both values are captured
				// for the dialog and its worker.
				final String WaresID=ItemMap.get("ID").toString();
				final String WaresName=ItemMap.get("Name").toString();
				Toast.makeText(SuperDeleteWares.this, "您选择了"+WaresID+":"+WaresName, Toast.LENGTH_SHORT).show();
				AlertDialog.Builder dialog=new AlertDialog.Builder(SuperDeleteWares.this);
				dialog.setTitle("删除提示");
				dialog.setMessage("删除后将不可恢复，真的要删除吗？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface arg0, int arg1) {
						GetNetState NetState=new GetNetState();
						if(NetState.IsConnected(SuperDeleteWares.this)){
							thread=new Thread(new Runnable(){
								public void run() {
									Looper.prepare();
									// Registering here lets the loop started at the end of run
									// keep serving this thread's Toasts until onDestroy quits it.
									keepLooper();
									DataReturn data=new DataReturn();   
									// The reply is read by position: picture name, then store
									// name, then wares name. This local WaresName shadows the
									// row's name, so the path uses the server's value.
									String string[]=data.ReturnData("GetWaresPictureNameByWaresID/"+WaresID);
									String WaresPictureName=string[0];
									String StoreName=string[1];
									String WaresName=string[2];
									DataSubmit commit=new DataSubmit();
									// The picture is removed first; the wares record only after that succeeded
									String message=commit.SubmitData("DeletePicture/D:\\WeiDianPicture\\WaresPicture\\"+StoreName+"\\"+WaresName+"\\"+WaresPictureName+".jpg");
									// Only "OK" and "NO" are handled. Any other reply shows no
									// Toast and skips the record delete.
									if(message.equals("OK")){
										message=commit.SubmitData("DeleteWares/"+WaresID);
										if(message.equals("OK")){
											Toast.makeText(SuperDeleteWares.this, "恭喜您，商品删除成功！", Toast.LENGTH_LONG).show();
											Intent intent=new Intent(SuperDeleteWares.this,SelectStore2.class);
											startActivity(intent);
										}
										else if(message.equals("NO")){
											Toast.makeText(SuperDeleteWares.this, "很抱歉，商品删除失败了！", Toast.LENGTH_SHORT).show();
										}
									}
									else if(message.equals("NO")){
										Toast.makeText(SuperDeleteWares.this, "很抱歉，商品图片删除失败了！", Toast.LENGTH_SHORT).show();
									}
									// Unlike the search worker, this loop keeps running after the
									// Toasts are shown. It ends only when the Looper is quit, by
									// onDestroy, or at once by keepLooper if the screen was
									// already destroyed.
									Looper.loop();
								}
							});
							thread.start(); 
						}
						else{
							Toast.makeText(SuperDeleteWares.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
				dialog.show();
			}
		};
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to that thread's Looper
	 * and FillData runs there. A null or malformed array makes FillData throw; the exception is
	 * caught and printed here, and the list stays as it was.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message m){
			super.handleMessage(m);
			try{
				String[] nameList=(String[])m.obj;
				FillData(nameList);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	// The array holds ID and name pairs one after the other
	public void FillData(String[] strings){
		List<Map<String,Object>> listItems=new ArrayList<Map<String,Object>>();
		// Steps by two, so ["7","Tea","9","Cup"] gives two rows, 7/Tea and 9/Cup. An odd length
		// makes strings[i+1] throw on the last step.
		for(int i=0;i<strings.length;i+=2){
			Map<String,Object> listItem=new HashMap<String,Object>();
			listItem.put("ID", strings[i]);
			listItem.put("Name", strings[i+1]);
			listItems.add(listItem);
		}
		// The keys "ID" and "Name" go to IDTV and NameTV in that order, and onItemClick reads the
		// same keys back.
		ListAdapter itemsAdapter=new ListAdapter(this,listItems, R.layout.global_list_items, 
   		 		new String[]{"ID","Name"}, new int[]{R.id.IDTV,R.id.NameTV});
		ListView listView=(ListView)findViewById(R.id.WaresLV);
		listView.setAdapter(itemsAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marking destroyed and quitting every kept Looper under one lock ends the delete workers'
		// loops. Loopers registered after this quit themselves in keepLooper.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
