/*
 * Adapter for the category rows: it fills ID and Name from each map, then loads the store count of
 * that category in the town on a separate thread. Each getView call, including rebinds of recycled
 * rows while scrolling, does this. It creates a Handler on the calling main thread and starts a
 * worker that requests the count and sends it back to that Handler. The Handler writes the count
 * into CountTV only if the row still shows the same category.
 */
package com.star.weidian.TownCenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.weidian.Global.DataReturn;

import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends BaseAdapter {
    private List<? extends Map<String, ?>> mData;
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Town sent with every count request, as the path segment after the category ID.
     */
    String TownID;
    Thread thread;
    /**
     * Overwritten by every getView call. The worker uses the local rowHandler copy so it replies
     * to the handler made for its own row.
     */
    Handler handler2;
    class ViewHolder {
        TextView mID;
        TextView mName;
        TextView mCount;
    }
    public CategoryListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                       String[] from, int[] to, String townID) {
        mContext = context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        TownID = townID;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
            holder.mID = (TextView)convertView.findViewById(mTo[0]);
            holder.mName = (TextView)convertView.findViewById(mTo[1]);
            holder.mCount = (TextView)convertView.findViewById(mTo[2]);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final Map<String, ?> item = mData.get(position);
        if (item == null) {
            return null;
        }
        Object IDValue = item.get(mFrom[0]);
        Object NameValue = item.get(mFrom[1]);
        Object CountValue = item.get(mFrom[2]);
        holder.mID.setText(IDValue.toString());
        holder.mName.setText(NameValue.toString());
        // A recycled row shows no count of its previous category while this one's is fetched.
        holder.mCount.setText("");
        // Built on the thread running getView, the UI thread, so the count is set on the view from
        // there.
        handler2 = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String StoreCountStr = msg.getData().getString("StoreCount");
                // The row may have been recycled for another category since this request was sent.
                if (IDValue.toString().equals(holder.mID.getText().toString())) {
                    holder.mCount.setText(StoreCountStr);
                }
            }
        };
        final Handler rowHandler = handler2;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                DataReturn DataReturn = new DataReturn();
                // For category 3 in town 12 the request path is
                // GetStoreCountByCategoryAndTown/3/12.
                String[] strarr = DataReturn.ReturnData("GetStoreCountByCategoryAndTown/" + IDValue.toString() + "/" + TownID);
                try {
                    Message msg = rowHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // Only the first element of the reply is used. A null reply throws, the catch
                    // skips the update, and CountTV stays empty.
                    bundle.putString("StoreCount", strarr[0]);
                    msg.setData(bundle);
                    rowHandler.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // quit() before loop() lets loop() return at once, ending the worker.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        // Only the latest worker stays in the thread field; nothing here stops the earlier ones.
        thread.start();

        return convertView;
    }
}
