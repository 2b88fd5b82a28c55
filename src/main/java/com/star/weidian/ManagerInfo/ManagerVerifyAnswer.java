/*
 * Lets a manager confirm a security answer before opening one of four account-change screens.
 * onCreate reads the saved manager name, fetches that manager's question on a worker thread and
 * posts it to handler, which shows it. The verify button sends the name, the displayed question
 * and the trimmed answer on another worker, which toasts the outcome and, on OK, opens the screen
 * chosen in the radio group. Those workers keep their looper running for the toasts; keepLooper
 * records each looper, and onDestroy quits them all.
 */
package com.star.weidian.ManagerInfo;

import android.app.Activity;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnManagerCenter;
import com.star.weidian.R;
import java.util.ArrayList;
import java.util.List;

public class ManagerVerifyAnswer extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set under the loopers lock in onDestroy. A worker that registers after that has its looper
	 * quit at once instead of stored.
	 */
	private boolean destroyed;

	/**
	 * Must run on a worker after Looper.prepare. It takes the same lock as onDestroy, so each
	 * looper is either stored before the list is cleared or quit immediately.
	 */
	private void keepLooper() {
		synchronized (loopers) {
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	
	@BindView(R.id.topbar) QMUITopBarLayout mTopBar;
	private  void initTopBar()
	{
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTopBar.setTitle("验证答案");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent=new Intent(ManagerVerifyAnswer.this,ReturnManagerCenter.class);
				startActivity(intent);
			}
		});
	}

	Handler handler;
	Thread thread=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(ManagerVerifyAnswer.this);
		View root = LayoutInflater.from(this).inflate(R.layout.managerinfo_verify_answer, null);
		ButterKnife.bind(this, root);
		initTopBar();
		setContentView(root);
		LoginVerify LV=new LoginVerify();
		LV.ManagerLoginVerify(ManagerVerifyAnswer.this);

		final RadioGroup RadioGroup1=(RadioGroup) findViewById(R.id.RadioGroup1);
		final RadioButton Radio=(RadioButton) findViewById(R.id.RadioButton);
		final RadioButton Radio1=(RadioButton) findViewById(R.id.RadioButton1);
		final RadioButton Radio2=(RadioButton) findViewById(R.id.RadioButton2);
		final RadioButton Radio3=(RadioButton) findViewById(R.id.RadioButton3);

		final TextView Questiontv=(TextView) findViewById(R.id.QuestionTV);
		// Created in onCreate, so it runs on the main thread and writes the fetched question into
		// QuestionTV.
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				Questiontv.setText(msg.obj.toString());
			}
		};

		// When no name was saved, an empty name is used, and it still goes into both server paths.
		SharedPreferences shared=getSharedPreferences("ManagerName",MODE_PRIVATE);
		final String UserName=shared.getString("ManagerName", "");

		GetNetState ns=new GetNetState();
		boolean IsConnect=ns.IsConnected(this);
		if(IsConnect){
			thread=new Thread(new Runnable(){
				public void run(){

					Looper.prepare();
					DataReturn dr=new DataReturn();
					// Only the first element of the reply is used as the question.
					String[] Result=dr.ReturnData("SelectQuestionByManagerName/"+UserName);
					//在这里阻塞着等结果
					String Question=Result[0];

					Message message = handler.obtainMessage();
					message.obj=Question;
					handler.sendMessage(message);

					Looper.myLooper().quit();
					Looper.loop();

				}
			});
			thread.start();
		}else{
			Toast.makeText(ManagerVerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		final EditText AnswerEditText=(EditText) findViewById(R.id.AnswerET);

		Button VerifyAnswerBT=(Button) findViewById(R.id.VerifyAnswerBT);
		VerifyAnswerBT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The answer is trimmed, so input of only spaces counts as empty and shows the
				// prompt instead of sending a request.
				final String Answer=AnswerEditText.getText().toString().trim();
				if(Answer.equals("")){
					Toast.makeText(ManagerVerifyAnswer.this, "请您输入密码答案!", Toast.LENGTH_SHORT).show();
				}else{
					GetNetState ns=new GetNetState();
					boolean IsConnect=ns.IsConnected(ManagerVerifyAnswer.this);
					if(IsConnect){
						thread=new Thread(new Runnable(){
							public void run(){

								Looper.prepare();
								keepLooper();
				             
								// Read back from the TextView, so the question sent is whatever
								// that view shows when the button is pressed, even if the fetch
								// has not yet replaced it.
								String Question=Questiontv.getText().toString().trim();
								DataSubmit ds=new DataSubmit();
								String Result=ds.SubmitData("ManagerVerifyAnswer/"+UserName+"/"+Question+"/"+Answer);
							
								// A reply other than OK or NO shows no message. With OK and no
								// radio button checked, getCheckedRadioButtonId returns -1, so no
								// screen opens.
								if(Result.equals("OK")){
									Toast.makeText(ManagerVerifyAnswer.this, "恭喜您，验证答案成功！", Toast.LENGTH_SHORT).show();
									if(RadioGroup1.getCheckedRadioButtonId() == Radio.getId()){
										Intent intent=new Intent(ManagerVerifyAnswer.this,ManagerChangeInformation.class);
										startActivity(intent);
									}else if(RadioGroup1.getCheckedRadioButtonId() == Radio1.getId()){
										Intent intent=new Intent(ManagerVerifyAnswer.this,ManagerChangePassword.class);
										startActivity(intent);
									}else if(RadioGroup1.getCheckedRadioButtonId() == Radio2.getId()){
										Intent intent=new Intent(ManagerVerifyAnswer.this,ManagerChangeQuestion.class);
										startActivity(intent);
									}else if(RadioGroup1.getCheckedRadioButtonId() == Radio3.getId()){
										Intent intent=new Intent(ManagerVerifyAnswer.this,ManagerChangeAccount.class);
										startActivity(intent);
									}
								}else if (Result.equals("NO")){
									Toast.makeText(ManagerVerifyAnswer.this, "很抱歉，验证答案失败了！", Toast.LENGTH_SHORT).show();
								}

								// Keeps this worker's looper running, which the toasts made on
								// this thread use, until onDestroy or keepLooper quits it.
								Looper.loop();
							}
						});
						thread.start();
					}else{
						Toast.makeText(ManagerVerifyAnswer.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		
		Button ReturnBT=(Button) findViewById(R.id.ReturnBT);
		ReturnBT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent=new Intent(ManagerVerifyAnswer.this,ManagerManagerCenter.class);
				startActivity(intent);
			}
		});
	}
	

	@Override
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
}
