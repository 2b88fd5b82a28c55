/*
 * Adapts a list of string-keyed maps to rows of five TextViews, pairing each key in the from array
 * with the view id at the same index in the to array. Only the first five entries of each array
 * are used. getView inflates a row once, keeps its views in a ViewHolder stored as the view's tag,
 * and refills those views when the row is reused.
 */
package com.star.weidian.ShopperCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyPostListAdapter extends BaseAdapter {
    // the context
    private Context mContext;
    /**
     * Obtained from the context in the constructor; mContext serves no other purpose.
     */
    private LayoutInflater mInflater;
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;

    public MyPostListAdapter(Context context,
                             List<? extends Map<String, ?>> data, int resource,
                             String[] from, int[] to) {
        mContext = context;
        mDataMap=data;
        mResource=resource;
        mFromArray=from;
        mTo=to;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataMap.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataMap.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            // Inflated against the parent for its layout params but not attached, because the
            // ListView adds the row itself.
            view=mInflater.inflate(mResource,viewGroup,false);
            holder.ID=(TextView)view.findViewById(mTo[0]);
            holder.Name=(TextView)view.findViewById(mTo[1]);
            holder.sAddress=(TextView)view.findViewById(mTo[2]);
            holder.rAddress=(TextView)view.findViewById(mTo[3]);
            holder.other=(TextView)view.findViewById(mTo[4]);
            view.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)view.getTag();
        }
        final Map<String,?> dataSet=mDataMap.get(i);
        if (dataSet==null){
            return null;
        }
        final Object ID=dataSet.get(mFromArray[0]);
        final Object Name=dataSet.get(mFromArray[1]);
        final Object sAddress=dataSet.get(mFromArray[2]);
        final Object rAddress=dataSet.get(mFromArray[3]);
        final Object Other=dataSet.get(mFromArray[4]);
        // Each of the five values is converted with toString, so every row map must hold a
        // non-null value under all five from keys.
        holder.ID.setText(ID.toString());
        holder.Name.setText(Name.toString());
        holder.sAddress.setText(sAddress.toString());
        holder.rAddress.setText(rAddress.toString());
        holder.other.setText(Other.toString());
        return view;
    }
    /**
     * Holds the five views found once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder{
        TextView ID;
        TextView Name;
        TextView sAddress;
        TextView rAddress;
        TextView other;
    }
}
