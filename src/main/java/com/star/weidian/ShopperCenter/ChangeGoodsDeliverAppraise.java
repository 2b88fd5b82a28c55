/*
 * Lets the user change the appraisal on a goods delivery identified by the GoodsDeliverID extra.
 * onCreate fetches that delivery's express number on a background thread, and a main-thread
 * Handler shows it. The submit button requires non-empty text, then a second thread checks that
 * the stored member name still has access and sends the appraisal twice: first by express number,
 * then by delivery ID. The fetch thread quits its looper at once, while the submit thread hands
 * its looper to holdLooper so onDestroy can quit it.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeGoodsDeliverAppraise extends Activity {
    Handler handler;
    Thread thread;
    /**
     * Assigned by the generated binding during ButterKnife.bind, and read by initTopBar.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Uses mTopBar, so it must run after ButterKnife.bind. The left button finishes this screen
     * and the right button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("更改运送评说");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_ReturnCenter = new Intent(ChangeGoodsDeliverAppraise.this,ReturnCenter.class);
                        startActivity(intent_ReturnCenter);
                    }
                });
    }
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
        // Inflated before setContentView so that mTopBar is bound and the top bar configured
        // first.
        View rootView  = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_goods_deliver_appraise,null);
        ButterKnife.bind(this,rootView);
        initTopBar();
		setContentView(rootView);
		//会员是否登陆验证
		new LoginVerify().MemberLoginVerify(ChangeGoodsDeliverAppraise.this);
		//取得货物配送ID
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is null when the Intent has no extras, so this screen needs GoodsDeliverID to
		// be passed in.
		final String GoodsDeliverID = bundle.getString("GoodsDeliverID");
		
		//取得运送单编号
		final TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
		// Bound to the main thread's looper, because it is created in onCreate.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ExpressNumber = msg.getData().getString("ExpressNumber");
				ExpressNumbertv.setText(ExpressNumber);
			};
		};
		//判断网络是否可用
		GetNetState ns = new GetNetState();
		if(ns.IsConnected(this)) {
			final DataReturn turn = new DataReturn();
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					//获取运送单编号
					String[] ExpressNumber = turn.ReturnData("GetExpressNumberByGoodsDeliverID/" + GoodsDeliverID);
					if (ExpressNumber != null) {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("ExpressNumber", ExpressNumber[0]);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					// Quitting before loop makes loop return immediately, so the fetch thread ends
					// once its message is sent.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
		else{
			Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
		}
		//提交运送评说
		final EditText AppraiseEditText = (EditText) findViewById(R.id.AppraiseET);
		Button ChangeBtn = (Button) findViewById(R.id.ChangeAppraiseBT);
		final Button finalChangeBtn = ChangeBtn;
		ChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String Appraise = AppraiseEditText.getText().toString().trim();
				if(Appraise!=null&&!Appraise.equals("")){
					// The Toast and the disabled button come before the worker starts, so a second
					// tap cannot start another submit.
					Toast.makeText(ChangeGoodsDeliverAppraise.this,"正在更改信息，请稍候...",Toast.LENGTH_SHORT).show();
					finalChangeBtn.setClickable(false);
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Needed because this worker shows Toasts.
							Looper.prepare();
							//判断登陆是否有效
							SharedPreferences MemberNameDate = getSharedPreferences("MemberName",MODE_PRIVATE);
							String MemberName = MemberNameDate.getString("MemberName","");
							MemberAccess access = new MemberAccess();
							// The access check runs on the worker, so it is repeated on every
							// submit rather than once at open.
							boolean MemberAccess = access.MemberAccessByName(MemberName);
							if(MemberAccess){
								DataSubmit submit = new DataSubmit();
								// The express number is taken from the label that the fetch filled
								// in; if the fetch has not finished, the label is still empty.
								String Result = submit.SubmitData("ChangeAppraiseByExpressNumber/"+Uri.encode(Appraise)+"/"+ExpressNumbertv.getText().toString());
								if(Result.equals("OK")){
									// The second update runs only when the first returns "OK".
									// Otherwise Result keeps the first reply, and the success
									// branch below is skipped.
									Result = submit.SubmitData("ChangeAppraiseByGoodsDeliverID/"+Uri.encode(Appraise)+"/"+GoodsDeliverID);
								}
								// On "OK" it opens MyGoodsDeliverState for the same delivery; a
								// reply of "NO" shows a failure Toast, and any other reply shows
								// nothing.
								if(Result.equals("OK")){
									Toast.makeText(ChangeGoodsDeliverAppraise.this,"更改配送评说成功！",Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(ChangeGoodsDeliverAppraise.this,MyGoodsDeliverState.class);
									Bundle bundle = new Bundle();
									bundle.putString("GoodsDeliverID",GoodsDeliverID);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								else if(Result.equals("NO")){
									Toast.makeText(ChangeGoodsDeliverAppraise.this,"更改配送评说失败了！",Toast.LENGTH_SHORT).show();
								}
							}
							else{
								Toast.makeText(ChangeGoodsDeliverAppraise.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
							}
							// Hands this looper to holdLooper before loop; the loop then runs
							// until onDestroy quits it, or returns at once if the screen was
							// already destroyed.
							holdLooper();
							Looper.loop();
						}
					});
					thread.start();
				}
				else{
					Toast.makeText(ChangeGoodsDeliverAppraise.this,"请输入配送评说内容!",Toast.LENGTH_LONG).show();
				}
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
		//销毁线程
		if(null != thread) {
			// Only the latest worker is flagged, since the loader and submit threads share this
			// field.
			thread.interrupt();
			thread = null;
		}
	}
	/**
	 * Loopers of submit workers still running. Access is synchronized on this list.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed = false;

	/**
	 * Quits the caller's looper at once if onDestroy has already run; otherwise it stores the
	 * looper so onDestroy can quit it.
	 */
	private void holdLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	/**
	 * Sets destroyed and quits the stored loopers under one lock, so no looper registered
	 * afterwards is missed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item is passed to AppMenu and reported as handled.
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(this,item);
        return true;
    }
}
