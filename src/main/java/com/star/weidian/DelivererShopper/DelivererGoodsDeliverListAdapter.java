/*
 * Binds order maps to a 7-field list row for the goods-delivery list. Each row's views are found
 * once and then reused through a holder stored in the view's tag.
 */
package com.star.weidian.DelivererShopper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * `from` and `to` are paired by index. `from[i]` is the map key whose value goes into the TextView
 * with id `to[i]`, and both arrays need at least 7 entries.
 */
public class DelivererGoodsDeliverListAdapter extends BaseAdapter {  //定义adapter，传入上下文，和一个Map数据源
    private Context mContext;
    private LayoutInflater mInflater; //承载布局的容器
    private List<? extends Map<String, ?>> mDataMap; //数据源
    private int mResource; //对应的listview的item布局文件。
    private String[] mFromArray; //与 map的存储格式相对应，用于获取数组
    private int[] mTo; //数组对应的listview的item布局中控件的Id
    //数据存储在map数组中，此map中的每条数据库关系为（字段名，字段值），如
    //（商品名，香蕉）,map下标表示是第一条，第二条数据
    public DelivererGoodsDeliverListAdapter(Context context,
                                            List<? extends Map<String, ?>> data,
                                            int resource,
                                            String[] from,
                                            int[] to) {
        mContext = context;
        // Keeps a reference to the caller's list instead of a copy, so rows the caller appends
        // show up after `notifyDataSetChanged`.
        mDataMap = data;
        mResource = resource;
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
        // The row position serves as its id.
        return position;
    }

    //每个Item的展示
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //mResoure是对应的每条Item，convertView 是对应的listview的item布局文件。
        if (convertView == null) {
            holder=new ViewHolder();
            //如果是第一次例载
            convertView=mInflater.inflate(mResource,parent,false);
            holder.GoodsDeliverID = (TextView) convertView.findViewById(mTo[0]);
            holder.PostTool = (TextView) convertView.findViewById(mTo[1]);
            holder.PostCountry = (TextView) convertView.findViewById(mTo[2]);
            holder.PostDistance = (TextView) convertView.findViewById(mTo[3]);
            holder.PostFee =(TextView) convertView.findViewById(mTo[4]);
            holder.RegisterTime =(TextView) convertView.findViewById(mTo[5]);
            holder.Distance =(TextView) convertView.findViewById(mTo[6]);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        //获取同一行的每个控件赋值
        Map<String, ?> bindData =(Map<String, ?>)mDataMap.get(position);
        // A null map in the list yields a null view instead of a filled row.
        if (bindData == null) {
            return null;
        }
        Object GoodsDeliverID =bindData.get(mFromArray[0]);
        Object PostTool =bindData.get(mFromArray[1]);
        Object PostCountry =bindData.get(mFromArray[2]);
        Object PostDistance =bindData.get(mFromArray[3]);
        Object PostFee=bindData.get(mFromArray[4]);
        Object RegisterTime=bindData.get(mFromArray[5]);
        Object Distance=bindData.get(mFromArray[6]);
        //将数据值分别赋给每个Item中的控件
        holder.GoodsDeliverID.setText(GoodsDeliverID.toString());
        holder.PostTool.setText(PostTool.toString());
        holder.PostCountry.setText(PostCountry.toString());
        holder.PostDistance.setText(PostDistance.toString());
        holder.PostFee.setText(PostFee.toString());
        holder.RegisterTime.setText(RegisterTime.toString());
        holder.Distance.setText(Distance.toString());
        return convertView;
    }
    /**
     * 每个Item的控件集合定义类
     */
    class ViewHolder {
        TextView GoodsDeliverID;
        TextView PostTool;
        TextView PostCountry;
        TextView PostDistance;
        TextView PostFee;
        TextView RegisterTime;
        TextView Distance;
    }
}
