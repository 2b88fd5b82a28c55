/*
 * Shows one store's scene types in a paged list, reports the store's type capacity and type count,
 * and lets the owner add a new type or pick one to photograph. onCreate reads the store's details
 * from the launching Intent, then starts worker threads that fetch the capacity, the count and the
 * first page. Their results come back through Handlers on the main thread, which fill TextViews or
 * the list. Scrolling onto the footer fetches the next page through a second Handler that appends
 * rows. The thread field is shared by every worker, holds only the latest one, and onStop
 * interrupts it.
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
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the ListView's scroll listener in FillData, so it can tell when the footer
 * row comes into view.
 */
public class AddType extends Activity implements AbsListView.OnScrollListener
{
	private ListView listView;
	/**
	 * Rows backing the adapter, each map holding an "ID" and a "Name" string. The list is created
	 * only in FillData, so FillData2 relies on FillData having run first.
	 */
	private List<Map<String, Object>> list;
	private TypeListAdapter Adapter;

	/**
	 * One-based page number sent to the server. It is incremented before each next-page request,
	 * so the first scroll load asks for page 2.
	 */
	private int CurrentPage = 1;
	/**
	 * Number of rows per page in every ProGetTypeByStoreID request.
	 */
	private int PageSize = 10;

	/**
	 * Index of the last visible ListView position, updated on each scroll callback and compared
	 * with the adapter count when scrolling stops.
	 */
	private int lastVisibleIndex;
	private View moreView;
	private ProgressBar pg;

	/**
	 * Both handlers are built in onCreate on the main thread, so messages from workers are handled
	 * where the TextViews may be touched.
	 */
	Handler handler;
	Handler handler2;
	/**
	 * Reassigned by each worker started here, so earlier references are dropped.
	 */
	Thread thread = null;

	/**
	 * Set from the "StoreID" extra in onCreate and used as a path segment in every server request.
	 */
	private String StoreID = "";

	/**
	 * Rebuilds the list from a flat array of alternating ID and name values, so
	 * ["3","Lobby","7","Hall"] gives two rows. An odd-length array throws when reading value[i +
	 * 1], which mHandler catches. It also attaches the loading footer before setAdapter and
	 * installs the scroll listener, so it is meant to run once, for the first page.
	 */
	public void FillData(String[] value)
	{
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < value.length; i += 2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", value[i]);
			map.put("Name", value[i + 1]);
			list.add(map);
		}

