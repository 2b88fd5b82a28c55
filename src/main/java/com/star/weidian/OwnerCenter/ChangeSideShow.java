/*
 * Lets a member hide or show one side on the server. The side ID and name arrive as Intent extras
 * and are displayed. If the network is reachable, each button tap starts a worker thread that
 * prepares a Looper for Toasts, registers it with addLooper, checks the stored member name with
 * MemberAccess, and submits HideSideBySideID or ShowSideBySideID. On an OK reply, a hide opens
 * ChangeSide and a show opens MySideDetail, both given the side's ID and name. onStop interrupts
 * the latest worker, and onDestroy quits every registered Looper so the workers' loops end.
 */
package com.star.weidian.OwnerCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

public class ChangeSideShow extends Activity {
	/**
	 * Set in onCreate by ButterKnife.bind, before initTopBar uses it.
	 */
	@SuppressLint("HandlerLeak")
	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	/**
	 * Each tap overwrites this, so onStop reaches only the most recently started worker.
	 */
	Thread thread;

	private final List<Looper> loopers = new ArrayList<>();
	/**
	 * Guarded by the loopers lock; once onDestroy sets it, addLooper quits any Looper handed to it
	 * afterwards instead of keeping it.
	 */
	private boolean destroyed;

	/**
	 * Called right after Looper.prepare() on a worker and before its network work. If onDestroy
	 * happens during that work, the Looper is still quit and Looper.loop returns.
	 */
	private void addLooper(Looper looper) {
		synchronized (loopers) {
			if (destroyed) {
				looper.quit();
			} else {
				loopers.add(looper);
			}
		}
	}

	private void initTopBar() {

		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new OnClickListener() {	//返回上页
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("更改侧面显示");
		//右上角更多按钮
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeSideShow.this, ReturnCenter.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	//创建界面，初始化界面控件与重要变量
		super.onCreate(savedInstanceState);

		QMUIStatusBarHelper.translucent(this);
		View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_side_show, null);
		ButterKnife.bind(this, view);
		initTopBar();
		setContentView(view);

		LoginVerify loginVerify = new LoginVerify();
		loginVerify.MemberLoginVerify(this);

		Intent intent = getIntent();
		// Extras must include SideID and SideName; with no extras, bundle is null and the
		// getString calls throw.
		Bundle bundle = intent.getExtras();
		
		final String SideID = bundle.getString("SideID");
		TextView SideIDTV = findViewById(R.id.SideIDTV);
		SideIDTV.setText(SideID);

		final String SideName = bundle.getString("SideName");
		final TextView SideNameTV = findViewById(R.id.SideNameTV);
        SideNameTV.setText(SideName);

		SharedPreferences sharedPreferencesName = getSharedPreferences("MemberName", MODE_PRIVATE);
		// Read once at creation. An empty string is used when no name is stored, and the access
		// check runs with it.
		final String MemberName = sharedPreferencesName.getString("MemberName", "");

		// Shared by both button listeners.
		final GetNetState getNetState = new GetNetState();

		final Button HideSideBT = findViewById(R.id.HideSideBT);
		HideSideBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(getNetState.IsConnected(ChangeSideShow.this)){	//网络可以连接
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();	//looper与发送消息有关
							addLooper(Looper.myLooper());

							MemberAccess memberAccess = new MemberAccess();
							// The side is changed only when this member check passes; otherwise
							// the failure Toast is shown.
							boolean memberAccessed = memberAccess.MemberAccessByName(MemberName);
							if(memberAccessed){
								DataSubmit Submit = new DataSubmit();
								String URL = "HideSideBySideID/" + SideID;	//提交数据地址
								String SubmitValue = Submit.SubmitData(URL);
								// Replies other than OK and NO show nothing.
								if(SubmitValue.equals("OK")){
									Toast.makeText(ChangeSideShow.this, "恭喜您，隐藏侧面成功！", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(ChangeSideShow.this, ChangeSide.class);
									Bundle bundle = new Bundle();
									bundle.putString("SideID", SideID);
									// The name passed on is the text of SideNameTV, which was set
									// from the SideName extra.
									bundle.putString("SideName", SideNameTV.getText().toString());
									intent.putExtras(bundle);
									startActivity(intent);
								}else if(SubmitValue.equals("NO")){
									Toast.makeText(ChangeSideShow.this, "很抱歉，隐藏侧面失败！", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(ChangeSideShow.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();	//消息提示
							}

							// Keeps the thread alive so its Toasts can be shown, until onDestroy
							// quits the Looper.
							Looper.loop();	//不断循环
						}
					});
					thread.start();
				}else {
					Toast.makeText(ChangeSideShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	//消息提示
				}
			}
        });

        final Button ShowSideBT = findViewById(R.id.ShowSideBT);
        ShowSideBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getNetState.IsConnected(ChangeSideShow.this)){	//网络可以连接
					// Same flow as the hide button, except that it submits ShowSideBySideID and
					// opens MySideDetail on OK.
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();	//looper与发送消息有关
							addLooper(Looper.myLooper());

                            MemberAccess memberAccess = new MemberAccess();
                            boolean memberAccessed = memberAccess.MemberAccessByName(MemberName);
                            if(memberAccessed){
                                DataSubmit Submit = new DataSubmit();
                                String URL = "ShowSideBySideID/" + SideID;	//提交数据地址
                                String SubmitValue = Submit.SubmitData(URL);
                                if(SubmitValue.equals("OK")){
                                    Toast.makeText(ChangeSideShow.this, "恭喜您，显示侧面成功！", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ChangeSideShow.this, MySideDetail.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("SideID", SideID);
									bundle.putString("SideName", SideNameTV.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else if(SubmitValue.equals("NO")){
                                    Toast.makeText(ChangeSideShow.this, "很抱歉，显示侧面失败！", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(ChangeSideShow.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();	//消息提示
                            }

							Looper.loop();	//不断循环
						}
					});
					thread.start();
				}else {
					Toast.makeText(ChangeSideShow.this, "网络无法连接！", Toast.LENGTH_SHORT).show();	//消息提示
				}
            }
        });
	}

	@Override
	public void finish(){
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

		// thread is null if no button was tapped or after an earlier onStop; the reference is
		// dropped after interrupting.
		if(thread != null){
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyed is set under the same lock as addLooper, so every Looper is quit whether it
		// registered before or after this sweep.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}

	//加载右上角更多下拉按钮，并指定对应格式文档
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return  true;
	}

	//选项菜单事件监听
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Delegates the item to AppMenu and always reports it handled.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this, menuItem);
		return true;
	}
}
