/*
 * Shows the verify ID and store name passed in the launching intent, and sends the server a
 * message built from them plus a reason the user types. On send, a worker thread reads the
 * promoter name from the PromoterName preferences and checks it with PromoterAccess. It then
 * submits the message path through DataSubmit and posts each outcome back to the main thread as a
 * toast. On an OK reply it also opens PromoterOwnerInfo. The worker is kept in the thread field so
 * onStop can interrupt it, and the top bar and options menu offer navigation away from the screen.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.PromoterInfo.PromoterPromoterCenter;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class PromoterStoreVerifyFailure extends Activity {

	/**
	 * Holds the most recent submission worker so onStop can reach it; each send overwrites it.
	 */
	Thread thread;

	/**
	 * Must run after ButterKnife.bind, because mTopBar is only set by binding. The left logo
	 * closes this screen, and the right overflow button opens ReturnPromoterCenter on top of it.
	 */
	private void initTopBar() {

		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTopBar.setTitle("商店验证失败");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromoterStoreVerifyFailure.this, ReturnPromoterCenter.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Filled from the inflated layout's topbar view by PromoterStoreVerifyFailure_ViewBinding.
	 */
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		// Inflating by hand gives ButterKnife a root view to bind and the top bar to set up before
		// the view becomes the content view.
		View view = LayoutInflater.from(PromoterStoreVerifyFailure.this).inflate(R.layout.promoterowner_store_verify_failure, null);
		ButterKnife.bind(this, view);
		initTopBar();
		// The findViewById lookups below search the content view, so they must come after this
		// call.
		setContentView(view);
		new LoginVerify().PromoterLoginVerify(this);
		// getExtras returns null when the launching intent carries no extras, so callers must put
		// VerifyID, StoreName and MemberName in the intent.
		Bundle Data=this.getIntent().getExtras();
		String VerifyID = Data.getString("VerifyID");
		final TextView VerifyIDTV=(TextView)this.findViewById(R.id.VerifyIDTV);
		VerifyIDTV.setText(VerifyID);
		String StoreName = Data.getString("StoreName");
		final TextView StoreNameTV=(TextView)this.findViewById(R.id.StoreNameTV);
		StoreNameTV.setText(StoreName);
		final String MemberName=Data.getString("MemberName");
		final TextView MessageTV=(TextView)this.findViewById(R.id.MessageTV);
		// Built once here, so MessageTV's layout text is read before any tap. For VerifyID 12 and
		// store A, the result is the fixed prefix, 12, a separator, A, then MessageTV's text.
		final String MessageInfo="很抱歉，您的验证ID为："+VerifyID+"，商店名称为："+StoreName+"的"+MessageTV.getText().toString();
		final Button SendBtn=(Button)this.findViewById(R.id.SendMessageBT);
		SendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The reason is read at click time and trimmed; an empty result is refused with
                // the toast in the else branch.
                final EditText ReasonET=(EditText)findViewById(R.id.ReasonET);
                final String Reason=ReasonET.getText().toString().trim();
                if(Reason!=null&&!Reason.equals("")){
                    // Connectivity is checked on the main thread before any worker starts; when
                    // offline, a tap only shows a toast.
                    if (new GetNetState().IsConnected(PromoterStoreVerifyFailure.this)) {
                        // Disabled before the worker starts, so repeat taps cannot launch
                        // duplicate submissions.
                        SendBtn.setClickable(false);
						thread = new Thread(new Runnable() {
                            public void run() {
                                // The toasts show on the main thread; this looper is quit before loop()
                                Looper.prepare();
                                // An empty default name is passed to PromoterAccess when nothing
                                // is stored under PromoterName.
                                SharedPreferences getPromoterName_return = getSharedPreferences("PromoterName", MODE_PRIVATE);
                                final String promoterName = getPromoterName_return.getString("PromoterName", "");
                                PromoterAccess access = new PromoterAccess();
                                if (access.PromoterAccessByName(promoterName)) {
                                    DataSubmit data = new DataSubmit();
                                    // Fields are joined with '/', and the reason is appended
                                    // directly to the message so both form one segment. For
                                    // example, reason R, member M and promoter P give
                                    // PromoterAddVerifyMessage/<message>R/M/M/P/P.
                                    String result = data.SubmitData("PromoterAddVerifyMessage/" + MessageInfo + Reason + "/" + MemberName + "/" + MemberName + "/" + promoterName + "/" + promoterName);
                                    // Only the OK and NO replies get a toast; any other reply
                                    // shows nothing.
                                    if (result.equals("OK")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterStoreVerifyFailure.this, "发送验证消息成功！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // Started straight from the worker thread right after the
                                        // success toast is posted.
                                        Intent intent = new Intent(PromoterStoreVerifyFailure.this, PromoterOwnerInfo.class);
                                        startActivity(intent);
                                    } else if (result.equals("NO")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(PromoterStoreVerifyFailure.this, "发送验证消息失败了！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    // PromoterAccess rejected the stored name, so nothing is
                                    // submitted.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(PromoterStoreVerifyFailure.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }

                        });
                        thread.start();

                    } else {
                        Toast.makeText(PromoterStoreVerifyFailure.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
				else{
					Toast.makeText(PromoterStoreVerifyFailure.this, "请输入商店验证失败原因!", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	@Override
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
		// Interrupts only the newest worker, since each send overwrites thread, then drops the
		// reference.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Uses the promoter menu resource, whose three handled items are dispatched in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.promoter, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	      // Item one opens the promoter center at once; items two and three ask for confirmation
	      // first.
	      if(item.getItemId()==R.id.sub_item1){
	             Intent intent=new Intent(this, PromoterPromoterCenter.class);
	             startActivity(intent);
	           }
	           else if(item.getItemId()==R.id.sub_item2){
	                new AlertDialog.Builder(this).setTitle("返回首页").setMessage("确定要返回首页吗？")
	                      .setPositiveButton("确定", new DialogInterface.OnClickListener() {                             
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    Intent intent=new Intent(getApplicationContext(), WeiDian.class);
	                                    startActivity(intent);
	                                }
	                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                                    
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    
	                                }
	                            }).show();
	           }
	         else if(item.getItemId()==R.id.sub_item3){
	             new AlertDialog.Builder(this).setTitle("退出系统").setMessage("真的要退出系统吗？")
	                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {                             
	                             @Override
	                             public void onClick(DialogInterface dialog, int which) {
	                                 // Shows the home screen, then System.exit ends the whole
	                                 // process, stopping every activity and thread of the app.
	                                 Intent intent = new Intent(Intent.ACTION_MAIN);
	                                 intent.addCategory(Intent.CATEGORY_HOME);
	                                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                                 startActivity(intent);
	                                 System.exit(0);
	                             }
	                         }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

	                             @Override
	                             public void onClick(DialogInterface dialog, int which) {

	                             }
	                         }).show();
	         }
	        // Returns true for every item, including ones matched by no branch above, so each
	        // selection counts as handled.
	        return true;  
	    }  
}
