/*
 * Shows one feedback from the Intent extras, lists its answers and posts a new answer. onCreate
 * loads the answers on a worker thread and passes the array to mHandler, which calls FillData on
 * the main thread. The add button starts a worker that submits the answer, toasts the reply and,
 * on OK, reopens this screen with the same extras. Each submit worker records its Looper through
 * keepLooper so that onDestroy can quit it.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.InfoListAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperMemberFeedbackAnswer extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Set only by onDestroy and read by keepLooper, always under the loopers lock.
	 */
	private boolean destroyed;

	/**
	 * Must run after Looper.prepare on the worker, since it acts on Looper.myLooper(). If the
	 * screen is already destroyed, that Looper is quit at once, so the worker's later Looper.loop
	 * returns straight away.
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


	Thread thread = null;

	/**
	 * Created on the main thread while the activity is built, so its messages are handled there
	 * and FillData may touch views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// A null or malformed array makes FillData throw. The catch only logs it, and the
				// list stays as it was.
				String[] data = (String[]) msg.obj;
				FillData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Example: 8 strings give two rows, from indexes 0 to 3 and 4 to 7. A length that is not a
	 * multiple of four throws when it reads past the end.
	 */
	public void FillData(String[] str) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

		// Each record occupies four consecutive entries: ID, Info, Author, Time
		for (int i = 0; i < str.length; i = i + 4) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("ID", str[i]);
			map.put("Info", str[i + 1]);
			map.put("Author", str[i + 2]);
			map.put("Time", str[i + 3]);

			mList.add(map);
		}

		InfoListAdapter mAdapter = new InfoListAdapter(
				SuperMemberFeedbackAnswer.this, mList,
				R.layout.global_info_list_items, new String[] { "ID", "Info",
						"Author", "Time" }, new int[] { R.id.IDTV, R.id.InfoTV,
						R.id.AuthorTV, R.id.TimeTV });

		ListView list = (ListView) findViewById(R.id.AnswerLV);
		list.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_member_feedback_answer);

		Bundle bundle = getIntent().getExtras();
		final String FeedbackID = bundle.getString("FeedbackID");
		final String Feedback = bundle.getString("Feedback");

		TextView FeedbackTV = (TextView) findViewById(R.id.FeedbackTV);
		FeedbackTV.setText(Feedback);

		final GetNetState ns = new GetNetState();
		// When offline, no load starts and only a toast is shown. The answer form below is still
		// wired up.
		if (ns.IsConnected(SuperMemberFeedbackAnswer.this)) {

			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();

					DataReturn dr = new DataReturn();
					String[] Data = dr.ReturnData("SuperGetAnswerByFeedbackID/"
							+ FeedbackID);

					Message msg = mHandler.obtainMessage();
					msg.obj = Data;
					mHandler.sendMessage(msg);

					// Quitting before loop makes loop return at once, so this worker ends right
					// after it sends the data.
					Looper.myLooper().quit();
					Looper.loop();
				}

			});

			thread.start();

		} else {
			Toast.makeText(SuperMemberFeedbackAnswer.this, "网络无法连接！",
					Toast.LENGTH_SHORT).show();
		}

		final EditText AnswerEditText = (EditText) findViewById(R.id.AnswerET);

		final Button addBtn = (Button) findViewById(R.id.AddAnswerBT);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Answer = AnswerEditText.getText().toString().trim();

				if (Answer == null || Answer.equals("")) {
					Toast.makeText(SuperMemberFeedbackAnswer.this,
							"请输入答复内容，谢谢!", Toast.LENGTH_LONG).show();
				} else {

					if (ns.IsConnected(SuperMemberFeedbackAnswer.this)) {
						// Blocks repeat taps so that one press sends one submission. The button
						// stays disabled on this instance.
						addBtn.setClickable(false);

						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// The Toast calls below run on this worker thread, which needs its
								// own Looper. Looper.loop() at the end keeps that queue running
								// until the screen is destroyed.
								Looper.prepare();
								keepLooper();

								SharedPreferences sp = getSharedPreferences(
										"SuperName", MODE_PRIVATE);
								// Falls back to a single space when no name has been stored.
								String SuperName = sp.getString("SuperName",
										" ");

								Time t = new Time();
								t.setToNow();
								String AddTime = t.format("%Y-%m-%d %H:%M:%S");

								DataSubmit ds = new DataSubmit();
								// Only the answer text is URI-encoded. The ID, name and time are
								// joined raw between slashes.
								String result = ds
										.SubmitData("SuperAddAnswer/"
												+ Uri.encode(Answer) + "/" + FeedbackID
												+ "/" + SuperName + "/"
												+ AddTime);

								// Any reply other than OK or NO shows nothing.
								if (result.equals("OK")) {
									Toast.makeText(SuperMemberFeedbackAnswer.this,
											"恭喜您，添加答复成功！", Toast.LENGTH_LONG).show();

									// Reopen this screen so the new answer is listed
									Intent intent = new Intent(
											SuperMemberFeedbackAnswer.this,
											SuperMemberFeedbackAnswer.class);

									Bundle bundle = new Bundle();
									bundle.putString("FeedbackID", FeedbackID);
									bundle.putString("Feedback", Feedback);
									intent.putExtras(bundle);

									startActivity(intent);

								} else if (result.equals("NO")) {
									Toast.makeText(SuperMemberFeedbackAnswer.this,
											"很抱歉，添加答复失败了！", Toast.LENGTH_SHORT)
											.show();
								}

								Looper.loop();
							}

						});

						thread.start();
					} else {
						Toast.makeText(SuperMemberFeedbackAnswer.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the flag and quitting under the lock keepLooper uses means every recorded Looper
		// is quit, and any later one is quit when it registers.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
