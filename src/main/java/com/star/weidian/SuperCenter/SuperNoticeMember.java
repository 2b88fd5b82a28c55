/*
 * Lists the notices from GetNoticeByIsMember and lets a super user add one through
 * SuperAddNoticeIsMember. The loader thread sends its string array to mHandler, and FillData,
 * running on the main thread, turns each four strings into a NoticeLV row. A tap on the add
 * button, with non-empty text and a connection, disables the button and starts a submit thread.
 * That thread toasts OK or NO and, on OK, starts a new instance of this screen. Submit threads
 * stay looping until onDestroy quits the Loopers gathered by keepLooper.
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

public class SuperNoticeMember extends Activity {
	// Loopers of the workers that show a Toast, quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Guarded by the loopers lock. It flips to true once in onDestroy and is never reset.
	 */
	private boolean destroyed;

	/**
	 * Needs a prepared Looper on the calling thread. After destruction it quits that Looper
	 * instead of storing it.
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
	 * Its handler runs on the main thread that created it, which is where the ListView may be
	 * changed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// Any exception from the cast or FillData is printed and otherwise ignored.
				String[] data = (String[]) msg.obj;
				FillData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Example: 4 strings give one row with ID, Info, Author and Time, and an empty array gives an
	 * empty list.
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

		// Keys and view ids are matched by position in the two arrays.
		InfoListAdapter mAdapter = new InfoListAdapter(
				SuperNoticeMember.this, mList,
				R.layout.global_info_list_items, new String[] { "ID", "Info",
						"Author", "Time" }, new int[] { R.id.IDTV, R.id.InfoTV,
						R.id.AuthorTV, R.id.TimeTV });

		ListView list = (ListView) findViewById(R.id.NoticeLV);
		list.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_notice_member);

		final GetNetState ns = new GetNetState();
		// Without a connection, nothing is loaded and a toast is shown instead.
		if (ns.IsConnected(SuperNoticeMember.this)) {

			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();

					DataReturn dr = new DataReturn();
					String[] Data = dr.ReturnData("GetNoticeByIsMember");

					Message msg = mHandler.obtainMessage();
					msg.obj = Data;
					mHandler.sendMessage(msg);

					// The prior quit makes this loop return at once, so the loader thread ends.
					Looper.myLooper().quit();
					Looper.loop();
				}

			});

			thread.start();

		} else {
			Toast.makeText(SuperNoticeMember.this, "网络无法连接！", Toast.LENGTH_SHORT)
					.show();
		}

		final EditText NoticeEditText = (EditText) findViewById(R.id.NoticeET);

		final Button addBtn = (Button) findViewById(R.id.AddNoticeBT);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Notice = NoticeEditText.getText().toString().trim();

				if (Notice == null || Notice.equals("")) {
					Toast.makeText(SuperNoticeMember.this, "请输入通知内容!",
							Toast.LENGTH_LONG).show();
				} else {

					if (ns.IsConnected(SuperNoticeMember.this)) {
						// Keeps this instance from sending the same notice again on another tap.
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
								// A single space is the fallback when no name is stored.
								String SuperName = sp.getString("SuperName",
										" ");

								Time t = new Time();
								t.setToNow();
								// Zero-padded 24-hour local time, year first, so the values sort
								// as text.
								String AddTime = t.format("%Y-%m-%d %H:%M:%S");

								DataSubmit ds = new DataSubmit();
								// Uri.encode covers only the notice text. The name and time are
								// appended as they are.
								String result = ds.SubmitData("SuperAddNoticeIsMember/"
										+ Uri.encode(Notice) + "/" + SuperName + "/"
										+ AddTime);

								// Other replies, neither OK nor NO, show no toast.
								if (result.equals("OK")) {
									Toast.makeText(SuperNoticeMember.this,
											"添加通知成功！", Toast.LENGTH_LONG).show();

									Intent intent = new Intent(SuperNoticeMember.this,
											SuperNoticeMember.class);
									startActivity(intent);

								} else if (result.equals("NO")) {
									Toast.makeText(SuperNoticeMember.this, "添加通知失败了！",
											Toast.LENGTH_SHORT).show();
								}

								Looper.loop();
							}

						});

						thread.start();
					} else {
						Toast.makeText(SuperNoticeMember.this, "网络无法连接！",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			// Done under the same lock as keepLooper, so every stored Looper is quit and later
			// registrations quit themselves.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
