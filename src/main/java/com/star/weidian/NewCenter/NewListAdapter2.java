/*
 * Adapts a list of string maps to rows with two text fields. For each position it inflates the row
 * layout once, caches the two TextViews found by the first two ids in to, and fills them with the
 * values under the first two keys in from. The activities here build the maps and set this adapter
 * on their ListViews.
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

public class NewListAdapter2 extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<? extends Map<String,?>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	
	public NewListAdapter2(Context context, List<? extends Map<String,?>>mData,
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
		// Row ids are equal to list positions.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    	
    	ViewHolder holder;
	    // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
	    // first inflated.
	    if(convertView==null){
	    	holder=new ViewHolder();
        	convertView=LayoutInflater.from(mContext).inflate(mResource, parent, false);
        	holder.mName=(TextView) convertView.findViewById(mTo[0]);
        	holder.mTime=(TextView) convertView.findViewById(mTo[1]);
        	convertView.setTag(holder);        	
        }else{
        	holder=(ViewHolder)convertView.getTag();
        }
	    Map<String, ?> mMap=mData.get(position);
	    // A null map yields a null view. Non-null maps must hold both keys, because a missing
	    // value makes toString throw.
	    if(mMap==null) return null;
	    Object mObject0=mMap.get(mFrom[0]);
	    Object mObject1=mMap.get(mFrom[1]);
	    holder.mName.setText(mObject0.toString());
        holder.mTime.setText(mObject1.toString());
        return convertView;
	}
    
	class ViewHolder{
	    TextView mName;
	    TextView mTime;
	}
}
