/*
 * Shows one goods evaluation and the responses to it, and lets the logged-in member add or delete
 * responses. onCreate takes EvaluateID, Evaluate and Author from the intent and fetches the
 * responses on a worker thread. The result goes through mHandler to FillData, which fills the
 * list. Adding and deleting each check the network, run on a new worker thread, check the stored
 * member name, and send a slash-separated command. On "OK" they restart this activity with the
 * same three extras, which reloads the list.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresEvaluateResponse2 extends Activity {
	/**
	 * Has no explicit looper, so it is tied to the looper of the thread that builds the activity.
	 * That lets FillData set the list adapter on that thread, not on the worker that fetched the
	 * data.
	 */
	Handler mHandler;
	/**
	 * Holds only the most recently started worker; each add, delete or load overwrites it.
	 */
	Thread thread = null;
	
	public WaresEvaluateResponse2(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				try{
					// Any failed cast or FillData error is caught and printed below, leaving the
					// list as it was.
					String[] data = (String[]) msg.obj;
					FillData(data);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
	}
	
	
	/**
	 * Reads data in groups of four: ID, text, author and time. Each group becomes one row keyed by
	 * the same names the adapter maps to IDTV, InfoTV, AuthorTV and TimeTV. For example, 8 strings
	 * give 2 rows: data[0..3] and data[4..7].
	 */
	public void FillData(String[] data){
		List<Map<String, Object>> mmp=new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<data.length;i+=4)  
		{
			Map<String, Object> mp=new HashMap<String, Object>();     
			mp.put("ID", data[i]);  
			mp.put("Info", data[i+1]);; 
			mp.put("Author", data[i+2]);
			mp.put("Time", data[i+3]);
			mmp.add(mp);  
		} 
		
		InfoListAdapter mSchedule = new InfoListAdapter(this,mmp, 	
				R.layout.global_info_list_items,
				new String[] { "ID","Info","Author","Time"},   
				new int[] { R.id.IDTV,R.id.InfoTV,R.id.AuthorTV,R.id.TimeTV}); 
		ListView list=(ListView)findViewById(R.id.ResponseLV);
		list.setAdapter(mSchedule);
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_wares_evaluate_response);
        
		//初始化实例
		LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.MemberLoginVerify(this);
        
        Bundle extras = getIntent().getExtras();
    	// These three extras are passed unchanged to the restarted activity after a successful add
    	// or delete.
    	final String EvaluateID = extras.getString("EvaluateID");
    	final String Evaluate = extras.getString("Evaluate");
    	final String Author = extras.getString("Author");
    	TextView evaluatetv = (TextView)findViewById(R.id.EvaluateTV);
    	evaluatetv.setText(Evaluate);
    	final GetNetState ns=new GetNetState();
    	if(ns.IsConnected(this)){
    		thread = new Thread(new Runnable() {
	   			public void run() {
	   				Looper.prepare();
	   				DataReturn darw = new DataReturn();
	   				// For an EvaluateID of 15 this sends "GetResponseByEvaluateID/15".
	   				String returndata = "GetResponseByEvaluateID/"+EvaluateID;
	   				String[] data = darw.ReturnData(returndata);
	   				Message msg = mHandler.obtainMessage();
	   				msg.obj = data;
	   				mHandler.sendMessage(msg);
	   				Looper.myLooper().quit();
	   				Looper.loop();
	   			}
    		});
    		thread.start();
    	}
    	else{
    		Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
    	}
    	
    	// The member name saved under "MemberName"; it is an empty string when nothing is stored,
    	// and is used for the access check and as the response owner.
    	SharedPreferences sharedPreferences= getSharedPreferences("MemberName", MODE_PRIVATE); 
    	final String OwnerName=sharedPreferences.getString("MemberName","");
    	
		final EditText ResponseEditText = (EditText)findViewById(R.id.ResponseET);
		final Button addBtn = (Button)findViewById(R.id.addResponseBT);
		addBtn.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			// Trimmed, so input of only spaces counts as empty and shows the "enter a comment"
    			// prompt.
    			final String Response = ResponseEditText.getText().toString().trim();
    			
    			if(Response!=null&&!Response.equals("")){
    				if(ns.IsConnected(WaresEvaluateResponse2.this)){
    					Toast.makeText(WaresEvaluateResponse2.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
    					// Disabled so further taps cannot start more submissions while this one is
    					// running.
    					addBtn.setClickable(false);
    		    		thread = new Thread(new Runnable() {
    			   			public void run() {
    			   				Looper.prepare();
    			   				MemberAccess mMemberAccess = new MemberAccess();
    							boolean Access = mMemberAccess.MemberAccessByName(OwnerName);
    			   				if(Access){
    			   					DataReturn darw = new DataReturn();
    			   					String returndata = "GetEvaluateAddressID/"+EvaluateID;
    			   					String[] data = darw.ReturnData(returndata);
    			   					// The first three values of the GetEvaluateAddressID answer
    			   					// are taken by position as wares, author and address ids.
    			   					String WaresID = data[0];
    			   					String AuthorID = data[1];
    			   					String AddressID = data[2];
    			   					Time t = new Time(); t.setToNow(); 
    			   					// Local time as year-month-day hour:minute:second, used as the
    			   					// response's add time.
    			   					String AddTime = t.format("%Y-%m-%d %H:%M:%S");
    			   					DataSubmit submit = new DataSubmit();
    			   					// Only the response text is URI-encoded; the other eight parts
    			   					// are joined in as they are. The order is text, evaluate id,
    			   					// owner, author, wares id, author id, address id, time.
    			   					String submitdata = "AddResponse/"+Uri.encode(Response)+"/"+EvaluateID+
    			   							"/"+OwnerName+"/"+Author+"/"+WaresID+"/"+
    			   							AuthorID+"/"+AddressID+"/"+AddTime;
    			   					String ReturnDate = submit.SubmitData(submitdata);
    			        			// Any answer other than "OK" or "NO" shows no message.
    			        			if(ReturnDate.equals("OK")){
    			        				Toast.makeText(WaresEvaluateResponse2.this,"恭喜您，添加商品评论成功！",Toast.LENGTH_LONG).show();
    			        				// Starts a fresh copy of this screen with the same extras
    			        				// so the new response appears in the reloaded list.
    			        				Intent WaresEvaluateResponseIntent = new Intent(WaresEvaluateResponse2.this, WaresEvaluateResponse2.class);
    			        				Bundle bundle = new Bundle();
    			        				bundle.putString("EvaluateID",EvaluateID);
    			        				bundle.putString("Evaluate",Evaluate);
    			        				bundle.putString("Author",Author);
    			        				WaresEvaluateResponseIntent.putExtras(bundle);
    			        				startActivity(WaresEvaluateResponseIntent);
    			        			}
    			        			else if(ReturnDate.equals("NO")){
    			        				Toast.makeText(WaresEvaluateResponse2.this,"很抱歉，添加商品评论失败了！",Toast.LENGTH_SHORT).show();
    			        			}
    			   				}
    			   				else{
    			   					Toast.makeText(WaresEvaluateResponse2.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
    			   				}
    			   				Looper.loop();
    			   			}
    			    	});
    			    	thread.start();
    				}
    				else{
    					Toast.makeText(WaresEvaluateResponse2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
    				}
    			}
    			else{
    				Toast.makeText(WaresEvaluateResponse2.this, "请输入商品评论!", Toast.LENGTH_LONG).show();
    			}
    		}
    	});
		
		final ListView listView = (ListView)findViewById(R.id.ResponseLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
				// The row is the map built in FillData, so "ID" holds the response id to delete.
				Map<String, Object> item=(Map<String, Object>)listView.getItemAtPosition(position);
				final String ResponseID = item.get("ID").toString();
				// Asks for confirmation first because a deletion cannot be undone; only the
				// positive button sends the request.
				new AlertDialog.Builder(WaresEvaluateResponse2.this)  
		        .setTitle( "操作提示：")  
		        .setMessage("删除后将不能恢复数据，请谨慎进行删除操作。")
		        .setPositiveButton( "确定", new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
		            	if(ns.IsConnected(WaresEvaluateResponse2.this)){
		            		thread = new Thread(new Runnable() {
			   			   		public void run() {
			   			   			Looper.prepare();
			   			   			MemberAccess mMemberAccess = new MemberAccess();
									boolean Access = mMemberAccess.MemberAccessByName(OwnerName);
			   			   			if(Access){
			   			   				DataSubmit submit = new DataSubmit();
			   	   					// For a response id of 7 this sends "DeleteResponse/7".
			   	   					String submitdata = "DeleteResponse/"+ResponseID;
			   	   					String ReturnDate = submit.SubmitData(submitdata);
			   	        			if(ReturnDate.equals("OK")){
			   	        				Toast.makeText(WaresEvaluateResponse2.this,"恭喜您，删除成功！",Toast.LENGTH_LONG).show();
			   	        				// Restarts this screen as after adding, so the list no
			   	        				// longer shows the deleted response.
			   	        				Intent intent = new Intent(WaresEvaluateResponse2.this, WaresEvaluateResponse2.class);
			   	        				Bundle bundle = new Bundle();
			   	        				bundle.putString("EvaluateID",EvaluateID);
			   	        				bundle.putString("Evaluate",Evaluate);
			   	        				bundle.putString("Author",Author);
			   	        				intent.putExtras(bundle);
			   	        				startActivity(intent);
			   	        			}
			   	        			else if(ReturnDate.equals("NO")){
			   	        				Toast.makeText(WaresEvaluateResponse2.this,"很抱歉，删除失败了！",Toast.LENGTH_SHORT).show();
			   	        			}
			   			   			}
			   			   			else{
			   			   				Toast.makeText(WaresEvaluateResponse2.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
			   			   			}
			   			   			Looper.loop();
			   			   		}
		            		});
		            		thread.start();
		            	}
		            	else{
		   					Toast.makeText(WaresEvaluateResponse2.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		   				}
		            }  
		        })  
		        .setNegativeButton( "取消",new DialogInterface.OnClickListener() {  
		            // Cancel does nothing beyond closing the dialog.
		            public void onClick(DialogInterface dialog, int whichButton) {  
		            	
		            }  
		         }).show();
				}
		});
    }
    
    public void finish() {
    	super.finish();
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    protected void onStop() {
        super.onStop();
        // Interrupts only the worker stored last and drops the reference; earlier workers are not
        // tracked.
        if(thread!=null){
        	thread.interrupt();
        	thread = null;
        }
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.app_menu, menu);
		return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Every item is handed to AppMenu, and returning true marks the selection as handled.
    	AppMenu mAppMenu = new AppMenu();
    	mAppMenu.ShowMenu(this, item);
		return true;
	}
}
