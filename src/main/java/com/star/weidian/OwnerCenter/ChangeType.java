/*
 * Lists a store's types page by page and offers edit and delete actions that reload the screen.
 * onCreate takes StoreID and StoreName from the intent and fetches page 1 on a worker. mHandler
 * passes that page to FillData, which builds the list, the adapter and a footer with a progress
 * bar. When scrolling stops on the footer, onScrollStateChanged fetches the next page, and
 * mHandler2 appends it through FillData2; both paths share list, Adapter, pg and CurrentPage.
 * deleteType and updateType check the connection and the member name, submit the change, and on
 * success start a new ChangeType for the same store.
 */
package com.star.weidian.OwnerCenter;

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
import android.widget.AbsListView;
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

public class ChangeType extends Activity implements AbsListView.OnScrollListener
{
	private ListView listView;
	private List<Map<String, Object>> list;
	private ChangeTypeAdapter Adapter;
	private View moreView;
	private ProgressBar pg;
	/**
	 * Position of the last visible ListView row, counting the footer, updated on every scroll.
	 */
	private int lastVisibleIndex;
	/**
	 * Page number sent in each request; it starts at 1 and rises by one per load-more.
	 */
	private int CurrentPage=1;
	private int PageSize=10;
	private String StoreID="";
	private String MemberName="";
	
