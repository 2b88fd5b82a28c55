/*
 * Shows the departments of one class chosen by the caller and lets the user pick one. onCreate
 * reads the ClassName extra and, when the network is up, starts a worker that asks DataReturn for
 * the department list of class 1 or class 2. The worker posts the String[] to mHandler, which
 * passes it to FillData to build the list. Tapping a row opens SelectCategory with that
 * department's ID and name. onStop interrupts the worker and clears the thread field.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.ListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDepartment extends Activity {

	Thread thread;
	/**
	 * Created in a field initializer with no Looper argument, so it is tied to the main thread
	 * that builds the activity; FillData therefore touches views on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				// msg.obj holds the String[] from ReturnData; a failed cast or fill is
				// printed, a failed load (null) is told with a toast, and no adapter is set.
				String ret[] = (String[]) msg.obj;

				FillData(ret);

			} catch (Exception e) {

				e.printStackTrace();
				if (msg.obj == null) {
					Toast.makeText(SelectDepartment.this, "数据加载失败！",
							Toast.LENGTH_SHORT).show();
				}
			}

		}

	};

     //填充数据
	public void FillData(String[] ret) {
		// 创建一个list集合，list集合的元素是Map
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// ret holds flat ID/Name pairs: {a, x, b, y} gives the rows {ID=a, Name=x} and {ID=b,
		// Name=y}. An odd length makes ret[i + 1] throw, which the handler's catch prints, so no
		// adapter is set.
		for (int i = 0; i < ret.length; i += 2) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("ID", ret[i]);
			listItem.put("Name", ret[i + 1]);
			listItems.add(listItem);
		}
		// 创建一个Adapter
		ListAdapter adapter = new ListAdapter(this, listItems,
				R.layout.global_list_items, new String[] {
						"ID", "Name" },
				new int[] { R.id.IDTV,R.id.NameTV });
		ListView departmentLV = (ListView)findViewById(R.id.DepartmentLV);
		departmentLV.setAdapter(adapter);//填充数据

	}
    


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownercenter_select_department);
		
		
		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(SelectDepartment.this);
		
		
		Bundle bundle = this.getIntent().getExtras();
		 // The starting intent must carry a ClassName extra because the worker calls equals on it.
		 // A value other than the two matched ones sends no message, which leaves the list empty.
		 final String ClassName = bundle.getString("ClassName");
				
				GetNetState gns = new GetNetState();

				if (gns.IsConnected(this)) {

					thread = new Thread(new Runnable() {
						public void run() {
							// The worker gets its own Looper; it is quit before Looper.loop at the
							// end, so this thread ends once the result is posted.
							Looper.prepare();
							DataReturn dr = new DataReturn();
							String[] ret = null;
							if (ClassName.equals("销售类")) {
								ret = dr.ReturnData("SelectDepartment/1");//1代表销售类
								Message msg = mHandler.obtainMessage();
								msg.obj = ret;
								mHandler.sendMessage(msg);
								
							} else if (ClassName.equals("服务类")) {
								ret = dr.ReturnData("SelectDepartment/2");//2代表服务类
								Message msg = mHandler.obtainMessage();
								msg.obj = ret;
								mHandler.sendMessage(msg);
							}

							Looper.myLooper().quit();
							Looper.loop();

						}

					});

					thread.start();

				} else {

					Toast.makeText(SelectDepartment.this, "网络无法连接！",
							Toast.LENGTH_SHORT).show();

				}
	

		// The click listener is set at once, while the rows arrive later. It casts the clicked
		// row's item back to a Map, and the ID and Name in that Map become the extras for
		// SelectCategory.
		final ListView listView = (ListView) findViewById(R.id.DepartmentLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) listView
						.getItemAtPosition(position);
				final String ID = data.get("ID").toString();
				final String Name = data.get("Name").toString();
				
				Intent intent = new Intent(SelectDepartment.this,SelectCategory.class);
				Bundle bundle = new Bundle();
				bundle.putString("DepartmentID", ID);
				bundle.putString("DepartmentName", Name);
				intent.putExtras(bundle);
				startActivity(intent);
				
				Toast.makeText(
						SelectDepartment.this,
						"您选择了" + ID + ":" + Name,
						Toast.LENGTH_SHORT).show();

			}
		});

	}

	public void finish() {
		super.finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interrupting does not remove a message the worker has already posted, so mHandler may
		// still fill the list after this.
		if ((thread != null)) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Every screen here inflates the same app_menu. Each item choice is handed to AppMenu.ShowMenu
	 * and is always reported as handled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu am = new AppMenu();
		am.ShowMenu(SelectDepartment.this, item);
		return true;
	}
	

}
