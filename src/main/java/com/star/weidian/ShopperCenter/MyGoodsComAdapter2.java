/*
 * Adapts a list of string-keyed maps to ListView rows, writing six values of each map as text into
 * six views of an inflated row layout. Key i of the from array is shown in the view whose id is
 * entry i of the to array, so both arrays need at least six entries, and only the first six are
 * used. New rows are inflated and their views are cached in a ViewHolder kept as the row's tag.
 * Recycled rows reuse that holder, and every call to getView resets all six texts.
 */
package com.star.weidian.ShopperCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class MyGoodsComAdapter2 extends BaseAdapter{

    // 填充数据的list
    private List<? extends Map<String, ?>> mDataMap;
    // 上下文
    private Context mContext;
    // 用来导入布局
    private LayoutInflater mInflater;
    /**
     * Layout id inflated for each new row; the to ids are looked up inside it.
     */
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;

    // 构造器
    public MyGoodsComAdapter2(Context context,
                              List<? extends Map<String, ?>> data,
                              int resource,
                              String[] from,
                              int[] to) {
        mContext = context;
        mDataMap = data;
        mResource = resource;
        mFromArray = from;
        mTo = to;
        // The inflater is fetched once here and reused for every new row.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is the position, so it changes whenever rows are added or removed before it.
        return position;
    }

    //重写getView方法，填充数据
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder; // 声明一个ViewHolder对象
        View view; // 声明一个View对象

        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            holder = new ViewHolder();
            // 根据自定义的Item布局加载布局
            view = mInflater.inflate(mResource, parent, false);

            // Indices 0 to 5 of the to array are read here, so fewer than six ids throws an index
            // error when the first row is built.
            holder.NO = (TextView) view.findViewById(mTo[0]);
            holder.PostNumber = (TextView) view.findViewById(mTo[1]);
            holder.WaresTotal = (TextView) view.findViewById(mTo[2]);
            holder.QuantityTotal = (TextView) view.findViewById(mTo[3]);
            holder.AmountTotal = (TextView) view.findViewById(mTo[4]);
            holder.StoreName = (TextView) view.findViewById(mTo[5]);
            holder.delBtn = (Button) view.findViewById(R.id.DeleteBT);


            view.setTag(holder);//将Holder存储到convertView中
        } else {
            // A recycled view must come from this adapter, since its tag is cast back to a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;//直接利用
        }

        Map<String, Object> map = (Map<String, Object>) mDataMap.get(position);
        if(map==null){
            return null;
        }

        final Object NO = map.get(mFromArray[0]);
        final Object PostNumber = map.get(mFromArray[1]);
        final Object WaresTotal = map.get(mFromArray[2]);
        final Object QuantityTotal = map.get(mFromArray[3]);
        final Object AmountTotal = map.get(mFromArray[4]);
        final Object StoreName = map.get(mFromArray[5]);


        // Each of the six keys must map to a non-null value, or toString throws; numbers and other
        // objects are shown in their string form.
        holder.NO.setText(NO.toString());
        holder.PostNumber.setText(PostNumber.toString());
        holder.WaresTotal.setText(WaresTotal.toString());
        holder.QuantityTotal.setText(QuantityTotal.toString());
        holder.AmountTotal.setText(AmountTotal.toString());
        holder.StoreName.setText(StoreName.toString());


        return view;
    }

    /**
     * Built once per inflated row and reached through the row's tag, so recycled rows skip the
     * view lookups.
     */
    class ViewHolder{
        TextView NO;
        TextView PostNumber;
        TextView WaresTotal;
        TextView QuantityTotal;
        TextView AmountTotal;
        TextView StoreName;
        Button delBtn;
    }
}
