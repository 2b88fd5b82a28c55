/*
 * Adapter that shows each map in a list as a row of six TextViews, putting the value under key
 * from[k] into the view with id to[k] for k from 0 to 5. Rows are inflated once and reused, with
 * their six views cached in a ViewHolder kept as the row's tag. from and to need at least six
 * entries, and every one of those six keys needs a non-null value.
 */
package com.star.weidian.ManagerPromoter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ManagerUnVerifyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The list is kept by reference as given, so changes made to it show up in getCount and
	 * getView.
	 */
	private List<? extends Map<String, ?>> mDataMap;
	private int mResource;
	private String[] mFromArray;
	private int[] mTo;

	public ManagerUnVerifyAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		mContext = context;
		mDataMap = data;
		mResource = resource;
		mFromArray = from;
		mTo = to;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDataMap.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow order, not data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A fresh row is inflated without attaching it to parent, and its six views are looked up
		// once and stored as its tag; a reused row reads the holder back and skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mResource, parent, false);

			viewHolder.vID = (TextView) convertView
					.findViewById(mTo[0]);
			viewHolder.sID = (TextView) convertView
					.findViewById(mTo[1]);
			viewHolder.sName = (TextView) convertView
					.findViewById(mTo[2]);
			viewHolder.Creator = (TextView) convertView
					.findViewById(mTo[3]);
			viewHolder.Member = (TextView) convertView
					.findViewById(mTo[4]);
			viewHolder.mID = (TextView) convertView
					.findViewById(mTo[5]);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map dataInfo = mDataMap.get(position);
		
		if (dataInfo == null) {
			return null;
		}

		// A key missing from the map yields null here, and the toString call below then throws
		// NullPointerException.
		Object vIDObject = dataInfo.get(mFromArray[0]);
		Object sIDObject = dataInfo.get(mFromArray[1]);
		Object sNameObject = dataInfo.get(mFromArray[2]);
		Object CreatorObject = dataInfo.get(mFromArray[3]);
		Object MemberObject = dataInfo.get(mFromArray[4]);
		Object mIDObject = dataInfo.get(mFromArray[5]);
		
		// Values are shown through toString, so a map entry "vID" to 12 displays "12" in the view
		// for mTo[0].
		viewHolder.vID.setText(vIDObject.toString());
		viewHolder.sID.setText(sIDObject.toString());
		viewHolder.sName.setText(sNameObject.toString());
		viewHolder.Creator.setText(CreatorObject.toString());
		viewHolder.Member.setText(MemberObject.toString());
		viewHolder.mID.setText(mIDObject.toString());
		
		return convertView;
	}

	/**
	 * Holds the six views in mTo order so a reused row needs no lookups.
	 */
	class ViewHolder {
		TextView vID;
		TextView sID;
		TextView sName;
		TextView Creator;
		TextView Member;
		TextView mID;
	}
}
