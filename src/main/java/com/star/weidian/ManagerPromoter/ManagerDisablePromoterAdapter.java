/*
 * Binds each promoter row's ID and name from the map list into a reused row view, with a disable
 * and an enable button. A button click starts a worker thread that parses the row ID as a long and
 * calls back into ManagerDisablePromoter, so the context passed in must be that activity. Rows are
 * looked up by position, and the ID shown in a row is the one its buttons send.
 */
package com.star.weidian.ManagerPromoter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class ManagerDisablePromoterAdapter extends BaseAdapter
{
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Map<String, Object>> mData;
	private int mResource;
	private String[] mFrom;
	private int[]mTo;

	/**
	 * Keeps the list and key arrays as given. from and to must each hold at least two entries,
	 * because getView reads index 0 and 1.
	 */
	public ManagerDisablePromoterAdapter(Context context,List<Map<String, Object>> data,
			int resource,String[] from,int[] to)
	{
		this.mContext = context;
		this.mData = data;
		this.mResource = resource;
		this.mFrom = from;
		this.mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions; the promoter ID lives in the map.
		return position;
	}
	
	class ViewHolder
	{
		TextView mID,mName;
		Button disableBtn,unableBtn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//判断是否是第一次显示列表项，不是则取出ViewHolder对象
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(mResource, parent,false);
			//将关联也保存到ViewHolder对象中
			holder.mID = (TextView)convertView.findViewById(mTo[0]);
			holder.mName = (TextView)convertView.findViewById(mTo[1]);
			holder.disableBtn = (Button)convertView.findViewById(R.id.disableBtn);
			holder.unableBtn = (Button)convertView.findViewById(R.id.unableBtn);
			//将holder对象绑定到convertView中
			convertView.setTag(holder);
		}else
		{
			//不是第一次显示列表项
			holder = (ViewHolder)convertView.getTag();
		}
		//取出与列表项对应的数据
		final Map<String, Object> data = mData.get(position);
		if(data == null)
		{
			return null;
		}
		//更新数据
		final Object data0 = data.get(mFrom[0]);
		final Object data1 = data.get(mFrom[1]);
		holder.mID.setText(data0.toString());
		holder.mName.setText(data1.toString());
		holder.disableBtn.setFocusable(false);	//让Button不会抢占焦点
		// Listeners are set again on every bind, so a recycled row's buttons act on the ID of the
		// position now shown.
		holder.disableBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new Thread(new Runnable(){

					@Override
					public void run() {
						// The worker prepares a Looper so the Toasts in DisablePromoter can be
						// created on this thread. quitSafely then lets Looper.loop() deliver only
						// messages already due and return, which ends the thread. A non-numeric ID
						// throws NumberFormatException before any of that.
						Looper.prepare();
						((ManagerDisablePromoter)mContext).DisablePromoter(Long.parseLong(data0.toString()));
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
					
				}).start();
			}
			
		});
		holder.unableBtn.setFocusable(false);
		holder.unableBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new Thread(new Runnable(){

					@Override
					public void run() {
						// Same pattern as the disable button, but it calls UnablePromoter for the
						// same row ID.
						Looper.prepare();
						((ManagerDisablePromoter)mContext).UnablePromoter(Long.parseLong(data0.toString()));
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
					
				}).start();
			}
			
		});
		return convertView;
	}

}
