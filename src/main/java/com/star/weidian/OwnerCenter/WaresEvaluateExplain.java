/*
 * Shows one product evaluation with its list of explanation entries, and lets the stored member
 * add or delete explanations. onCreate reads the EvaluateID and Evaluate extras, then a worker
 * thread fetches the explanations and posts the flat String array to mHandler, which builds the
 * list rows in FillData on the UI thread. Adding and deleting each run on a worker thread that
 * first checks the stored member name, then submits a slash-separated request path. On an OK reply
 * the worker opens a fresh copy of this activity with the same extras, so the list reloads.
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
import android.view.LayoutInflater;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaresEvaluateExplain extends Activity {
	
	/**
	 * Filled by ButterKnife.bind in onCreate through the generated view binding; it stays null
	 * until then, so initTopBar must run after binding.
	 */
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	/**
	 * Holds only the worker thread started last; each fetch, add or delete overwrites it, and
	 * onStop interrupts and clears it.
	 */
	Thread thread = null;

    //------title部分开始------
    private void initTopBar() {
        // The left logo button closes this screen; the right overflow button opens ReturnCenter
        // and leaves this screen on the back stack.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        mTopBar.setTitle("评价说明");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
                intent.setClass(WaresEvaluateExplain.this, ReturnCenter.class);
                startActivity(intent);
            }
        });

    }
    //------title部分结束------

    Handler mHandler = new Handler() {
		// The Handler is built with the looper of the thread that constructs the activity, so
		// handleMessage runs on the UI thread, where FillData may touch views. A null or badly
		// shaped msg.obj throws inside the try; the exception is only printed, and the list stays
		// empty.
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
	 * Reads the flat array in groups of four (ID, Info, Author, Time) and makes one row per group.
	 * For example, eight strings give two rows and an empty array gives an empty list. If the
	 * length is not a multiple of four, data[i+1..i+3] throws before the adapter is set.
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

        // The key array and the view-ID array are matched by position, so each map key fills the
        // TextView at the same index in the row layout.
        InfoListAdapter sSch = new InfoListAdapter(this, list,
                R.layout.global_info_list_items, new String[] { "ID", "Info",
                "Author", "Time" }, new int[] { R.id.IDTV,
                R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });
		//2.建立适配器
        ListView gridView = (ListView) findViewById(R.id.ExplainLV);
        //3.加载适配器
        gridView.setAdapter(sSch);
      
    }

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so ButterKnife can bind mTopBar on the root before
        // initTopBar uses it; only then is the root set as the content view.
        View root = LayoutInflater.from(this).inflate(R.layout.ownercenter_wares_evaluate_explain, null);
        ButterKnife.bind(this, root);
        
        //初始化设置
        initTopBar();

        //绑定布局
        setContentView(root);
        
        new LoginVerify().MemberLoginVerify(this);
		// The intent must carry the EvaluateID and Evaluate extras, since a missing extras Bundle
		// throws NullPointerException here. EvaluateID is appended as-is to every request path
		// below.
		Bundle bundle = this.getIntent().getExtras();
		final String EvaluateID = bundle.getString("EvaluateID");
		final String Evaluate = bundle.getString("Evaluate");

        TextView EvaluateTV = (TextView) findViewById(R.id.EvaluateTV);
        EvaluateTV.setText(Evaluate);
		
		//检验网络状态
		final GetNetState ns = new GetNetState();
		//判断网络连接状态
		if (ns.IsConnected(WaresEvaluateExplain.this)) {
			// The list request runs on a worker thread, and its result reaches the views only
			// through mHandler. Calling quit() before loop() makes loop() return at once, so the
			// thread ends right after posting.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {

					//注意在线程中调用Toast或是操作UI
					Looper.prepare();
					String data3[] = new DataReturn().ReturnData("GetExplainByEvaluateID/" + EvaluateID);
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
		// The member name stored under key MemberName, or an empty string if none is saved. It is
		// checked by MemberAccess and also sent as the owner in the add request.
		final String OwnerName=reader.getString("MemberName", "");

        final EditText ExplainEditText = (EditText) findViewById(R.id.ExplainET);
        final Button addBtn = (Button) findViewById(R.id.addExplainBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed, so input that is only spaces counts as empty and shows the
                // prompt instead of sending anything.
                String Explain = ExplainEditText.getText().toString().trim();
                if (Explain != null && !Explain.equals("")) {
                    //判断网络连接状态
                    if (ns.IsConnected(WaresEvaluateExplain.this)) {
                        Toast.makeText(WaresEvaluateExplain.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        // Disabling the button stops a second tap from starting another add while
                        // this one runs; a successful add opens a new instance of this screen.
                        addBtn.setClickable(false);//使按钮暂时不可点击
                        //开启线程将数据发向服务器
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //注意在线程中调用Toast或是操作UI
                                Looper.prepare();

                                //先验证用户名是否存在，如存在则执行添加程序
                                if (new MemberAccess().MemberAccessByName(OwnerName)) {

                                	//通过评价ID获取评价详情
									String data[] = new DataReturn().ReturnData("GetEvaluateDetailByEvaluateID/" + EvaluateID);

									// The evaluation detail reply is read by position: indexes 0
									// to 9 fill uShopID, uBuyID, uProID, uCartID0 to uCartID2,
									// uPayID, uPayChannel, uPayPrice and uPayState, in that order.
									// A reply shorter than ten strings throws here, before
									// anything is submitted.
									String uShopID = data[0],uBuyID = data[1],uProID = data[2];
									String uCartID0 = data[3],uCartID1 = data[4],uCartID2 = data[5];
									String uPayID = data[6],uPayChannel = data[7],uPayPrice = data[8],uPayState = data[9];

                                    // Only the explanation text is URI-encoded, so slashes or
                                    // spaces the user types cannot split the path; the other
                                    // segments are appended exactly as received.
                                    String str = new DataSubmit().SubmitData("AddExplain201801/" + Uri.encode(Explain)
																			+ "/" + EvaluateID + "/" + uShopID + "/" + uBuyID + "/" + uProID
																			+ "/" + OwnerName
																			+ "/" + uCartID0 + "/" + uCartID1 + "/" + uCartID2
																			+ "/" + uPayID + "/" + uPayChannel + "/" + uPayPrice + "/" + uPayState);

                                    // A reply that is neither OK nor NO shows no message at all.
                                    if (str.equals("OK")) {
                                        Toast.makeText(WaresEvaluateExplain.this, "恭喜您，添加评价说明成功！", Toast.LENGTH_LONG).show();
                                        //添加成功后，重新进入评价说明界面
										Intent intent = new Intent();
										// Starting a new instance with the same extras reloads the
										// list, which then includes the new entry; this instance
										// is not finished.
										intent.setClass(WaresEvaluateExplain.this, WaresEvaluateExplain.class);
										Bundle bundle = new Bundle();
                                        bundle.putString("EvaluateID", EvaluateID);
                                        bundle.putString("Evaluate", Evaluate);
										intent.putExtras(bundle);
										startActivity(intent);
                                    } else if (str.equals("NO")) {
                                        Toast.makeText(WaresEvaluateExplain.this, "很抱歉，添加评价说明失败了！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(WaresEvaluateExplain.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                }
                                // Keeps this thread's message loop running, which the Toasts shown
                                // from this thread rely on.
                                Looper.loop();
                            }
                        });
                        thread.start();

                    } else {
                        Toast.makeText(WaresEvaluateExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WaresEvaluateExplain.this, "请输入商品评论!", Toast.LENGTH_LONG).show();
                }
            }
        });

		//定义点击响应
        //1.装入各个组件
        final ListView listView = (ListView) findViewById(R.id.ExplainLV);
        //4.设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row map is the one built in FillData, so its ID entry is the explanation ID sent
            // to DeleteExplain.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //获取所选项目
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                final String ExplainID = map.get("ID").toString();

                // Deletion starts only from the positive button; the negative handler is empty, so
                // cancelling just dismisses the dialog.
                new AlertDialog.Builder(WaresEvaluateExplain.this).setTitle("操作提示：").setMessage("删除后将不能恢复数据，请谨慎进行删除操作。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                //删除！
                                //判断网络连接状态
                                if (ns.IsConnected(WaresEvaluateExplain.this)) {
                                    //开启线程将数据发向服务器
                                    thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            //注意在线程中调用Toast或是操作UI
                                            Looper.prepare();

                                            //先验证用户名是否存在，如存在则执行删除程序
                                            if (new MemberAccess().MemberAccessByName(OwnerName)) {

                                                // The ID is the only path segment. OK and NO are
                                                // handled as in adding, and success reopens this
                                                // screen to refresh the list.
                                                String str = new DataSubmit().SubmitData("DeleteExplain/" + ExplainID);
                                                if (str.equals("OK")) {
                                                    Toast.makeText(WaresEvaluateExplain.this,"恭喜您，删除成功！", Toast.LENGTH_LONG).show();
                                                    //删除成功后，重新进入评价说明界面
                                                    Intent intent = new Intent();
                                                    intent.setClass(WaresEvaluateExplain.this, WaresEvaluateExplain.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("EvaluateID", EvaluateID);
                                                    bundle.putString("Evaluate", Evaluate);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                } else if(str.equals("NO")){
                                                    Toast.makeText(WaresEvaluateExplain.this, "很抱歉，删除失败了！", Toast.LENGTH_SHORT).show();
                                                }

                                            } else {
                                                Toast.makeText(WaresEvaluateExplain.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                            }

                                            Looper.loop();

                                        }
                                    });
                                    thread.start();

                                } else {
                                    Toast.makeText(WaresEvaluateExplain.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
		// Only the thread stored last is interrupted; any earlier worker is no longer referenced
		// here.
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
		// Inflates app_menu into the options menu; returning true lets the menu be shown.
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is passed to AppMenu.ShowMenu and reported as handled by returning true.
		new AppMenu().ShowMenu(this,item);
		return true;			
	}
	

	
}
