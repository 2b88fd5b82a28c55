/*
 * Lets an operator search managers by name and then disable or re-enable each one. A search click
 * sends the name to the server on a worker thread. The returned array goes through mHandler to
 * FillData, which builds rows for SuperDisableManagerAdapter. That adapter's row buttons call
 * DisableManager or UnableManager on worker threads of their own, which submit the change and show
 * the outcome.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperDisableManager extends Activity{
	
	/**
	 * Holds the most recently started search worker; the code only ever assigns it.
	 */
	Thread thread=null;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_disable_manager);
		
		final EditText ManagerEditText=(EditText)findViewById(R.id.ManagerNameET);
		Button SearchBT=(Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// trim makes a name of only blanks count as empty, so no request is sent for it.
				final String ManagerName=ManagerEditText.getText().toString().trim();
				if(ManagerName==null||ManagerName.equals("")){
					Toast.makeText(SuperDisableManager.this, "请输入管理员名!", Toast.LENGTH_LONG).show();
				}
				else{
					GetNetState NetState=new GetNetState();
					if(NetState.IsConnected(SuperDisableManager.this)){
						thread=new Thread(new Runnable(){
	        	
				        	public void run() {
				        		Looper.prepare();
				        		DataReturn data=new DataReturn();  
				        		// The entered name is wrapped in % on both sides before it is
				        		// appended to the request path.
				        		String[] NameList=data.ReturnData("SuperSearchManagerByManagerName/%"+ManagerName+"%");  
				        		Message m=mHandler.obtainMessage();
				        		m.obj=NameList;
				        		mHandler.sendMessage(m);   
						        // quit comes before loop, so loop returns at once and the thread
						        // ends after posting the result.
						        Looper.myLooper().quit();
						        Looper.loop();
				        	}  
				        });    
				        thread.start();   
					}
					else{
						Toast.makeText(SuperDisableManager.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Bound to the Looper of the thread that builds the activity, so FillData runs there. A null
	 * or malformed array makes FillData throw, which is caught and printed, and the list is left
	 * unchanged.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message m){
			super.handleMessage(m);
			try{
				String[] ManagerNameList=(String[])m.obj;
    			FillData(ManagerNameList);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	// The array holds ID and name pairs one after the other
	public void FillData(String[] strings){
		List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
		// Reads the array two entries at a time, so ["3","li","5","wang"] gives the rows 3/li and
		// 5/wang. itemsTitle and itemsText are the keys the adapter reads back through mFrom.
		for(int i=0;i<strings.length;i+=2){
			Map<String,Object> item=new HashMap<String,Object>();
			item.put("itemsTitle", strings[i]);
			item.put("itemsText", strings[i+1]);
			items.add(item);
		}
		SuperDisableManagerAdapter itemsAdapter=new SuperDisableManagerAdapter(this,items, R.layout.super_disable_manager_items, 
   		 		new String[]{"itemsTitle","itemsText"}, new int[]{R.id.itemsTitle,R.id.itemsText});
		ListView listView=(ListView)findViewById(R.id.ManagerLV);
		listView.setAdapter(itemsAdapter);
	}
	
	/**
	 * Called on a worker thread that the adapter has prepared with a Looper, which lets the
	 * blocking submit and the Toast run here. On "OK" it starts a new SuperDisableManager screen,
	 * on "NO" it shows a failure Toast, and any other reply does nothing.
	 */
	public void DisableManager(long ManagerID){
		DataSubmit commit=new DataSubmit();
		String message=commit.SubmitData("SuperDisableManager/"+ManagerID);
		if(message.equals("OK")){
			Toast.makeText(SuperDisableManager.this, "禁用管理员成功！", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(SuperDisableManager.this,SuperDisableManager.class);
			startActivity(intent);     
		}
		else if(message.equals("NO")){
			Toast.makeText(SuperDisableManager.this, "禁用管理员失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same flow as DisableManager, but it sends the SuperUnableManager request and shows the
	 * enable messages.
	 */
	public void UnableManager(long ManagerID){
		DataSubmit commit=new DataSubmit();
		String message=commit.SubmitData("SuperUnableManager/"+ManagerID);
		if(message.equals("OK")){
			Toast.makeText(SuperDisableManager.this, "启用管理员成功！", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(SuperDisableManager.this,SuperDisableManager.class);
			startActivity(intent);     
		}
		else if(message.equals("NO")){
			Toast.makeText(SuperDisableManager.this, "启用管理员失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