		listView = (ListView) findViewById(R.id.TypeLV);
		Adapter = new TypeListAdapter(AddType.this, list, R.layout.ownercenter_type_items, new String[] { "ID", "Name" }, new int[] { R.id.IDTV, R.id.NameTV });
		LayoutInflater inflater = getLayoutInflater();
		// Footer row whose progress bar is shown while a further page loads and is hidden
		// otherwise.
		moreView = inflater.inflate(R.layout.global_more_data, null);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		listView.addFooterView(moreView);
		listView.setAdapter(Adapter);
		pg.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
	}

	/**
	 * Appends another page, in the same ID/name pair layout, to the existing list and refreshes
	 * the adapter. It needs list, Adapter and pg from FillData.
	 */
	public void FillData2(String[] value)
	{
		for (int i = 0; i < value.length; i += 2)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ID", value[i]);
			map.put("Name", value[i + 1]);
			list.add(map);
		}

		// Hides the footer spinner that onScrollStateChanged showed before the request.
		Adapter.notifyDataSetChanged();
		pg.setVisibility(View.GONE);
	}

	/**
	 * Created with the Looper of the constructing thread, which is the main thread here. It
	 * receives the first page as a String[] in msg.obj. A failed cast or fill is printed and
	 * ignored, leaving the list unset.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] value = (String[]) msg.obj;
				FillData(value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
	};

	/**
	 * Works like mHandler but appends through FillData2, for pages after the first.
	 */
	Handler mHandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] value = (String[]) msg.obj;
				FillData2(value);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
	};

	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownercenter_add_type);

		// Assumes the Intent carries extras. These values are forwarded unchanged to the next
		// screens and to the AddType request.
		Bundle bundle = this.getIntent().getExtras();

		StoreID = bundle.getString("StoreID");
		TextView StoreNametv = (TextView) findViewById(R.id.StoreNameTV);
		final String StoreName = bundle.getString("StoreName");
		StoreNametv.setText("商店名称:" + StoreName);
		final String SignAddress = bundle.getString("SignAddress");
		final String RegisterAddress = bundle.getString("RegisterAddress");
		final String Longitude = bundle.getString("Longitude");
		final String Latitude = bundle.getString("Latitude");
		final String ProvinceID = bundle.getString("ProvinceID");
		final String CityID = bundle.getString("CityID");
		final String TownID = bundle.getString("TownID");
		final String DepartID = bundle.getString("DepartmentID");
		final String CategoryID = bundle.getString("CategoryID");
		final String StoreCapacity = bundle.getString("StoreCapacity");
		final String ExpiresDate = bundle.getString("ExpiresDate");

		final TextView TypeCapacitytv = (TextView) findViewById(R.id.TypeCapacityTV);
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String TypeCapacity = bundle.getString("TypeCapacity");
				TypeCapacitytv.setText(TypeCapacity);
			}
		};

		final TextView TypeCounttv = (TextView) findViewById(R.id.TypeCountTV);
		handler2 = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String TypeCount = bundle.getString("TypeCount");
				TypeCounttv.setText(TypeCount);
			}
		};

		// Checked here and again on each add click, so a lost connection is caught at each point.
		final GetNetState netState = new GetNetState();

		if (netState.IsConnected(AddType.this))
		{
			final DataReturn dataReturn = new DataReturn();

			this.thread = new Thread(new Runnable()
			{

				public void run()
				{
					// Looper.prepare lets this worker create Handlers or Toasts. quit is then
					// called before loop, so loop returns at once and the thread ends after
					// posting its result.
					Looper.prepare();
					// The first element of the server reply is taken as the capacity text, which
					// the add button later parses as an integer.
					String temp[] = dataReturn.ReturnData("GetTypeCapacityByStoreID/" + StoreID);
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("TypeCapacity", temp[0]);
					msg.setData(bundle);
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			this.thread.start();

			// The field now points to this second worker, and the first keeps running
			// unreferenced.
			this.thread = new Thread(new Runnable()
			{

				public void run()
				{
					Looper.prepare();
					String temp[] = dataReturn.ReturnData("GetTypeCountByStoreID/" + StoreID);
					Message msg = handler2.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("TypeCount", temp[0]);
					msg.setData(bundle);
					handler2.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				} 
			});
			this.thread.start();

			this.thread = new Thread(new Runnable()
			{

				public void run()
				{
					Looper.prepare();
					// Fetches page CurrentPage (1 at this point) of PageSize rows, and the flat
					// reply goes to mHandler for FillData.
					String[] value = dataReturn.ReturnData("ProGetTypeByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize);
					Message m = mHandler.obtainMessage();
					m.obj = value;
					mHandler.sendMessage(m);
					Looper.myLooper().quit();
					Looper.loop();
				}

			});
			this.thread.start();
		}
		else
		{
			Toast.makeText(AddType.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		final EditText typeEditText = (EditText)findViewById(R.id.TypeNameET);
		final Button addBtn = (Button) findViewById(R.id.addTypeBT);
		addBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final String typename = typeEditText.getText().toString().trim();

				// trim() has already dropped surrounding spaces, so an input of only spaces is
				// rejected here too.
				if (typename == null || typename.equals(""))
				{
					Toast.makeText(AddType.this, "请输入场景类型名称!", Toast.LENGTH_LONG).show();
					return;
				}

				if (netState.IsConnected(AddType.this))
				{
					Toast.makeText(AddType.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
					// Disabled so repeat taps cannot send duplicate requests. It is not re-enabled
					// in this screen, because a successful add opens a fresh AddType.
					addBtn.setClickable(false);

					thread = new Thread(new Runnable()
					{
						public void run()
						{
							Looper.prepare();

							// Member ID and name come from two separate preference files, each
							// defaulting to an empty string when absent.
							SharedPreferences sp = getSharedPreferences("MemberID", MODE_PRIVATE);
							final String MemberID = sp.getString("MemberID", "");
							sp = getSharedPreferences("MemberName", MODE_PRIVATE);
							final String MemberName = sp.getString("MemberName", "");

							MemberAccess memberAccess = new MemberAccess();
							if (memberAccess.MemberAccessByName(MemberName))
							{

								Time now = new Time();
								now.setToNow();
								now.format("%Y-%m-%d %H:%M:%S");

								// Reads the capacity that handler displayed, from a worker thread.
								// The text must already be an integer, or parseInt throws.
								final int TypeCapacity = Integer.parseInt(TypeCapacitytv.getText().toString());
								// A store with capacity 0 or less gets the refusal Toast instead
								// of a request.
								if (TypeCapacity > 0)
								{
									DataSubmit dataSubmit = new DataSubmit();
									// Only the type name is URI-encoded. The other values go into
									// the path exactly as they were received.
									String temp = dataSubmit.SubmitData("AddType/" + Uri.encode(typename) + "/" + StoreID + "/" + StoreName + "/" + SignAddress + "/" + RegisterAddress +
											"/" + Longitude + "/" + Latitude + "/" + ProvinceID + "/" + CityID + "/" + TownID + "/" + DepartID + "/" + CategoryID + "/" +
											MemberID + "/" + MemberName + "/" + ExpiresDate + "/" + StoreCapacity);
									if (temp.equals("OK"))
									{
										Toast.makeText(AddType.this, "恭喜您，添加场景类型成功！", Toast.LENGTH_LONG).show();

										// Opens a fresh AddType with the same extras, so the new
										// type and the updated capacity and count are loaded
										// again.
										Intent intent = new Intent(AddType.this, AddType.class);
										Bundle bundle = new Bundle();
										bundle.putString("StoreID", StoreID);
										bundle.putString("StoreName", StoreName);
										bundle.putString("SignAddress", SignAddress);
										bundle.putString("RegisterAddress", RegisterAddress);
										bundle.putString("Longitude", Longitude);
										bundle.putString("Latitude", Latitude);
										bundle.putString("ProvinceID", ProvinceID);
										bundle.putString("CityID", CityID);
										bundle.putString("TownID", TownID);
										bundle.putString("DepartmentID", DepartID);
										bundle.putString("CategoryID", CategoryID);
										bundle.putString("StoreCapacity", StoreCapacity);
										bundle.putString("ExpiresDate", ExpiresDate);
										intent.putExtras(bundle);
										startActivity(intent);

										thread = new Thread(new Runnable()
										{
											public void run()
											{
												Looper.prepare();
												DataSubmit dataSubmit = new DataSubmit();
												// Decrements the stored capacity by one from the
												// value read before the add, so a capacity of 5 is
												// sent as 4.
												String temp = dataSubmit.SubmitData("ChangeTypeCapacityByStoreID/" + (TypeCapacity - 1) + "/" + StoreID);
												if (temp.equals("OK"))
													Toast.makeText(AddType.this, "类型容量-1", Toast.LENGTH_SHORT).show();
												else if (temp.equals("NO"))
													Toast.makeText(AddType.this, "类型容量修改失败", Toast.LENGTH_SHORT).show();

												// Keeps this thread's Looper running so the Toast
												// queued above is shown.
												Looper.loop();
											}
										});
										thread.start();
									}
									else if (temp.equals("NO"))
										Toast.makeText(AddType.this, "很抱歉，添加场景类型失败了！", Toast.LENGTH_SHORT).show();
								}
								else
									Toast.makeText(AddType.this, "很抱歉，您的商店只能添加" + TypeCapacity + "种场景类型！", Toast.LENGTH_SHORT).show();
							}
							else
								Toast.makeText(AddType.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();

							// Runs the Looper so the Toasts queued from this worker are displayed.
							Looper.loop();
						}
					});
					thread.start();
				}
				else
					Toast.makeText(AddType.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			}
		});

		listView = (ListView) findViewById(R.id.TypeLV);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The footer was added with no data, so tapping it returns null here and does
				// nothing.
				Map<String, Object> map = (Map) listView.getItemAtPosition(position);
				if (map == null)
				{
					return;
				}
				final String TypeID = map.get("ID").toString();
				final String TypeName = map.get("Name").toString();

				// Both buttons forward the tapped type plus all store details. The positive button
				// opens AddScenePicture2 and the negative button opens AddScenePicture.
				AlertDialog dialog = new AlertDialog.Builder(AddType.this).setTitle("操作提示\uff1a")
						.setMessage("请您确定已经在商店内，再进行拍照操作。").setPositiveButton("系统照相机（清晰）", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

								Intent intent = new Intent(AddType.this, AddScenePicture2.class);
								Bundle bundle = new Bundle();
								bundle.putString("TypeID", TypeID);
								bundle.putString("TypeName", TypeName);
								bundle.putString("StoreID", StoreID);
								bundle.putString("StoreName", StoreName);
								bundle.putString("SignAddress", SignAddress);
								bundle.putString("RegisterAddress", RegisterAddress);
								bundle.putString("Longitude", Longitude);
								bundle.putString("Latitude", Latitude);
								bundle.putString("ProvinceID", ProvinceID);
								bundle.putString("CityID", CityID);
								bundle.putString("TownID", TownID);
								bundle.putString("DepartmentID", DepartID);
								bundle.putString("CategoryID", CategoryID);
								bundle.putString("StoreCapacity", StoreCapacity);
								bundle.putString("ExpiresDate", ExpiresDate);
								intent.putExtras(bundle);

								startActivity(intent);
							}
						}).setNegativeButton("微店照相机（缩略）", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

								Intent intent = new Intent(AddType.this, AddScenePicture.class);
								Bundle bundle = new Bundle();
								bundle.putString("TypeID", TypeID);
								bundle.putString("TypeName", TypeName);
								bundle.putString("StoreID", StoreID);
								bundle.putString("StoreName", StoreName);
								bundle.putString("SignAddress", SignAddress);
								bundle.putString("RegisterAddress", RegisterAddress);
								bundle.putString("Longitude", Longitude);
								bundle.putString("Latitude", Latitude);
								bundle.putString("ProvinceID", ProvinceID);
								bundle.putString("CityID", CityID);
								bundle.putString("TownID", TownID);
								bundle.putString("DepartmentID", DepartID);
								bundle.putString("CategoryID", CategoryID);
								bundle.putString("StoreCapacity", StoreCapacity);
								bundle.putString("ExpiresDate", ExpiresDate);
								intent.putExtras(bundle);

								startActivity(intent);
							}
						}).show();
			}
		});
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// With 10 rows and the footer at position 10, a view showing positions 3 to 10 gives 3 + 8
		// - 1 = 10, which equals Adapter.getCount().
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Load the next page once scrolling stops on the footer row
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == Adapter.getCount())
		{
			pg.setVisibility(View.VISIBLE);

			// Advanced before the worker starts, so the worker requests the new page.
			CurrentPage++;

			this.thread = new Thread(new Runnable()
			{

				public void run()
				{
					Looper.prepare();
					DataReturn dataReturn = new DataReturn();
					String[] value = dataReturn.ReturnData("ProGetTypeByStoreID/" + StoreID + "/" + CurrentPage + "/" + PageSize);
					Message m = mHandler2.obtainMessage();
					m.obj = value;
					mHandler2.sendMessage(m);
					Looper.myLooper().quit();
					Looper.loop();
				}

			});
			this.thread.start();
		}
	}

	@Override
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
		// Only the worker last stored in the field receives the interrupt.
		if (this.thread != null)
		{
			this.thread.interrupt();
			this.thread = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		new MenuInflater(this).inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Every menu selection is handed to AppMenu and reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this, item);
		return true;
	}
}
