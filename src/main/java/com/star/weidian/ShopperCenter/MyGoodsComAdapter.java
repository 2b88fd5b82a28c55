/*
 * Binds each map in the list to one row view, copying seven values into seven TextViews by
 * position: the i-th key of from fills the view whose ID is the i-th entry of to. Row views are
 * reused through a ViewHolder kept as the view's tag, so findViewById runs only when a new row is
 * inflated.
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

public class MyGoodsComAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;

    /**
     * from and to must each have at least seven entries, in the order of the ViewHolder fields.
     * The list is kept by reference, so changes to it show after the adapter is notified.
     */
    public MyGoodsComAdapter(Context context, List<? extends Map<String,?>> data, int resource,
                             String[]from, int[]to){
        // 把布局文件解析转换成View对象，以便添加到ListView中
        this.mContext=context;
        this.mDataMap=data;
        this.mResource=resource;
        this.mFromArray=from;
        this.mTo=to;
        this.mInflater=(LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount(){
        return this.mDataMap.size();
    }

    @Override
    public Object getItem(int i){
        return this.mDataMap.get(i);
    }

    @Override
    public long getItemId(int i){
        // The position serves as the ID, so IDs change when rows are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        //是否是一个有效的View
        ViewHolder holder;
        // Only a freshly inflated row looks up its seven TextViews; a recycled row gets them back
        // from its tag.
        if(convertView==null){
            holder= new ViewHolder();
            convertView= this.mInflater.inflate(mResource,
                    parent, false);
            holder.NO=(TextView)convertView.findViewById(mTo[0]);
            holder.PostNumber=(TextView)convertView.findViewById(mTo[1]);
            holder.WaresTotal=(TextView)convertView.findViewById(mTo[2]);
            holder.QuantityTotal=(TextView)convertView.findViewById(mTo[3]);
            holder.AmountTotal=(TextView)convertView.findViewById(mTo[4]);
            holder.WeightTotal=(TextView)convertView.findViewById(mTo[5]);
            holder.StoreName=(TextView) convertView.findViewById(mTo[6]);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder)convertView.getTag();
        }
        final Map<String,?> dataSet= this.mDataMap.get(position);
        // 如果数据源中没有找到数据，就直接返回空
        if(dataSet==null){
            return null;
        }
        final Object NO=dataSet.get(this.mFromArray[0]);
        final Object PostNumber=dataSet.get(this.mFromArray[1]);
        final Object WaresTotal=dataSet.get(this.mFromArray[2]);
        final Object QuantityTotal=dataSet.get(this.mFromArray[3]);
        final Object AmountTotal=dataSet.get(this.mFromArray[4]);
        final Object WeightTotal= dataSet.get(this.mFromArray[5]);
        final Object StoreName=dataSet.get(this.mFromArray[6]);
        // Every value is turned into text with toString, so each of the seven keys must map to a
        // non-null value.
        holder.NO.setText(NO.toString());
        holder.PostNumber.setText(PostNumber.toString());
        holder.WaresTotal.setText(WaresTotal.toString());
        holder.QuantityTotal.setText(QuantityTotal.toString());
        holder.AmountTotal.setText(AmountTotal.toString());
        holder.WeightTotal.setText(WeightTotal.toString());
        holder.StoreName.setText(StoreName.toString());
        return convertView;
    }
    class ViewHolder{
        TextView NO;
        TextView PostNumber;
        TextView WaresTotal;
        TextView QuantityTotal;
        TextView AmountTotal;
        TextView WeightTotal;
        TextView StoreName;
    }
}
