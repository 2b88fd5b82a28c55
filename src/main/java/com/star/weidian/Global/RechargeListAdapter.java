/*
 * Binds a list of recharge-record maps to row views, one map per row. Each row holds five
 * TextViews found by the ids in mTo and cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip findViewById. getView looks up five values by the keys in mFromArray and
 * shows their toString text.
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

public class RechargeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    private LayoutInflater mInflater;
    /**
     * Keys in display order: ID, name, months, amount, time. At least five entries are needed,
     * matching by position the first five ids in mTo.
     */
    private String[] mFromArray;
    private int[] mTo;

    public RechargeListAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
        mContext = context;
        mDataMap = data;
        //适配器中有几个成员变量，在构造方法中先保存下来，在getView方法中
        //都会用到。
        mResource = resource;
        mFromArray = from;
        mTo = to;
        //关联布局文件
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
        //这个方法的返回值，最终会通过事件监听来传递给onItemClick方法的
        //参数id。
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // A row is inflated only when no recycled view is given. A recycled view must carry the
        // ViewHolder set here, since its tag is cast back to one.
        if (convertView == null) {
            holder = new ViewHolder();
            //关联布局文件
            view = mInflater.inflate(mResource, parent, false);
            //ID
            holder.ID = (TextView) view.findViewById(mTo[0]);
            //名称
            holder.Name = (TextView) view.findViewById(mTo[1]);
            //月数
            holder.Month = (TextView) view.findViewById(mTo[2]);
            //金额
            holder.Amount = (TextView) view.findViewById(mTo[3]);
            //时间
            holder.Time = (TextView) view.findViewById(mTo[4]);

            //缓存供调用
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Map<String, ?> data = mDataMap.get(position);
        // A null map at this position yields a null view instead of a filled row.
        if (data == null) {
            return null;
        }
        //1 ID
        Object value1;
        value1 = data.get(mFromArray[0]);
        //2名称
        Object value2 = data.get(mFromArray[1]);
        //3月数
        Object value3 = data.get(mFromArray[2]);
        //4金额
        Object value4 = data.get(mFromArray[3]);
        //5时间
        Object value5 = data.get(mFromArray[4]);

        //设置显示内容
        holder.ID.setText(value1.toString());
        // Every one of the five keys must be present with a non-null value, because toString is
        // called on each value read above.
        holder.Name.setText(value2.toString());
        holder.Month.setText(value3.toString());
        holder.Amount.setText(value4.toString());
        holder.Time.setText(value5.toString());

        return view;
    }

    /**
     * Caches the five TextViews of one row so lookups happen once per inflated view.
     */
    class ViewHolder {
        TextView ID;
        TextView Name;
        TextView Month;
        TextView Amount;
        TextView Time;
    }

}
