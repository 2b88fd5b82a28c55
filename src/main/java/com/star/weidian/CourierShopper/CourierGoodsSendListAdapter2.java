/*
 * Follows the same pattern as CourierGoodsSendListAdapter but with seven fields and no distance
 * column: from[i] goes into the view to[i] for i from 0 to 6, so ToolDetail sits at index 6 rather
 * than 7. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.star.weidian.CourierShopper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

//////////////////////ListView中显示数据适配器设置//////////////////////
public class CourierGoodsSendListAdapter2 extends BaseAdapter {
    /**
     * The caller's list is kept as is, so changes to it show after notifyDataSetChanged.
     */
    private List< ? extends Map<String, ?>> mDataMap;
    private LayoutInflater mInflater;
    private Context mContext;
    private int[] mTo;
    private String[] mFromArray;
    private int mResource;

    class ViewHolder {
        TextView GoodsSendID,PostTool,PostDistance,PostTime,PostFee,RegisterTime,ToolDetail;
    }

    /**
     * from and to each need at least seven entries, paired by index.
     */
    public CourierGoodsSendListAdapter2(Context context, List<? extends Map<String, ?>> data,
                                       int resource, String[] from, int[] to) {
        this.mContext = context;
        this.mDataMap = data;
        this.mResource = resource;
        this.mFromArray = from;
        this.mTo = to;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewMap;
        ViewHolder holder;

        // Inflating against the parent with attach set to false keeps its layout params without
        // adding the row; reused rows take their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            viewMap = mInflater.inflate(mResource, parent, false);
            holder.GoodsSendID = viewMap.findViewById(mTo[0]);
            holder.PostTool = viewMap.findViewById(mTo[1]);
            holder.PostDistance = viewMap.findViewById(mTo[2]);
            holder.PostTime = viewMap.findViewById(mTo[3]);
            holder.PostFee = viewMap.findViewById(mTo[4]);
            holder.RegisterTime = viewMap.findViewById(mTo[5]);
            // Index 6 here is the tool detail, where the eight-field adapter has distance.
            holder.ToolDetail = viewMap.findViewById(mTo[6]);
            viewMap.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            viewMap = convertView;
        }

        Map<String, ?> dataSet = mDataMap.get(position);
        if (dataSet == null) {
            return null;
        }

        // Each of the seven values is turned to text with toString, so none may be missing or
        // null.
        final Object GoodsSendID = dataSet.get(mFromArray[0]);
        final Object PostTool = dataSet.get(mFromArray[1]);
        final Object PostDistance = dataSet.get(mFromArray[2]);
        final Object PostTime = dataSet.get(mFromArray[3]);
        final Object PostFee = dataSet.get(mFromArray[4]);
        final Object RegisterTime = dataSet.get(mFromArray[5]);
        final Object ToolDetail = dataSet.get(mFromArray[6]);

        holder.GoodsSendID.setText(GoodsSendID.toString());
        holder.PostTool.setText(PostTool.toString());
        holder.PostDistance.setText(PostDistance.toString());
        holder.PostTime.setText(PostTime.toString());
        holder.PostFee.setText(PostFee.toString());
        holder.RegisterTime.setText(RegisterTime.toString());
        holder.ToolDetail.setText(ToolDetail.toString());

        return viewMap;
    }
}
