/*
 * Shows one comment with its list of explanations and lets the member add or delete explanations
 * for it. The comment text and its related IDs arrive as intent extras. The explanation list is
 * fetched on a background thread with DataReturn and passed through mHandler to FillData on the UI
 * thread. Adding and deleting each send a request through DataSubmit on a worker thread. When the
 * answer is "OK", the worker starts this activity again with the same extras, so the list is
 * loaded afresh. Each worker thread calls Looper.prepare so it can show toasts itself.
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

public class WaresCommentExplain extends Activity {
    // 线程实例
    Thread thread=null;
    /**
     * 消息传递
     */
    Handler mHandler = new Handler() {

		// Any exception while filling the list, including one from a null result, is only printed,
		// and the list stays empty.
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try {
				String[] result = (String[]) msg.obj;
				FillData(result);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	/**
	 * Parses four strings per explanation, in the order ID, Info, Author, Time, so 12 strings give
	 * 3 rows. Each call sets a new adapter on the list view.
	 */
	public void FillData(String[] result)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < result.length; j=j+4) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("ID", result[j]);
			m.put("Info", result[j+1]);
			m.put("Author", result[j+2]);
			m.put("Time", result[j+3]);
			list.add(m);
		}
		InfoListAdapter Adapter = new InfoListAdapter(this, list,
				R.layout.global_info_list_items,
				new String[] { "ID", "Info", "Author" ,"Time"},
				new int[] { R.id.IDTV, R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
		ListView listView = (ListView) findViewById(R.id.ExplainLV);

		listView.setAdapter(Adapter);
	}

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownercenter_wares_comment_response);

		// 验证有效性
		LoginVerify LV = new LoginVerify();
		LV.MemberLoginVerify(this);
		
		// 获取网站上评价内容
		//收到信息 - 关联表留言ID CommentID 物品ID WaresID 物品名称WaresName 评价内容Comment 评价用户MemberName 省Province 市City 区Town
		Bundle bundle = this.getIntent().getExtras();
		final String CommentID = bundle.getString("CommentID");
		final String Comment = bundle.getString("Comment");
		final String WaresID = bundle.getString("WaresID");
		final String WaresName = bundle.getString("WaresName");
		final String MemberName = bundle.getString("MemberName");
		final String ProvinceID = bundle.getString("ProvinceID");
		final String CityID = bundle.getString("CityID");
		final String TownID = bundle.getString("TownID");
		TextView tv = (TextView) findViewById(R.id.CommentTV);
		tv.setText(Comment);
		
		// ListView加载数据
		final GetNetState ns = new GetNetState();
		if (ns.IsConnected(WaresCommentExplain.this)) {
			//启动线程
			thread = new Thread(new Runnable() {
				public void run() {
					//非UI主线程
					Looper.prepare();
					DataReturn dr = new DataReturn();
					String[] result = dr.ReturnData("GetExplainByCommentID/" + CommentID);
				    // 通过Message对象，返回数据到主线程
				    Message newmsg = mHandler.obtainMessage();
				    newmsg.obj = result;
				    mHandler.sendMessage(newmsg);				    
				    Looper.myLooper().quit();
				    Looper.loop();
				}
			});
			thread.start();
		}
		else
		{
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
		
		//添加评价说明
		final EditText ExplainEditText=(EditText)findViewById(R.id.ExplainET);
		final Button addBtn=(Button)findViewById(R.id.addExplainBT);
		addBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
	                public void onClick(View v) {
						// Because of the trim, input made only of spaces counts as empty and shows
						// the prompt instead of submitting.
						final String Explain=ExplainEditText.getText().toString().trim();
						if(Explain==null|| Explain.equals(""))
						{
							Toast.makeText(WaresCommentExplain.this, "请输入评价说明!", Toast.LENGTH_LONG).show();
						}
						else {
							if (ns.IsConnected(WaresCommentExplain.this)) {
								Toast.makeText(WaresCommentExplain.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
								// The button stays unclickable for this instance, which blocks a
								// second submit while the request runs; a successful add opens a
								// new instance with its own button.
								addBtn.setClickable(false);
								//分别传值： 评价说明 留言ID CommentID 物品ID WaresID 物品名称WaresName 评价内容Comment 省Province 市City 区Town
								// 用户名 MemberName 说明时间
								thread = new Thread(new Runnable() {
									public void run() {
										//非UI主线程
										Looper.prepare();
										SharedPreferences sp1 = getSharedPreferences("MemberName", MODE_PRIVATE);
										// A single space is the fallback when no member name is
										// stored. MemberAccessByName decides whether the name is
										// still valid before anything is sent.
										String AdminName = sp1.getString("MemberName", " ");
										MemberAccess ma = new MemberAccess();
										//检查用户名有效性
										if (ma.MemberAccessByName(AdminName)) {
											// 添加时间
											Time t = new Time();
											t.setToNow(); // 取得系统时间。
											// Local time in year-month-day hour:minute:second
											// form, sent as the last path segment.
											String CurTime = t.format("%Y-%m-%d %H:%M:%S");// 年-月-日-时间

											DataSubmit ds = new DataSubmit();
											// Only the explanation text goes through Uri.encode;
											// the other nine values are placed in the path as they
											// are, in this fixed order.
											String result = ds.SubmitData("AddExplain/" + Uri.encode(Explain) + "/" + CommentID + "/" + WaresID +"/" + WaresName
													+ "/" + MemberName + "/" + AdminName + "/" + ProvinceID + "/" + CityID  + "/" + TownID  + "/" + CurTime);
											// An answer other than "OK" or "NO" shows no message.
											if (result.equals("OK")) {
												Toast.makeText(WaresCommentExplain.this, "恭喜您，添加评价说明成功！", Toast.LENGTH_LONG).show();

												//跳转to新界面
												Intent intent = new Intent(WaresCommentExplain.this, WaresCommentExplain.class);
												Bundle bundle = new Bundle();
												bundle.putString("CommentID", CommentID);
												bundle.putString("Comment", Comment);
												bundle.putString("WaresID", WaresID);
												bundle.putString("WaresName", WaresName);
												bundle.putString("MemberName", MemberName);
												bundle.putString("ProvinceID", ProvinceID);
												bundle.putString("CityID", CityID);
												bundle.putString("TownID", TownID);
												intent.putExtras(bundle);
												startActivity(intent);
											} else if (result.equals("NO")) {
												Toast.makeText(WaresCommentExplain.this, "很抱歉，添加评价说明失败了！", Toast.LENGTH_SHORT).show();
											}
										}
										else
										{
											Toast.makeText(WaresCommentExplain.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
										}
										// Runs this thread's message loop so that the toasts
										// created on it can be shown.
										Looper.loop();
									}
								});
								thread.start();
							}
							else
							{
								Toast.makeText(WaresCommentExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
		);
		
		//点击列表项删除
		final ListView listView = (ListView) findViewById(R.id.ExplainLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				// The ID column of the tapped row is the key sent with the delete request.
				final String ExplainID = map.get("ID").toString();
				
				// Deletion runs only after the positive button is pressed; the negative button
				// only closes the dialog.
				new AlertDialog.Builder(WaresCommentExplain.this)
				.setTitle("删除提示：")
				.setMessage("删除后将不可恢复数据，请谨慎进行删除操作。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						if (ns.IsConnected(WaresCommentExplain.this)) {
							thread = new Thread(new Runnable() {
								public void run() {
									Looper.prepare();
									DataSubmit ds = new DataSubmit();
									String result = ds.SubmitData("DeleteExplain/" + ExplainID);
									if (result.equals("OK")) {
										Toast.makeText(WaresCommentExplain.this, "恭喜您，删除成功！", Toast.LENGTH_LONG).show();

										//跳转to新界面
										Intent intent = new Intent(WaresCommentExplain.this, WaresCommentExplain.class);
										Bundle bundle = new Bundle();
										bundle.putString("CommentID", CommentID);
										bundle.putString("Comment", Comment);
										bundle.putString("WaresID", WaresID);
										bundle.putString("WaresName", WaresName);
										bundle.putString("MemberName", MemberName);
										bundle.putString("ProvinceID", ProvinceID);
										bundle.putString("CityID", CityID);
										bundle.putString("TownID", TownID);
										intent.putExtras(bundle);
										startActivity(intent);
									} else if (result.equals("NO")) {
										Toast.makeText(WaresCommentExplain.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
									}
									Looper.loop();
								}
							});
							thread.start();
						}
						else
						{
							Toast.makeText(WaresCommentExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {	
					}
				}).show();
			}
		});
	}

	public void finish()
	    {
	    	super.finish();
	    }
	    protected void onPause(){
	    	super.onPause();
	    }
	    protected void onStop(){
	    	super.onStop();
	    	// Only the most recently started worker is referenced, so only that one is
	    	// interrupted.
	    	if(thread!=null)
	    	{
	    		//终止线程thread
		        thread.interrupt();
		        thread=null;
	    	}	    	
	    }
	    protected void onDestroy(){
	    	super.onDestroy();
	    }
	    
	  //加载菜单布局
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.app_menu, menu);
			return true;
		}
		//菜单项点击事件响应
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			AppMenu menuClass=new AppMenu();
			// AppMenu handles the chosen item, and true is returned for every item.
			menuClass.ShowMenu(this, item);
			
			return true;
		}
}
