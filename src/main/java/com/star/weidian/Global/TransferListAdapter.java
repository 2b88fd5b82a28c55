/*
 * Binds each map in a list to a text-only row of four fields, with no pictures. It pairs arrays
 * index by index: the view with id to[i] shows the value under key from[i], for i from 0 to 3.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class TransferListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<? extends Map<String, ?>> mDataMap;
	private int mResource;
	private String[] mFromArray;
	private int[] mTo;
	
	/**
	 * Both from and to need at least four entries, in the order ID, name, amount, time.
	 */
	public TransferListAdapter(Context context, 
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		//注意在构造函数中的数据加入
		mContext = context;
		mDataMap = data;
		mResource = resource;
		mFromArray = from;
		mTo = to;
		
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		//将全部数据展示出来
		return mDataMap.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself and moves when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows pay for inflation and lookups; recycled rows bring their holder back
		// through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(mResource, parent, false);
			// Unlike the picture adapters, child ids come from mTo, so each id must exist in the
			// inflated layout or the holder field is null and setText fails.
			holder.ID = (TextView) convertView.findViewById(mTo[0]);
			holder.Name = (TextView) convertView.findViewById(mTo[1]);
			holder.Amount = (TextView) convertView.findViewById(mTo[2]);
			holder.Time = (TextView) convertView.findViewById(mTo[3]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//绑定Data
		Map<String, Object> mDMap = (Map<String, Object>) mDataMap.get(position);
		if(null == mDMap)
			return null;
		
		// All four values must be non-null because toString is called on each; a number shows in
		// its toString form, e.g. an Integer 250 becomes "250".
		Object obj1 = mDMap.get(mFromArray[0]);
		Object obj2 = mDMap.get(mFromArray[1]);
		Object obj3 = mDMap.get(mFromArray[2]);
		Object obj4 = mDMap.get(mFromArray[3]);

		holder.ID.setText(obj1.toString());
		holder.Name.setText(obj2.toString());
		holder.Amount.setText(obj3.toString());
		holder.Time.setText(obj4.toString());
				
		return convertView;
	}

	class ViewHolder {
		TextView ID;
		TextView Name;
		TextView Amount;		
		TextView Time;
	}

}
