/*
 * Lets a logged-in member choose a bank, province and city from three spinners, enter an account
 * number and name, and submit them to the server. onCreate starts three worker threads that fetch
 * the bank list, the province list and the member's stored account. Each worker hands its result
 * to a Handler whose code runs on the UI thread, and that Handler fills a spinner or the two
 * account fields. Picking a province starts one more fetch, and cHandler turns its result into the
 * city spinner. Spinner choices are copied into text views, and the modify button reads them back
 * to build a slash-separated request that it submits on another worker.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankAccount extends Activity
{
	/**
	 * Shared by every worker this activity starts. Each new start overwrites it, so only the most
	 * recently started thread can still be reached from onStop.
	 */
	Thread thread;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * UI thread. That lets FillBankData touch views. A bad payload, such as a wrong type or an
	 * odd-length array, is caught here and printed, and the spinner is left as it was.
	 */
	Handler bHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				// 拿到传递过来的消息;
				String data[] = (String[]) msg.obj;
				FillBankData(data);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/********************************
	 * 将读取到的银行信息显现在Spinner里面
	 ********************************/
	public void FillBankData(String[] data)
	{
		List<Map<String, String>> mMapList = new ArrayList<Map<String, String>>();

		// data is a flat array of alternating ID and name. For example ["1","A","2","B"] becomes
		// two rows, {bID=1,bName=A} and {bID=2,bName=B}. An odd length throws at data[i + 1], and
		// the handler's catch absorbs it.
		for (int i = 0; i < data.length; i += 2)
		{
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("bID", data[i]);
			mMap.put("bName", data[i + 1]);
			mMapList.add(mMap);
		}
		// The key array and the view-ID array are paired by position: the ID goes to itemsTitle
		// and the name to itemsText. The bank listener later reads the same keys back from the
		// selected map.
		SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(this, mMapList, R.layout.global_spinner_items, new String[] { "bID", "bName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
		Spinner spinner = (Spinner) findViewById(R.id.BankSP);
		spinner.setAdapter(mSpinnerAdapter);
	}

	/**
	 * Same pattern as bHandler, but for the province list from the SelectYeepayProvince fetch.
	 */
	Handler pHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				// 拿到传递过来的消息;
				String data[] = (String[]) msg.obj;
				FillProvinceData(data);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/********************************
	 * 将读取到的省份信息显现在Spinner里面
	 ********************************/
	public void FillProvinceData(String[] data)
	{
		List<Map<String, String>> mMapList = new ArrayList<Map<String, String>>();

		// Same alternating ID/name layout as the bank data, stored under pID and pName.
		for (int i = 0; i < data.length; i += 2)
		{
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("pID", data[i]);
			mMap.put("pName", data[i + 1]);
			mMapList.add(mMap);
		}
		SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(this, mMapList, R.layout.global_spinner_items, new String[] { "pID", "pName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
		Spinner spinner = (Spinner) findViewById(R.id.ProvinceSP);
		// Setting the adapter makes the spinner select a row, which fires the province listener.
		// That in turn starts the city fetch, so the city spinner fills without any tap.
		spinner.setAdapter(mSpinnerAdapter);
	}

	/**
	 * Receives the city list from the worker that each province selection starts.
	 */
	Handler cHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				// 拿到传递过来的消息;
				String data[] = (String[]) msg.obj;
				FillCityData(data);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/********************************
	 * 将读取到的城市信息显现在Spinner里面
	 ********************************/
	public void FillCityData(String[] data)
	{
		List<Map<String, String>> mMapList = new ArrayList<Map<String, String>>();

		// Same alternating ID/name layout, stored under cID and cName.
		for (int i = 0; i < data.length; i += 2)
		{
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("cID", data[i]);
			mMap.put("cName", data[i + 1]);
			mMapList.add(mMap);
		}
		SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(this, mMapList, R.layout.global_spinner_items, new String[] { "cID", "cName" }, new int[] { R.id.itemsTitle, R.id.itemsText });
		Spinner spinner = (Spinner) findViewById(R.id.CitySP);
		spinner.setAdapter(mSpinnerAdapter);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 显示窗口
		setContentView(R.layout.myselfcenter_bank_account);

		// 验证是否登录
		new LoginVerify().MemberLoginVerify(BankAccount.this);

		SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);
		// Falls back to a single space when no name is stored, so the account lookup and the
		// submit both carry that space as the member name.
		final String MemberName = sp.getString("MemberName", " ");

		TextView MemberNameTV = (TextView) findViewById(R.id.MemberNameTV);
		MemberNameTV.setText(MemberName);

		// These views hold the current spinner selection. They are the only link between the
		// spinners and the modify button, which reads its values from them.
		final TextView BankIDtv = (TextView) findViewById(R.id.BankIDTV);
		final TextView BankNametv = (TextView) findViewById(R.id.BankNameTV);
		final TextView ProvinceIDtv = (TextView) findViewById(R.id.ProvinceIDTV);
		final TextView ProvinceNametv = (TextView) findViewById(R.id.ProvinceNameTV);
		final TextView CityIDtv = (TextView) findViewById(R.id.CityIDTV);
		final TextView CityNametv = (TextView) findViewById(R.id.CityNameTV);
		final TextView AccountNumberET = (TextView) findViewById(R.id.AccountNumberET);
		final TextView AccountNameET = (TextView) findViewById(R.id.AccountNameET);

		// Local to onCreate because it needs the two final account views. It expects the Bundle
		// keys AccountNumber and AccountName put there by the account worker.
		final Handler aHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				AccountNumberET.setText(msg.getData().getString("AccountNumber"));
				AccountNameET.setText(msg.getData().getString("AccountName"));
			}
		};

		final GetNetState netState = new GetNetState();
		// Without a connection, none of the three fetches run: the spinners stay empty and only a
		// toast appears. The listeners below are still registered.
		if (netState.IsConnected(BankAccount.this))
		{
			final DataReturn dataReturn = new DataReturn();
			thread = new Thread(new Runnable()
			{
				public void run()
				{
					// prepare gives this worker a Looper. Quitting it before loop() makes loop()
					// return at once, so the thread ends after one fetch.
					Looper.prepare();
					String data[] = dataReturn.ReturnData("SelectBank");
					// A null result posts nothing, so the bank spinner simply stays empty.
					if (data != null)
					{
						Message msg = bHandler.obtainMessage();
						msg.obj = data;
						bHandler.sendMessage(msg);
					}

					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();

			// Reassigning thread drops the reference to the bank worker, which keeps running
			// alongside this one.
			thread = new Thread(new Runnable()
			{
				public void run()
				{
					Looper.prepare();
					String data[] = dataReturn.ReturnData("SelectYeepayProvince");
					if (data != null)
					{
						Message msg = pHandler.obtainMessage();
						msg.obj = data;
						pHandler.sendMessage(msg);
					}

					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();

			thread = new Thread(new Runnable()
			{
				public void run()
				{
					Looper.prepare();
					// The member name is the last path segment. The reply is read as data[0] for
					// the account number and data[1] for the account name.
					String mString = "GetAccountByMemberName1510/" + MemberName;
					String data[] = dataReturn.ReturnData(mString);
					if (data != null)
					{
						Message msg = aHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("AccountNumber", data[0]);
						bundle.putString("AccountName", data[1]);
						msg.setData(bundle);
						aHandler.sendMessage(msg);
					}

					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		} else
		{
			Toast.makeText(BankAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		final Spinner bankSpinner = (Spinner) findViewById(R.id.BankSP);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The item is the map built in FillBankData, so bID and bName are present.
				Map<String, String> mMap = (Map<String, String>) bankSpinner.getItemAtPosition(position);
				BankIDtv.setText(mMap.get("bID").toString());
				BankNametv.setText(mMap.get("bName").toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		final Spinner provinceSpinner = (Spinner) findViewById(R.id.ProvinceSP);
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				Map<String, String> mMap = (Map<String, String>) provinceSpinner.getItemAtPosition(position);
				ProvinceIDtv.setText(mMap.get("pID").toString());
				ProvinceNametv.setText(mMap.get("pName").toString());

				// Each province selection starts a new city fetch, and earlier ones are not
				// cancelled. Whichever fetch posts last sets the city spinner.
				thread = new Thread(new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						DataReturn dataReturn = new DataReturn();
						// ProvinceIDtv was set just above, so the request carries the selected
						// pID. For example, pID 11 gives SelectYeepayCityByProvinceID/11.
						String data[] = dataReturn.ReturnData("SelectYeepayCityByProvinceID/" + ProvinceIDtv.getText().toString());
						if (data != null)
						{
							Message msg = cHandler.obtainMessage();
							msg.obj = data;
							cHandler.sendMessage(msg);
						}

						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				thread.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		final Spinner citySpinner = (Spinner) findViewById(R.id.CitySP);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				Map<String, String> mMap = (Map<String, String>) citySpinner.getItemAtPosition(position);
				CityIDtv.setText(mMap.get("cID").toString());
				CityNametv.setText(mMap.get("cName").toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		Button ModifyBT = (Button) findViewById(R.id.ModifyBT);
		ModifyBT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 获取各控件的值
				final String BankID = BankIDtv.getText().toString();
				final String BankName = BankNametv.getText().toString();
				final String ProvinceID = ProvinceIDtv.getText().toString();
				final String Province = ProvinceNametv.getText().toString();
				final String CityID = CityIDtv.getText().toString();
				// The submitted city is the province name followed by the city name. For example,
				// province "P" and city "C" give "PC".
				final String City = Province + CityNametv.getText().toString();
				// The checks run in order: all three selections first, then the two typed fields,
				// then the network. Each failure shows its own toast and submits nothing.
				if (!BankID.equals("") && !ProvinceID.equals("") && !CityID.equals(""))
				{
					final String AccountNumber = AccountNumberET.getText().toString();
					final String AccountName = AccountNameET.getText().toString();
					if (!AccountNumber.equals("") && !AccountName.equals(""))
					{
						if (netState.IsConnected(BankAccount.this))
						{
							thread = new Thread(new Runnable()
							{
								public void run()
								{
									Looper.prepare();
									// The checkbox state only chooses the True or False segment of
									// the request; both branches are otherwise identical.
									CheckBox IsPublicCB = (CheckBox) findViewById(R.id.IsPublicCB);
									DataSubmit mDataSubmit = new DataSubmit();
									if (IsPublicCB.isChecked())
									{
										// The request format is
										// ChangeAccountByMemberName1510/BankName/ProvinceID/CityID/City/AccountNumber/AccountName/True/MemberName.
										// The bank is sent by name and BankID is not included.
										String mString = "ChangeAccountByMemberName1510/" + BankName + "/" + ProvinceID + "/" + CityID + "/" + City + "/" + AccountNumber + "/" + AccountName + "/True/" + MemberName;
										String data = mDataSubmit.SubmitData(mString);
										// Only "OK" and "NO" are handled; any other reply shows
										// nothing.
										if (data.equals("OK"))
										{
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(BankAccount.this, "恭喜您，修改账号信息成功！", Toast.LENGTH_LONG).show();
												}
											});
											// On success a fresh copy of this activity is started,
											// which fetches the saved account again. The current
											// instance is not finished.
											Intent intent = new Intent(BankAccount.this, BankAccount.class);
											startActivity(intent);
										} else if (data.equals("NO"))
										{
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(BankAccount.this, "很抱歉，修改账号信息失败了！", Toast.LENGTH_SHORT).show();
												}
											});
										}
									} else
									{
										// Same request as the checked branch, with False in the
										// flag segment.
										String mString = "ChangeAccountByMemberName1510/" + BankName + "/" + ProvinceID + "/" + CityID + "/" + City + "/" + AccountNumber + "/" + AccountName + "/False/" + MemberName;
										String data = mDataSubmit.SubmitData(mString);
										if (data.equals("OK"))
										{
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(BankAccount.this, "恭喜您，修改账号信息成功！", Toast.LENGTH_LONG).show();
												}
											});
											Intent intent = new Intent(BankAccount.this, BankAccount.class);
											startActivity(intent);
										} else if (data.equals("NO"))
										{
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(BankAccount.this, "很抱歉，修改账号信息失败了！", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}

									Looper.myLooper().quit();
									Looper.loop();
								}
							});
							thread.start();
						} else
						{
							Toast.makeText(BankAccount.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
						}
					} else
					{
						Toast.makeText(BankAccount.this, "请您输入账号信息!", Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(BankAccount.this, "请您选择完整的账号信息！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Only the most recently started worker is interrupted. Earlier workers keep their own run
		// and can still post to the handlers.
		if (thread != null)
		{
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	// 自定义菜单选项让它功能正常化
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item is passed to AppMenu and reported as handled by returning true.
		new AppMenu().ShowMenu(this, item);
		return true;
	}
}
