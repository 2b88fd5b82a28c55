/*
 * Binds a list of maps to rows of six TextViews. The constructor keeps the data, the row layout
 * and the parallel key and view-id arrays. getView inflates a row only when none is recycled and
 * caches its six views in a ViewHolder tag. Column i takes the value under mFromArray[i] and
 * writes its toString into the view with id mTo[i].
 */
package com.star.weidian.SuperCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class SuperPayVerifyAdapter extends BaseAdapter {

	private Context mContext;
	private List<? extends Map<String, ?>> mDataMap;
	private int mResource;
	private String[] mFromArray;
	private int[] mTo;
	private LayoutInflater mInflater;

	/**
	 * from and to must each hold at least six entries, in matching order.
	 */
	public SuperPayVerifyAdapter(Context context,
			List<? extends Map<String, ?>> data, int resourceId, String[] from,
			int[] to) {
		mContext = context;
		mDataMap = data;
		mResource = resourceId;
		mFromArray = from;
		mTo = to;

		mInflater = (LayoutInflater) mContext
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
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no recycled row. Otherwise its tagged holder is reused and
		// findViewById is skipped.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(mResource, parent, false);
			holder.vID = (TextView) convertView.findViewById(mTo[0]);
			holder.sID = (TextView) convertView.findViewById(mTo[1]);
			holder.sName = (TextView) convertView.findViewById(mTo[2]);
			holder.Creator = (TextView) convertView.findViewById(mTo[3]);
			holder.Member = (TextView) convertView.findViewById(mTo[4]);
			holder.TownID = (TextView) convertView.findViewById(mTo[5]);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, ?> bind = mDataMap.get(position);
		// A null map at this position yields no row view.
		if (bind == null) {
			return null;
		}

		Object sValObj_0 = bind.get(mFromArray[0]);
		Object sValObj_1 = bind.get(mFromArray[1]);
		Object sValObj_2 = bind.get(mFromArray[2]);
		Object sValObj_3 = bind.get(mFromArray[3]);
		Object sValObj_4 = bind.get(mFromArray[4]);
		Object sValObj_5 = bind.get(mFromArray[5]);

		// All six values must be non-null, since toString is called on each directly.
		holder.vID.setText(sValObj_0.toString());
		holder.sID.setText(sValObj_1.toString());
		holder.sName.setText(sValObj_2.toString());
		holder.Creator.setText(sValObj_3.toString());
		holder.Member.setText(sValObj_4.toString());
		holder.TownID.setText(sValObj_5.toString());

		return convertView;
	}

	class ViewHolder {

		TextView vID, sID, sName, Creator, Member, TownID;
	}
}
