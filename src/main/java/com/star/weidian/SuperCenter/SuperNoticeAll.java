/*
 * Lists the notices fetched with GetNoticeIsAll and lets a super user add one. A worker thread
 * loads the array and hands it to mHandler, which calls FillData on the main thread to fill
 * NoticeLV. The add button starts a second worker that submits through SuperAddNoticeIsAll, toasts
 * the reply and, on OK, starts a new instance of this screen. keepLooper and onDestroy share the
 * loopers lock so that looping workers are quit when the screen goes.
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

public class SuperNoticeAll extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Read and written only under the loopers lock. Once it is true, newly registered Loopers are
	 * quit instead of kept.
	 */
	private boolean destroyed;

	/**
	 * Call right after Looper.prepare on the worker, because it acts on that thread's own Looper.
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
	 * Built on the main thread during construction, so handleMessage and FillData run there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// A null array, or one whose length is not a multiple of four, throws inside
				// FillData and is only logged.
				String[] data = (String[]) msg.obj;
				FillData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Example: 12 strings give three rows, starting at indexes 0, 4 and 8.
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

		InfoListAdapter mAdapter = new InfoListAdapter(SuperNoticeAll.this,
				mList, R.layout.global_info_list_items, new String[] { "ID",
						"Info", "Author", "Time" }, new int[] { R.id.IDTV,
						R.id.InfoTV, R.id.AuthorTV, R.id.TimeTV });

		ListView list = (ListView) findViewById(R.id.NoticeLV);
		list.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_notice_all);

		final GetNetState ns = new GetNetState();
		if (ns.IsConnected(SuperNoticeAll.this)) {

			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();

					DataReturn dr = new DataReturn();
					String[] Data = dr.ReturnData("GetNoticeIsAll");

					Message msg = mHandler.obtainMessage();
					msg.obj = Data;
					mHandler.sendMessage(msg);

					// Quitting first makes the following loop return at once, so this thread
					// finishes after the send.
					Looper.myLooper().quit();
					Looper.loop();
				}

			});

			thread.start();

		} else {
			Toast.makeText(SuperNoticeAll.this, "网络无法连接！", Toast.LENGTH_SHORT)
					.show();
		}

		final EditText NoticeEditText = (EditText) findViewById(R.id.NoticeET);

		final Button addBtn = (Button) findViewById(R.id.AddNoticeBT);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Notice = NoticeEditText.getText().toString().trim();

				if (Notice == null || Notice.equals("")) {
					Toast.makeText(SuperNoticeAll.this, "请输入通知内容!",
							Toast.LENGTH_LONG).show();
				} else {

					if (ns.IsConnected(SuperNoticeAll.this)) {
						// Stops further taps from starting more submissions on this instance.
						addBtn.setClickable(false);

						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// Toast needs a Looper on the thread that creates it.
								// Looper.loop() below keeps this thread alive to serve it, until the
								// screen is destroyed.
								Looper.prepare();
								keepLooper();

								SharedPreferences sp = getSharedPreferences(
										"SuperName", MODE_PRIVATE);
								// A single space is used when no name has been saved.
								String SuperName = sp.getString("SuperName",
										" ");

								Time t = new Time();
								t.setToNow();
								String AddTime = t.format("%Y-%m-%d %H:%M:%S");

								DataSubmit ds = new DataSubmit();
								// Only the notice text is URI-encoded, so a slash typed in it
								// cannot split the path. The name and time go in raw.
								String result = ds.SubmitData("SuperAddNoticeIsAll/"
										+ Uri.encode(Notice) + "/" + SuperName + "/"
										+ AddTime);

								if (result.equals("OK")) {
									Toast.makeText(SuperNoticeAll.this,
											"添加通知成功！", Toast.LENGTH_LONG).show();

									// The new instance carries no extras and requests the list
									// again in its own onCreate.
									Intent intent = new Intent(SuperNoticeAll.this,
											SuperNoticeAll.class);
									startActivity(intent);

								} else if (result.equals("NO")) {
									Toast.makeText(SuperNoticeAll.this, "添加通知失败了！",
											Toast.LENGTH_SHORT).show();
								}

								Looper.loop();
							}

						});

						thread.start();
					} else {
						Toast.makeText(SuperNoticeAll.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag and the quits happen under the lock keepLooper uses, so no registered Looper is
		// missed.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
