/*
 * Shows one product evaluation with its list of replies, and lets the stored member add or delete
 * replies. onCreate reads the EvaluateID, Evaluate and Author extras, fetches the replies on a
 * worker thread, and posts the flat String array to mHandler, which fills the list through
 * FillData on the UI thread. Adding a reply first fetches the evaluation's province, city and
 * district, stamps the current local time, and submits them with the text. Adding and deleting
 * both check the stored member name first and, on an OK reply, reopen this activity with the same
 * three extras so the list reloads.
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

public class WaresEvaluateResponse extends Activity {
	
	/**
	 * Holds only the worker thread started last; each fetch, add or delete replaces it, and onStop
	 * interrupts and clears it.
	 */
	Thread thread = null;

    Handler mHandler = new Handler() {
		// Runs on the UI thread because the Handler takes the constructing thread's looper. A
		// failed cast or bad array is caught and printed, and the list is left unset.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				String data[] = (String[]) msg.obj;
				FillData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Groups the array in fours (ID, Info, Author, Time), one row per group; twelve strings give
	 * three rows. A length that is not a multiple of four throws out of bounds, and the error is
	 * caught in handleMessage.
	 */
	public void FillData(String[] data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < data.length; i+=4) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID",data[i]);
            map.put("Info", data[i+1]);
            map.put("Author", data[i+2]);
            map.put("Time", data[i+3]);
            list.add(map);
        }

        InfoListAdapter sSch = new InfoListAdapter(this, list,
                R.layout.global_info_list_items, new String[] { "ID", "Info",
                "Author", "Time" }, new int[] { R.id.IDTV,
                R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
		//2.建立适配器
        ListView gridView = (ListView) findViewById(R.id.ResponseLV);
        //3.加载适配器
        gridView.setAdapter(sSch);
      
    }

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The replies list, input box and add button are looked up by their Response IDs within
		// this content view.
		setContentView(R.layout.ownercenter_wares_evaluate_explain);
        
		//检测用户名是否已登录
		new LoginVerify().MemberLoginVerify(this);
		
		// The extras EvaluateID, Evaluate and Author must all be present; Author is passed on in
		// the add request and in every reopen of this screen.
		Bundle bundle = this.getIntent().getExtras();
		final String EvaluateID = bundle.getString("EvaluateID");
		final String Evaluate = bundle.getString("Evaluate");
		final String Author = bundle.getString("Author");

        TextView EvaluateTV = (TextView) findViewById(R.id.EvaluateTV);
        EvaluateTV.setText(Evaluate);
		
		//检验网络状态
		final GetNetState ns = new GetNetState();
		//判断网络连接状态
		if (ns.IsConnected(WaresEvaluateResponse.this)) {
			// quit() before loop() makes loop() return immediately, so this fetch thread ends once
			// the result is posted to mHandler.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {

					//注意在线程中调用Toast或是操作UI
					Looper.prepare();
					String data3[] = new DataReturn().ReturnData("GetResponseByEvaluateID/" + EvaluateID);
					Message msg = mHandler.obtainMessage();
					msg.obj = data3;//把会送的数据包装在Message里
					mHandler.sendMessage(msg);//发送消息
					Looper.myLooper().quit();
					Looper.loop();//进入消息循环

				}
			});
			thread.start();
		} else {
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		//读取自动保存的填入信息
		SharedPreferences reader = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
		// Falls back to an empty string when no member name is stored; the same value is checked
		// by MemberAccess and sent as the replying owner.
		final String OwnerName=reader.getString("MemberName", "");
		
		final EditText ResponseEditText = (EditText) findViewById(R.id.ResponseET);
		final Button addBtn = (Button) findViewById(R.id.addResponseBT);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Trimming makes input that is only spaces count as empty, which shows the prompt
				// instead of sending a request.
				String Response = ResponseEditText.getText().toString().trim();
				if (Response != null && !Response.equals("")) {
					//判断网络连接状态
					if (ns.IsConnected(WaresEvaluateResponse.this)) {
						Toast.makeText(WaresEvaluateResponse.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
						// The button stays disabled while the request runs; a successful add opens
						// a fresh instance of this screen.
						addBtn.setClickable(false);//使按钮暂时不可点击
						//开启线程将数据发向服务器
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								//注意在线程中调用Toast或是操作UI
								Looper.prepare();

								//先验证用户名是否存在，如存在则执行添加程序
								if (new MemberAccess().MemberAccessByName(OwnerName)) {

									//通过评论ID获取地址列表并填入新添加的评价数据中
									String data[] = new DataReturn().ReturnData("GetEvaluateAddressID/" + EvaluateID);
									// Positions 0, 1 and 2 of the address reply are taken as
									// Province, City and District; a reply with fewer than three
									// strings throws here, before submitting.
									String Province = data[0], City = data[1], District = data[2];

									//获取时间
									Time t=new Time();
									// Takes the device's current local time; the format string
									// below produces year-month-day, a space, then 24-hour
									// hours:minutes:seconds.
									t.setToNow();
									String Time=t.format("%Y-%m-%d %H:%M:%S");

									// Only the reply text is URI-encoded; EvaluateID, OwnerName,
									// Author, the three address parts and Time are appended
									// unchanged as path segments, in that order.
									String str = new DataSubmit().SubmitData("AddResponse/" + Uri.encode(Response) + "/" + EvaluateID
											+ "/" + OwnerName + "/" + Author
											+ "/" + Province + "/" + City + "/" + District + "/" + Time);

									// Replies other than OK or NO produce no message.
									if (str.equals("OK")) {
										Toast.makeText(WaresEvaluateResponse.this, "恭喜您，添加商品评论成功！", Toast.LENGTH_LONG).show();
										//添加成功后，重新进入评价回复界面
										Intent intent = new Intent();
										// Reopening with EvaluateID, Evaluate and Author reloads
										// the list; this instance remains on the back stack.
										intent.setClass(WaresEvaluateResponse.this, WaresEvaluateResponse.class);
										Bundle bundle = new Bundle();
										bundle.putString("EvaluateID", EvaluateID);
										bundle.putString("Evaluate", Evaluate);
										bundle.putString("Author", Author);
										intent.putExtras(bundle);
										startActivity(intent);
									} else if (str.equals("NO")) {
										Toast.makeText(WaresEvaluateResponse.this, "很抱歉，添加商品评论失败了！", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(WaresEvaluateResponse.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
								}
								// Keeps this thread's message loop running, which the Toasts shown
								// from this thread rely on.
								Looper.loop();
							}
						});
						thread.start();

					} else {
						Toast.makeText(WaresEvaluateResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(WaresEvaluateResponse.this, "请输入商品评论!", Toast.LENGTH_LONG).show();
				}
			}
		});

		//定义点击响应
        //1.装入各个组件
        final ListView listView = (ListView) findViewById(R.id.ResponseLV);
        //4.设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked row's map comes from FillData, so its ID entry is the reply ID sent to
            // DeleteResponse.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //获取所选项目
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                final String ResponseID = map.get("ID").toString();

                // Only the positive button deletes; the negative handler is empty, so cancelling
                // just closes the dialog.
                new AlertDialog.Builder(WaresEvaluateResponse.this).setTitle("操作提示：").setMessage("删除后将不能恢复数据，请谨慎进行删除操作。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                //删除！
                                //判断网络连接状态
                                if (ns.IsConnected(WaresEvaluateResponse.this)) {
                                    //开启线程将数据发向服务器
                                    thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            //注意在线程中调用Toast或是操作UI
                                            Looper.prepare();

                                            //先验证用户名是否存在，如存在则执行删除程序
                                            if (new MemberAccess().MemberAccessByName(OwnerName)) {

                                                // The reply ID is the only segment. On OK the screen
                                                // reopens with the same extras; NO shows a failure
                                                // message.
                                                String str = new DataSubmit().SubmitData("DeleteResponse/" + ResponseID);
                                                if (str.equals("OK")) {
                                                    Toast.makeText(WaresEvaluateResponse.this, "恭喜您，删除成功！", Toast.LENGTH_LONG).show();
                                                    //删除成功后，重新进入评价回复界面
                                                    Intent intent = new Intent();
                                                    intent.setClass(WaresEvaluateResponse.this, WaresEvaluateResponse.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("EvaluateID", EvaluateID);
                                                    bundle.putString("Evaluate", Evaluate);
                                                    bundle.putString("Author", Author);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                } else if(str.equals("NO")){
                                                    Toast.makeText(WaresEvaluateResponse.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
                                                }

                                            } else {
                                                Toast.makeText(WaresEvaluateResponse.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                            }

                                            Looper.loop();

                                        }
                                    });
                                    thread.start();

                                } else {
                                    Toast.makeText(WaresEvaluateResponse.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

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
		// Interrupts only the latest worker, because each new thread overwrote the field.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	//装入菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates app_menu; returning true lets the menu be displayed.
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item goes to AppMenu.ShowMenu and is reported as handled.
		new AppMenu().ShowMenu(this,item);
		return true;			
	}
	

	
}
