/*
 * Binds order maps to list item views. Each row is a map: mFrom names eleven keys and mTo names
 * eleven view ids in the same order, so key mFrom[k] fills view mTo[k]. getView inflates the
 * layout only for new rows and keeps the row's views in a ViewHolder tag. It then copies each
 * value as text, shows the paid flag as 是 or 否, and sets the pay and comment buttons so they do
 * not take focus.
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

public class MyOrderListAdapter extends BaseAdapter{

    /**
     * Stored by reference, so changes to the caller's list show up once the adapter is told the
     * data changed.
     */
    private List<Map<String, Object>> mData;
    private int mResource;
    private String[] mFrom;
    /**
     * Must hold at least eleven ids, read at indexes 0 to 10. mFrom must hold eleven keys in the
     * same order.
     */
    private int[] mTo;
    private Context mContext;
    private LayoutInflater mInflater;


    public MyOrderListAdapter(Context context, List<Map<String, Object>> data ,int resource, String[] from, int[] to){
        this.mContext = context;
        this.mData = data ;
        this.mResource = resource;
        this.mFrom = from;
        this.mTo = to;
        this.mInflater = (LayoutInflater)mContext.getSystemService
                (mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the lookups below run only
        // for newly inflated rows.
        if(convertView == null){
            holder = new ViewHolder();
            ////初始化组件布局
            v = mInflater.inflate(mResource, parent, false);

            holder.OrderID = (TextView) v.findViewById(mTo[0]);
            holder.WaresID = (TextView) v.findViewById(mTo[1]);
            holder.WaresName = (TextView) v.findViewById(mTo[2]);
            holder.Unit = (TextView) v.findViewById(mTo[3]);
            holder.Price = (TextView) v.findViewById(mTo[4]);
            holder.Quantity = (TextView) v.findViewById(mTo[5]);
            holder.Total = (TextView) v.findViewById(mTo[6]);
            holder.Member = (TextView) v.findViewById(mTo[7]);
            holder.Owner = (TextView) v.findViewById(mTo[8]);
            holder.Time = (TextView) v.findViewById(mTo[9]);
            holder.IsPay = (TextView) v.findViewById(mTo[10]);
            // These buttons use fixed ids instead of mTo entries, so any layout passed in must
            // contain PayBT and CommentBT.
            holder.PayBtn = (Button) v.findViewById(R.id.PayBT);
            holder.CommentBtn = (Button) v.findViewById(R.id.CommentBT);

            /**
             * Storing our view reference of list items in order to access them
             * later.Some Hack (Techniques to improve View performance.)
             */
            v.setTag(holder);
        }else{
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        /**
         * Getting data from position of list view refers to the each map items
         */
        Map<String, Object> map = mData.get(position);
        if (map == null){
            return null ;
        }
        /**
         * Storing data in to each list items of the list view with unique references
         * respectively.
         */
        //Setting the values to display in the list item or each items in the listview.
        Object OrderID = map.get(mFrom[0]);
        Object WaresID = map.get(mFrom[1]);
        Object WaresName = map.get(mFrom[2]);
        Object Unit = map.get(mFrom[3]);
        Object Price = map.get(mFrom[4]);
        Object Quantity = map.get(mFrom[5]);
        Object Total = map.get(mFrom[6]);
        Object Member = map.get(mFrom[7]);
        Object Owner = map.get(mFrom[8]);
        Object Time = map.get(mFrom[9]);
        Object IsPay = map.get(mFrom[10]);

        holder.OrderID.setText(OrderID.toString());
        holder.WaresID.setText(WaresID.toString());
        holder.WaresName.setText(WaresName.toString());
        holder.Unit.setText(Unit.toString());
        holder.Price.setText(Price.toString());
        holder.Quantity.setText(Quantity.toString());
        holder.Total.setText(Total.toString());
        holder.Member.setText(Member.toString());
        holder.Owner.setText(Owner.toString());
        holder.Time.setText(Time.toString());

        // For example, "1" shows 是, "0" shows 否, and any other value such as "2" is shown
        // unchanged.
        if (IsPay.toString().equals("1"))
        {
            holder.IsPay.setText("是");
        }
        else if (IsPay.toString().equals("0"))
        {
            holder.IsPay.setText("否");
        }
        else
        {
            holder.IsPay.setText(IsPay.toString());
        }

        // A focusable button inside a row stops the ListView from getting item clicks for that
        // row, so focus is turned off on both buttons.
        holder.PayBtn.setFocusable(false);
        // Listeners are set again on every bind, so a recycled row does not keep the listener from
        // its earlier position.
        holder.PayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.CommentBtn.setFocusable(false);
        holder.CommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;

    }

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        TextView OrderID;
        TextView WaresID;
        TextView WaresName;
        TextView Unit;
        TextView Price;
        TextView Quantity;
        TextView Total;
        TextView Member;
        TextView Owner;
        TextView Time;
        TextView IsPay;
        Button PayBtn;
        Button CommentBtn;
    }
}
