/*
 * Adapter for a list whose rows each show ten values taken from a map. The caller passes parallel
 * arrays: from[i] is the map key whose value goes into the TextView with ID to[i], so both arrays
 * need at least ten entries in a fixed field order. getView inflates a row once, caches its ten
 * TextViews in a ViewHolder stored as the view's tag, and on reuse only refills them. Three flag
 * fields show 是 for "1", 否 for "0" and the raw text otherwise.
 */
package com.star.weidian.PromoterOwner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class PromoterMyVerifyAdapter extends BaseAdapter {
    /**
     * View IDs in the fixed order vID, sID, sName, Creator, Member, Value, IsPay, IsVerify,
     * IsBuyback, Admin.
     */
    private int[] mTo;
    /**
     * Map keys, index-aligned with mTo.
     */
    private String[] mFromArray;
    /**
     * The caller's list is stored as passed, so getCount and getView read it directly on each
     * call.
     */
    private List<? extends Map<String, ?>> mDataMap;
    private LayoutInflater mInflater;
    private int mResource;//布局文件
    private Context mContext;

    /**
     *分别传入上下文、ListView集合、布局资源、创建Map使用的KEY数组、文本View的ID赋值数组(外部使用：R.id.xxx)
     * @param context
     * @param data
     * @param resource
     * @param from
     * @param to
     */
    public PromoterMyVerifyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        mContext=context;
        this.mDataMap=data;
        this.mResource=resource;
        this.mFromArray=from;
        this.mTo = to;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//得到LayoutInflater对象
    }

    @Override
    public int getCount()
    {
        //得到List的大小
        return mDataMap.size();
    }

    @Override
    public Object getItem(int position)
    {
        //得到List属性值
        return mDataMap.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row ID, so IDs do not stay with a row if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder=null;
        // Lookups by ID happen only when a new row is inflated; reused rows get them from the tag.
        if(convertView==null)
        {
            holder=new ViewHolder();
            // attachToRoot is false because the ListView adds the row itself; passing parent still
            // lets the layout's root parameters apply.
            convertView = mInflater.inflate(mResource, parent,false);//填充布局并赋值到convertView

            //确定文本View的赋值
            holder.vID = (TextView) convertView.findViewById(mTo[0]);
            holder.sID = (TextView) convertView.findViewById(mTo[1]);
            holder.sName = (TextView) convertView.findViewById(mTo[2]);
            holder.Creator = (TextView) convertView.findViewById(mTo[3]);
            holder.Member = (TextView) convertView.findViewById(mTo[4]);
            holder.Value = (TextView) convertView.findViewById(mTo[5]);
            holder.IsPay = (TextView) convertView.findViewById(mTo[6]);
            holder.IsVerify = (TextView) convertView.findViewById(mTo[7]);
            holder.IsBuyback = (TextView) convertView.findViewById(mTo[8]);
            holder.Admin = (TextView) convertView.findViewById(mTo[9]);

            convertView.setTag(holder);//将ViewHolder存储在View中(即将控件的引用添加到View中)
        }
        else{
            holder = (ViewHolder) convertView.getTag();//重获取ViewHolder
        }

        //Map对象赋值到TextView
        Map<String,?> mapData = mDataMap.get(position);
        // A null map at this position makes getView return null instead of a row.
        if(mapData == null)
        {
            return null;
        }
        Object objvID = mapData.get(mFromArray[0]);
        Object objsID = mapData.get(mFromArray[1]);
        Object objsName = mapData.get(mFromArray[2]);
        Object objCreator = mapData.get(mFromArray[3]);
        Object objMember = mapData.get(mFromArray[4]);
        Object objValue = mapData.get(mFromArray[5]);
        Object objIsPay = mapData.get(mFromArray[6]);
        Object objIsVerify = mapData.get(mFromArray[7]);
        Object objIsBuyback = mapData.get(mFromArray[8]);
        Object objAdmin = mapData.get(mFromArray[9]);

        // Every mapped value must be non-null, since toString is called on each one without a
        // check.
        holder.vID.setText(objvID.toString());
        holder.sID.setText(objsID.toString());
        holder.sName.setText(objsName.toString());
        holder.Creator.setText(objCreator.toString());
        holder.Member.setText(objMember.toString());
        holder.Value.setText(objValue.toString());
        // Only the exact strings 1 and 0 are translated; a value such as true or 2 is shown as it
        // is.
        if (objIsPay.toString().equals("1"))
        {
            holder.IsPay.setText("是");
        }
        else if (objIsPay.toString().equals("0"))
        {
            holder.IsPay.setText("否");
        }
        else
        {
            holder.IsPay.setText(objIsPay.toString());
        }

        if (objIsVerify.toString().equals("1"))
        {
            holder.IsVerify.setText("是");
        }
        else if (objIsVerify.toString().equals("0"))
        {
            holder.IsVerify.setText("否");
        }
        else
        {
            holder.IsVerify.setText(objIsVerify.toString());
        }

        if (objIsBuyback.toString().equals("1"))
        {
            holder.IsBuyback.setText("是");
        }
        else if (objIsBuyback.toString().equals("0"))
        {
            holder.IsBuyback.setText("否");
        }
        else
        {
            holder.IsBuyback.setText(objIsBuyback.toString());
        }

        holder.Admin.setText(objAdmin.toString());

        return convertView;
    }

    //View控件声明
    class ViewHolder{
        TextView vID;
        TextView sID;
        TextView sName;
        TextView Creator;
        TextView Member;
        TextView Value;
        TextView IsPay;
        TextView IsVerify;
        TextView IsBuyback;
        TextView Admin;
    }
}