	Thread thread=null;
	/**
	 * A null array makes FillData throw. The catch prints the exception, and the list, adapter and
	 * scroll listener stay unset, so paging never starts.
	 */
	Handler mHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] data=(String[])msg.obj;
				FillData(data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	};
	/**
	 * Builds a new list from ID/name pairs, so ["5","Drinks"] gives the single row {ID=5,
	 * Name=Drinks}. The footer is added before setAdapter so the ListView wraps the adapter with
	 * it, and it sits at position list.size(). The progress bar starts hidden, and the scroll
	 * listener is attached only here, so paging cannot begin before the first page is shown.
	 */
	public void FillData(String[] data)
	{
		list=new ArrayList<Map<String,Object>>();
		
		for(int i = 0 ; i < data.length ; i = i + 2)
		{
			Map<String,Object> map = new HashMap<String,Object>();
		    map.put("ID",data[i]);
		    map.put("Name",data[i+1]);
		    list.add(map);
		}
		
		listView=(ListView)findViewById(R.id.TypeLV);
		Adapter=new ChangeTypeAdapter(this,list,R.layout.ownercenter_change_type_items,
			new String[]{"ID","Name"},
			new int[]{R.id.IDTV,R.id.NameTV});
		moreView=getLayoutInflater().inflate(R.layout.global_more_data, null);
		pg=moreView.findViewById(R.id.pg);
		listView.addFooterView(moreView);
		listView.setAdapter(Adapter);
		pg.setVisibility(View.GONE);
		listView.setOnScrollListener(this); 
	}
	
	Handler mHandler2=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			try
			{
				String[] data=(String[])msg.obj;
				FillData2(data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	};
	/**
	 * Appends to the list that FillData created, so it needs FillData to have run first. The
	 * footer moves down by the number of added rows, and an empty page only hides the progress
	 * bar.
	 */
	public void FillData2(String[] data)
	{		
		for(int i = 0 ; i < data.length ; i = i + 2)
		{
			Map<String,Object> map = new HashMap<String,Object>();
		    map.put("ID",data[i]);
		    map.put("Name",data[i+1]);
		    list.add(map);
		}
		
		Adapter.notifyDataSetChanged();
		pg.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ownercenter_change_type);
		
		// Requires the StoreID and StoreName extras; getExtras returns null when the intent has
		// none, and the next line then throws.
		Bundle bundle=getIntent().getExtras();
		StoreID=bundle.getString("StoreID");
		String StoreName=bundle.getString("StoreName");
		TextView StoreIDTV=(TextView)findViewById(R.id.StoreIDTV);
		TextView StoreNameTV=(TextView)findViewById(R.id.StoreNameTV);
		StoreIDTV.setText(StoreID);
		StoreNameTV.setText(StoreName);
		
		SharedPreferences sp = getSharedPreferences("MemberName", MODE_PRIVATE);  
		MemberName = sp.getString("MemberName", ""); 
		
		GetNetState ns=new GetNetState();
		if(ns.IsConnected(this)==true)
		{
			thread=new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Looper.prepare();
					DataReturn dr =new DataReturn();       
					// For example, StoreID 7 on page 1 gives ProGetTypeByStoreID/7/1/10.
					String result="ProGetTypeByStoreID/"+StoreID+"/"+CurrentPage+"/"+PageSize; 
					String[] data=dr.ReturnData(result);
							
					Message m=mHandler.obtainMessage();
					m.obj=data;
					mHandler.sendMessage(m);	
					Looper.myLooper().quit();
					Looper.loop();
				}});
			thread.start();	
		}
		else
		{
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
	}	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		 // For example, a first visible row of 3 with 8 visible rows gives 10, the footer's
		 // position when ten types are loaded.
		 lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;  
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loads more only when scrolling stops with the footer as the last visible row: with 10
		// rows loaded, the footer is at position 10 and Adapter.getCount() is 10.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&& (lastVisibleIndex == Adapter.getCount()))
		{   
			pg.setVisibility(View.VISIBLE);
	    	// The page is raised before the worker starts, and the worker reads the field when it
	    	// runs, so page 1 is followed by a request for page 2.
	    	CurrentPage=CurrentPage+1;	    	
	    	thread=new Thread(new Runnable()
	    	{
				@Override
				public void run()
				{
					Looper.prepare();
					DataReturn dr =new DataReturn();       
					String result="ProGetTypeByStoreID/"+StoreID+"/"+CurrentPage+"/"+PageSize;  		
					String[] data=dr.ReturnData(result);		
					Message m=mHandler2.obtainMessage();
					m.obj=data;
					mHandler2.sendMessage(m);	
					Looper.myLooper().quit();
					Looper.loop();
				}});
	    	thread.start();	
        }	
	}
	
	public void deleteType(final long ID)
	{
		GetNetState ns=new GetNetState();
		if(ns.IsConnected(this)==true)
		{
			MemberAccess ma=new MemberAccess();
			if(ma.MemberAccessByName(MemberName))
			{
				final DataSubmit dt=new DataSubmit();
				// These submits run on the calling thread. A NO reply allows the delete, OK shows
				// the message asking to remove the type's scenes first, and any other reply shows
				// nothing.
				String SceneString=dt.SubmitData("SceneExist/"+ID);
				
				if(SceneString.equals("NO"))
				{
					String TypeString=dt.SubmitData("DeleteType/"+ID);
					if(TypeString.equals("OK"))
					{
						Toast.makeText(this, "恭喜您，删除场景类型成功", Toast.LENGTH_SHORT).show();
						
						DataReturn dr=new DataReturn();
						// Reads the store's current capacity, then raises it by one on a worker: a
						// capacity of 4 submits ChangeTypeCapacityByStoreID/5/<StoreID>.
						String[] data=dr.ReturnData("GetTypeCapacityByStoreID/"+StoreID);
						final int TypeCapacity=Integer.parseInt(data[0]);
						thread=new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// Looper.prepare gives this worker a looper, which the Toasts
								// created on it need.
								Looper.prepare();
								String str=dt.SubmitData("ChangeTypeCapacityByStoreID/"+(TypeCapacity+1)+"/"+StoreID);
								if(str.equals("OK"))
								{
									Toast.makeText(ChangeType.this, "类型容量+1", Toast.LENGTH_SHORT).show();
								}
								else if(str.equals("NO"))
								{
									Toast.makeText(ChangeType.this, "类型容量修改失败", Toast.LENGTH_SHORT).show();
								}
								Looper.loop();
							}});
						thread.start();
						
						// Starts this screen again with the same store ID and name, read back from
						// the TextViews, so the list reloads from page 1. The current instance
						// stays in the back stack.
						Intent i=new Intent(this,ChangeType.class);
						Bundle b1=new Bundle();
						TextView StoreIDTV=(TextView)findViewById(R.id.StoreIDTV);
						TextView StoreNameTV=(TextView)findViewById(R.id.StoreNameTV);
						b1.putString("StoreID", StoreIDTV.getText().toString());
						b1.putString("StoreName", StoreNameTV.getText().toString());
					    i.putExtras(b1); 
					    startActivity(i);
					}
					else if(TypeString.equals("NO"))
					{
						Toast.makeText(this, "很抱歉，删除场景类型失败", Toast.LENGTH_SHORT).show();
					}
				}
				else if(SceneString.equals("OK"))
				{
					Toast.makeText(this, "很抱歉，请先删除场景类型里的场景", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void updateType(final String TypeName,final long ID)
	{
		GetNetState ns=new GetNetState();
		if(ns.IsConnected(this)==true)
		{
			MemberAccess ma=new MemberAccess();
			if(ma.MemberAccessByName(MemberName))
			{
				// A null or empty name is refused before any request.
				if(TypeName!=null&&!TypeName.equals(""))
				{
					DataSubmit dt=new DataSubmit();
					// The name and ID go into the path as given, so ChangeType/Snacks/5 renames
					// type 5.
					String result=dt.SubmitData("ChangeType/"+TypeName+"/"+ID);
					if(result.equals("OK"))
					{
						Toast.makeText(this, "恭喜您，修改商品类别成功", Toast.LENGTH_SHORT).show();
						Intent i=new Intent(this,ChangeType.class);
						Bundle b1=new Bundle();
						TextView StoreIDTV=(TextView)findViewById(R.id.StoreIDTV);
						TextView StoreNameTV=(TextView)findViewById(R.id.StoreNameTV);
						b1.putString("StoreID", StoreIDTV.getText().toString());
						b1.putString("StoreName", StoreNameTV.getText().toString());
					    i.putExtras(b1); 
					    startActivity(i);
					}
					else if(result.equals("NO"))
					{
						Toast.makeText(this, "很抱歉，修改场景类型失败", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "请输入场景类型名称!", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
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
		// Only the last started worker is interrupted, and clearing the field keeps a later onStop
		// from interrupting it again.
		if(thread!=null)
		{
			thread.interrupt();
			thread=null;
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
		// Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = new MenuInflater(this); 
        menuInflater.inflate(R.menu.app_menu, menu);    
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        // Every item is handed to AppMenu and reported as handled.
        AppMenu appMenu = new AppMenu();    
		appMenu.ShowMenu(ChangeType.this, item);
		return true;
	}
}
