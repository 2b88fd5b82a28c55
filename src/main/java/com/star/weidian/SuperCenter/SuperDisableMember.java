/*
 * Lets an operator search members by name and then disable or re-enable each one. A search click
 * sends the name to the server on a worker thread. The returned array goes through mHandler to
 * FillData, which builds rows for SuperDisableMemberAdapter. That adapter's row buttons call
 * DisableMember or UnableMember on worker threads of their own, which submit the change and show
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

public class SuperDisableMember extends Activity{
	
	/**
	 * Holds the most recently started search worker; the code only ever assigns it.
	 */
	Thread thread=null;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_disable_member);
		
		final EditText MemberEditText=(EditText)findViewById(R.id.MemberNameET);
		Button SearchBT=(Button)findViewById(R.id.SearchBT);
		SearchBT.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// trim makes a name of only blanks count as empty, so the prompt is shown and no
				// request is sent.
				final String MemberName=MemberEditText.getText().toString().trim();
				if(MemberName==null||MemberName.equals("")){
					Toast.makeText(SuperDisableMember.this, "请输入会员名!", Toast.LENGTH_LONG).show();
				}
				else{
					GetNetState NetState=new GetNetState();
					if(NetState.IsConnected(SuperDisableMember.this)){
						thread=new Thread(new Runnable(){
	        	
				        	public void run() {
				        		Looper.prepare();
				        		DataReturn data=new DataReturn();  
				        		// The entered name is wrapped in % on both sides before it is
				        		// appended to the request path.
				        		String[] NameList=data.ReturnData("SuperSearchMemberByMemberName/%"+MemberName+"%");  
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
						Toast.makeText(SuperDisableMember.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
				String[] MemberNameList=(String[])m.obj;
    			FillData(MemberNameList);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	// The array holds ID and name pairs one after the other
	public void FillData(String[] strings){
		List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
		// Reads two entries per row, so ["4","amy","8","bo"] gives the rows 4/amy and 8/bo. An odd
		// length throws on the last step.
		for(int i=0;i<strings.length;i+=2){
			Map<String, Object> item=new HashMap<String,Object>();
			item.put("ID", strings[i]);
			item.put("Name", strings[i+1]);
			items.add(item);
		}
		SuperDisableMemberAdapter itemsAdapter=new SuperDisableMemberAdapter(this,items, R.layout.super_disable_member_items, 
   		 		new String[]{"ID","Name"}, new int[]{R.id.IDTV,R.id.NameTV});
		ListView listView=(ListView)findViewById(R.id.MemberLV);
		listView.setAdapter(itemsAdapter);
	}
	
	/**
	 * Called on a worker thread that the adapter has prepared with a Looper, so the blocking
	 * submit and the Toast run off the main thread. On "OK" it starts a new SuperDisableMember
	 * screen, on "NO" it shows a failure Toast, and any other reply does nothing.
	 */
	public void DisableMember(long MemberID){
		DataSubmit commit=new DataSubmit();
		String message=commit.SubmitData("SuperDisableMember/"+MemberID);
		if(message.equals("OK")){
			Toast.makeText(SuperDisableMember.this, "禁用会员成功！", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(SuperDisableMember.this,SuperDisableMember.class);
			startActivity(intent);     
		}
		else if(message.equals("NO")){
			Toast.makeText(SuperDisableMember.this, "禁用会员失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same flow as DisableMember, but it sends the SuperUnableMember request and shows the enable
	 * messages.
	 */
	public void UnableMember(long MemberID){
		DataSubmit commit=new DataSubmit();
		String message=commit.SubmitData("SuperUnableMember/"+MemberID);
		if(message.equals("OK")){
			Toast.makeText(SuperDisableMember.this, "启用会员成功！", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(SuperDisableMember.this,SuperDisableMember.class);
			startActivity(intent);     
		}
		else if(message.equals("NO")){
			Toast.makeText(SuperDisableMember.this, "启用会员失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
