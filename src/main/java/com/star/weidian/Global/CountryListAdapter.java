/*
 * List adapter for rows of maps: each row shows three values looked up by the first three keys of
 * the from array, in the IDTV, NameTV and DistanceTV text views. getView inflates
 * global_country_list_items and keeps the views in a ViewHolder stored as the row's tag.
 * Scrolled-out rows are reused without repeating findViewById. getCount and getItem read the
 * supplied list directly, so changes to it appear on the next refresh.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

/**
 * 国家城镇的列表适配器
 */
public class CountryListAdapter extends BaseAdapter {
    private int mResource; // 构造函数提供的布局id
    private int[] mTo; // 构造函数提供的View id
    /**
     * Only indexes 0, 1 and 2 are read, so the array needs at least three keys.
     */
    private String[] mFromArray;// 用于指定从哪些键取出数据
    private List<? extends Map<String, ?>> mDataMap;// 提供每一行item数据的Map
    private Context mContext;
    private LayoutInflater mInflater;

    public CountryListAdapter(Context context,
                              List<? extends Map<String, ?>> data, int resource, String[] from,
                              int[] to) {
        this.mContext = context;
        this.mDataMap = data;
        this.mResource = resource;
        this.mFromArray = from;
        this.mTo = to;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mDataMap.size();
    }

    public Object getItem(int position) {
        return mDataMap.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as its id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row. Otherwise the holder saved by setTag is reused, and
        // its TextViews are simply overwritten.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.global_country_list_items,
                    null);
            holder.ID = (TextView) convertView.findViewById(R.id.IDTV);
            holder.Name = (TextView) convertView.findViewById(R.id.NameTV);
            holder.Distance = (TextView) convertView
                    .findViewById(R.id.DistanceTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, ?> mData = mDataMap.get(position);
        if (mData == null) {
            return null;
        }
        Object type1 = mData.get(mFromArray[0]);
        Object type2 = mData.get(mFromArray[1]);
        Object type3 = mData.get(mFromArray[2]);
        // toString is called on every value, so each row must contain all three keys with non-null
        // values. A number such as 12 is shown as "12".
        holder.ID.setText(type1.toString());
        holder.Name.setText(type2.toString());
        holder.Distance.setText(type3.toString());
        return convertView;
    }

    class ViewHolder {
        TextView ID;
        TextView Name;
        TextView Distance;
    }
}
