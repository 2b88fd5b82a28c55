/*
 * Shows a list of maps as rows of two text views: the value under the first key in from is the ID
 * and the value under the second is the name. getView reuses recycled rows through a ViewHolder
 * stored in each view's tag. GetID returns the first-key value for a position without building a
 * view.
 */
package com.star.weidian.OwnerCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class TypeListAdapter extends BaseAdapter{
    private Context mContext;
    private List<? extends Map<String, ?>> mDataMap;
    // 解析from字段
    private String[] mFromArray;
    // 解析to字段
    private int[] mTo;
    // 子资源去哪，layout xml
    private int mResource;
    private LayoutInflater mInflater;
    //传入一个app内容
    public TypeListAdapter(Context context, List<? extends Map<String, ?>> data,
                                        int resource, String[] from, int[] to) {
        mContext = context;
        mDataMap = data;
        mResource = resource;
        mFromArray = from;
        mTo = to;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //返回数据的大小
    @Override
    public int getCount() {

        return mDataMap.size();
    }
    //返回选中项
    @Override
    public Object getItem(int position) {

        return mDataMap.get(position);
    }
    //返回选中ID
    @Override
    public long getItemId(int position) {
        // Item IDs are the positions themselves, not values taken from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
        ViewHolder vh ;
        // A new row is inflated from ownercenter_type_items, and its two text views are cached in
        // a ViewHolder tag. A recycled row reuses the holder from its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ownercenter_type_items, null);
            vh.ID = (TextView) convertView.findViewById(R.id.IDTV);
            vh.Name = (TextView) convertView.findViewById(R.id.NameTV);
            convertView.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        view = convertView;
        Map<String, ?> map = (Map<String, ?>)mDataMap.get(position);
        if (map == null) {

            return null;
        }
        Object DataID = map.get(mFromArray[0]);
        Object DataName = map.get(mFromArray[1]);

        // toString is called on both values, so each map needs non-null entries under both keys.
        vh.ID.setText(DataID.toString());
        vh.Name.setText(DataName.toString());
        return view;
    }

    public String GetID(int Position) {
        // Returns the ID as text, so an Integer 7 stored under the first key gives "7".
        String ItemID = mDataMap.get(Position).get(mFromArray[0]).toString();
        return ItemID;
    }


    class ViewHolder {
        TextView ID;
        TextView Name;
    }
}
