/*
 * Screen where a logged-in deliverer answers their security question before opening one of four
 * change screens. onCreate reads the deliverer name from the "DelivererName" preferences, fetches
 * the question on a worker thread through DataReturn, and posts it to a main-thread Handler that
 * writes it into QuestionTV. The verify button sends the name, the question currently shown in
 * QuestionTV and the typed answer through DataSubmit on a second worker thread. On "OK" it opens
 * the screen chosen in the radio group; on "NO" it only shows a toast. The handler must exist
 * before the first thread starts, because that thread sends its message through it.
 */
package com.star.weidian.DelivererInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnDelivererCenter;
import com.star.weidian.R;

public class DelivererVerifyAnswer extends Activity {

	/**
	 * Filled in by DelivererVerifyAnswer_ViewBinding during ButterKnife.bind, so it is null until
	 * that call returns.
	 */
	QMUITopBarLayout mTopBar;

	/**
	 * Reads mTopBar, so it must run after ButterKnife.bind. The left button closes this screen and
	 * the right overflow button opens ReturnDelivererCenter.
	 */
	private void initTopBar() {
		// 返回键
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DelivererVerifyAnswer.this.finish();
					}
				});
		// 标题名字
		mTopBar.setTitle("验证答案");
		// 右键菜单
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(DelivererVerifyAnswer.this,ReturnDelivererCenter.class);
						startActivity(intent);
					}
				});


	}

	/*
	 * 异步控件 避免主线程处理任务
	 */
	 Handler handler;
	 /**
	  * Reassigned by each request, so it refers only to the most recently started worker thread.
	  */
	 Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//导航栏沉浸显示效果
		QMUIStatusBarHelper.translucent(this);
		//加载布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.delivererinfo_verify_answer, null);
		//绑定ButterKnife
		ButterKnife.bind(this,view);
		//初始化TopBar控件
		initTopBar();
		//显示布局
		setContentView(view);
		//跳转判断
		LoginVerify loginVerify = new LoginVerify();
		// Runs before any view lookup or request, and onCreate continues with the rest of the
		// setup after it returns.
		loginVerify.DelivererLoginVerify(this);
		//引用控件
		final RadioGroup RG = (RadioGroup) findViewById(R.id.RadioGroup1);
		final RadioButton RB = (RadioButton) findViewById(R.id.RadioButton);
		final RadioButton RB1 = (RadioButton) findViewById(R.id.RadioButton1);
		final RadioButton RB2 = (RadioButton) findViewById(R.id.RadioButton2);
		final RadioButton RB3 = (RadioButton) findViewById(R.id.RadioButton3);
		final TextView QuestionTV = (TextView) findViewById(R.id.QuestionTV);
		/*
		 * 接收后台线程的消息并更新界面
		 */
		handler = new Handler() {
			// Built on the main thread, so handleMessage runs there and can safely touch
			// QuestionTV; msg.obj must be non-null because toString is called on it.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//显示问题
				QuestionTV.setText(msg.obj.toString());
			}
		};
		/*
		 *客户端数据初始化
		 */
		SharedPreferences sharedPreferences = getSharedPreferences("DelivererName",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no name is stored, which makes the request path end
		// in a bare "/".
		final String DelivererName = sharedPreferences.getString("DelivererName", "");
		/*
		 *连接网络免得主线程数据传输
		 */
		final GetNetState ns = new GetNetState();
		// Connectivity is checked once here; when offline the question stays blank and only the
		// toast appears.
		if (ns.IsConnected(DelivererVerifyAnswer.this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					//异步Handler处理
					Looper.prepare();
					/*
					 * 获取数据内容
					 */
					DataReturn dataReturn = new DataReturn();
					// Builds a path such as "SelectQuestionByDelivererName/d01"; only the first
					// element of the returned array is used.
					String[] Question = dataReturn.ReturnData("SelectQuestionByDelivererName/" + DelivererName);
					/*
					 *发送消息给显示屏显示相关信息
					 */
					Message message = handler.obtainMessage();
					message.obj = Question[0];
					handler.sendMessage(message);
					// Quitting before loop() makes loop() return at once, so the thread ends right
					// after the message is sent.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else {
			Toast.makeText(DelivererVerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		/*
		 * 获取控件信息
		 */
		final EditText AnswerEditText = (EditText) findViewById(R.id.AnswerET);
		Button VerifyAnswer = (Button) findViewById(R.id.VerifyAnswerBT);
		/*
		 * 验证答案
		 */
		VerifyAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming makes an answer of only spaces count as empty, so it is rejected by the
				// check below.
				final String Answer = AnswerEditText.getText().toString().trim();
				if (Answer.equals("")) {
					Toast.makeText(DelivererVerifyAnswer.this, "请您输入密码答案!",
							Toast.LENGTH_SHORT).show();
				} else {
					// Connectivity is checked again on every press, because it may have changed
					// since the screen opened.
					if (ns.IsConnected(DelivererVerifyAnswer.this)) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								//异步Handler处理
								Looper.prepare();
								/*
								 *生成链接字符串
								 * 后台接口:DelivererVerifyAnswer
								 */
								String Question = QuestionTV.getText().toString().trim();
								// Reads QuestionTV from the worker thread, so the question sent is
								// whatever text the view holds at that moment; if the first fetch
								// has not finished yet, that text may not be the fetched question.
								DataSubmit dataSubmit = new DataSubmit();
								// Joins the parts with "/", e.g. "DelivererVerifyAnswer/d01/Q/A";
								// the values are inserted as typed, without encoding.
								String Code = dataSubmit.SubmitData("DelivererVerifyAnswer/" + DelivererName + "/" + Question + "/" + Answer);
								// A reply other than "OK" or "NO" shows no message at all.
								if (Code.equals("OK")) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(DelivererVerifyAnswer.this, "恭喜您，验证答案成功！",
													Toast.LENGTH_SHORT).show();
										}
									});
									// RB opens DelivererChangeInformation, RB1
									// DelivererChangePassword, RB2 DelivererChangeQuestion and RB3
									// DelivererChangeAccount. If nothing is checked the id is -1,
									// so no branch matches and only the success toast appears.
									if ((RG.getCheckedRadioButtonId()) == RB.getId()) {
										Intent intent = new Intent();
										intent.setClass(DelivererVerifyAnswer.this, DelivererChangeInformation.class);
										startActivity(intent);
									} else if ((RG.getCheckedRadioButtonId()) == RB1.getId()) {
										Intent intent = new Intent();
										intent.setClass(DelivererVerifyAnswer.this, DelivererChangePassword.class);
										startActivity(intent);
									} else if ((RG.getCheckedRadioButtonId()) == RB2.getId()) {
										Intent intent = new Intent();
										intent.setClass(DelivererVerifyAnswer.this, DelivererChangeQuestion.class);
										startActivity(intent);
									} else if ((RG.getCheckedRadioButtonId()) == RB3.getId()) {
										Intent intent = new Intent();
										intent.setClass(DelivererVerifyAnswer.this, DelivererChangeAccount.class);
										startActivity(intent);
									}
								} else if (Code.equals("NO")) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(DelivererVerifyAnswer.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
										}
									});
								}
								Looper.myLooper().quit();
								Looper.loop();
							}
						});
						thread.start();
					} else {
						Toast.makeText(DelivererVerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		/*
		 * 返回个人中心
		 */
		Button ReturnDelivererCenter = (Button) findViewById(R.id.ReturnBT);
		// Opens DelivererDelivererCenter, a different screen from the ReturnDelivererCenter target
		// of the top bar's right button.
		ReturnDelivererCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(DelivererVerifyAnswer.this, DelivererDelivererCenter.class);
				startActivity(intent);
			}
		});
	}

}
