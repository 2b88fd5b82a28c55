/*
 * Fills a spinner or list with rows of two text fields taken from a list of maps. getView inflates
 * mResource into the parent without attaching it and finds the TextViews with ids mTo[0] and
 * mTo[1]. These are kept in a ViewHolder stored as the view tag and filled from the values under
 * mFrom[0] and mFrom[1].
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

public class SpinnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<? extends Map<String, ?>> mData;// 定义显示数据
	private int mResource;
	/**
	 * Only the first two keys are read, and the values stored under them must be non-null because
	 * toString is called on them.
	 */
	private String[] mFrom;
	private int[] mTo;

	//动态数据的映射
	private LayoutInflater mInflater;//动态数据

	public SpinnerAdapter(Context context, List<? extends Map<String, ?>> data,
						  int resource, String[] from, int[] to) {
		mContext = context;
		mData = data;//将data数据导入
		mResource = resource;//导入布局文件
		mFrom = from;//获取属性数据
		mTo = to;//获取属性id数据

		//创建布局文件
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and attachToRoot false gives the row the parent's layout
			// parameters without adding it to the parent; the adapter view adds it itself.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(mResource, parent, false);
			holder.mID = (TextView) v.findViewById(mTo[0]);
			holder.mName = (TextView) v.findViewById(mTo[1]);

			v.setTag(holder);
		}else {
			v = convertView;
			holder = (ViewHolder)v.getTag();//重新导入
		}

		Map<String, Object> map = (Map<String, Object>) mData.get(position);
		// A null map at this position returns null instead of a row.
		if (null == map)
			return null;

		Object mObjectID = map.get(mFrom[0]);
		Object mobjectName = map.get(mFrom[1]);

		// mTo[0] and mTo[1] must be TextView ids present in mResource, or the holder fields are
		// null and setText throws.
		holder.mID.setText(mObjectID.toString());
		holder.mName.setText(mobjectName.toString());

		return v;
	}

	/**
	 * 定义ViewHolder
	 */
	class ViewHolder {
		TextView mID;
		TextView mName;
	}

}
