/*
 * Adapts a list of string maps to rows with four text fields. Each row is inflated once and its
 * four TextViews, found by the ids in to, are cached in a holder. On every bind the holder is
 * filled with the values under the four keys in from, matched by index. NewKindInfo builds the
 * maps and reads them back through getItem when a row is tapped.
 */
package com.star.weidian.NewCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class NewListAdapter3 extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<? extends Map<String,?>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	
	public NewListAdapter3(Context context, List<? extends Map<String,?>>mData,
    		int resource,String[] from,int[] to) {
		this.mContext=context;
		this.mData=mData;
		this.mResource=resource;
		this.mFrom=from;
		this.mTo=to;
		mInflater=(LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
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
		// Row ids are equal to positions, so they shift whenever the list changes.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    	
    	ViewHolder holder;
	    // New rows are inflated with the parent but not attached to it. Recycled rows reuse the
	    // holder stored in their tag.
	    if(convertView==null){
	    	holder=new ViewHolder();
        	convertView=LayoutInflater.from(mContext).inflate(mResource, parent, false);
        	// The holder fields take the first four ids in order, so to must list the time, member
        	// name, kind name and ID views in the same order as the keys in from.
        	holder.rTime=(TextView) convertView.findViewById(mTo[0]);
        	holder.mName=(TextView) convertView.findViewById(mTo[1]);
        	holder.oName=(TextView) convertView.findViewById(mTo[2]);
        	holder.oID=(TextView) convertView.findViewById(mTo[3]);
        	convertView.setTag(holder);        	
        }else{
        	holder=(ViewHolder)convertView.getTag();
        }
	    Map<String,?> mMap=mData.get(position);
	    // A null map returns no view. Each non-null map must contain all four keys, because a
	    // missing value throws on toString.
	    if(mMap==null) return null;
	    Object mObject0=mMap.get(mFrom[0]);
	    Object mObject1=mMap.get(mFrom[1]);
	    Object mObject2=mMap.get(mFrom[2]);
	    Object mObject3=mMap.get(mFrom[3]);
	    holder.rTime.setText(mObject0.toString());
        holder.mName.setText(mObject1.toString());
        holder.oName.setText(mObject2.toString());
        holder.oID.setText(mObject3.toString());
        return convertView;
	}
    
	class ViewHolder{
		TextView rTime;
	    TextView mName;
	    TextView oName;
	    TextView oID;
	}
}
