/*
 * Adapts a list of maps to list rows with five text fields. It reads the values by the keys in the
 * from array and writes them into the views whose ids are in the to array, matching them position
 * by position. Rows are recycled through a ViewHolder stored as the row view's tag.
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

public class RewardListAdapter extends BaseAdapter {
    private Context mContext;
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;

    private LayoutInflater mInflater;

    /**
     * from and to each need at least five entries. Only the first five are used, with from[k]
     * feeding the view with id to[k].
     */
    public RewardListAdapter(Context context,
                             List<? extends Map<String, ?>> values, int layout,
                             String[] from, int[] to) {

        mContext = context;
        mDataMap = values;
        mResource = layout;
        mFromArray = from;
        mTo = to;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mDataMap.size();
    }

    public Object getItem(int position) {
        return mDataMap.get(position);
    }

    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    class ViewHolder{
        TextView ID;
        TextView OrderID;
        TextView Method;
        TextView Amount;
        TextView Time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params but leaves adding the row to the list itself.
            v = mInflater.inflate(mResource, parent, false);
            viewHolder.ID = (TextView) v.findViewById(mTo[0]);
            viewHolder.OrderID = (TextView) v.findViewById(mTo[1]);
            viewHolder.Method = (TextView) v.findViewById(mTo[2]);
            viewHolder.Amount = (TextView) v.findViewById(mTo[3]);
            viewHolder.Time = (TextView) v.findViewById(mTo[4]);
            v.setTag(viewHolder);
        } else {
            // Recycled rows reuse the holder saved on first inflation, which skips findViewById.
            viewHolder = (ViewHolder)v.getTag();
        }

        Map<String, ?> dataMap = mDataMap.get(position);
        // A null map at this position makes the row view null.
        if (dataMap == null) {
            return null;
        }

        Object ID = dataMap.get(mFromArray[0]);
        Object OrderID = dataMap.get(mFromArray[1]);
        Object Method = dataMap.get(mFromArray[2]);
        Object Amount = dataMap.get(mFromArray[3]);
        Object Time = dataMap.get(mFromArray[4]);
        // Each of the five keys must map to a non-null value, because toString is called on each
        // one. For example, a Double 12.5 stored under the amount key is shown as "12.5".
        viewHolder.ID.setText(ID.toString());
        viewHolder.OrderID.setText(OrderID.toString());
        viewHolder.Method.setText(Method.toString());
        viewHolder.Amount.setText(Amount.toString());
        viewHolder.Time.setText(Time.toString());
        return v;
    }
}
