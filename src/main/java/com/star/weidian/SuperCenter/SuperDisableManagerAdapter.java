/*
 * Binds manager rows, each an ID and a name, to list items that carry a disable button and an
 * enable button. getView reuses inflated rows through a ViewHolder. On every bind it sets fresh
 * button listeners, and each listener starts a worker thread that calls DisableManager or
 * UnableManager on the owning activity, passing the row's ID parsed as a long.
 */
package com.star.weidian.SuperCenter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class SuperDisableManagerAdapter extends BaseAdapter{
	/**
	 * Must be a SuperDisableManager, because the button listeners cast it to call back into that
	 * activity.
	 */
	private Context mContext;
	private List<Map<String,Object>> mData;
	private int mResource;
	/**
	 * Keys read from each row map, ID first and name second, shown in the views given by mTo in
	 * the same order.
	 */
	private String[] mFrom;
	private int[] mTo;
	private LayoutInflater mInflater;
	
	public SuperDisableManagerAdapter(Context context,
            List<Map<String, Object>> data, int resource, String[] from,
            int[] to) {
        mContext = context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The row position doubles as the item ID.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
        TextView mID;
        TextView mName;
        Button disableBtn;
        Button unableBtn;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mResource, parent, false);
            holder.mID = (TextView) convertView
                    .findViewById(mTo[0]);
            holder.mName = (TextView) convertView
                    .findViewById(mTo[1]);
            // The buttons are looked up by fixed IDs, not through mTo, so the row layout must
            // contain disableBtn and unableBtn.
            holder.disableBtn = (Button) convertView
            		.findViewById(R.id.disableBtn);
            holder.unableBtn = (Button) convertView
            		.findViewById(R.id.unableBtn);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Map<String, Object> dataSet = mData.get(position);
        // A null map at this position yields a null view instead of a bound row.
        if (dataSet == null) {
            return null;
        }
		
        // Captured as final for the listeners below. A missing key gives null, and the toString on
        // the next line then throws.
        final Object idValue = dataSet.get(mFrom[0]);
        Object nameValue = dataSet.get(mFrom[1]);
        holder.mID.setText(idValue.toString());
        holder.mName.setText(nameValue.toString());
        
        // Buttons must not take focus, otherwise the list row stops reacting to clicks
        holder.disableBtn.setFocusable(false);
        // The listener is replaced on every bind, so a recycled row calls back with its current ID
        // rather than the ID it was first built for.
        holder.disableBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				new Thread(new Runnable(){
					public void run() {
						// The Looper lets DisableManager show its Toast from this thread. A
						// non-numeric ID makes parseLong throw on this thread.
						Looper.prepare();
						
						((SuperDisableManager)mContext).DisableManager(Long.parseLong(idValue.toString()));
							
						// quitSafely before loop lets loop handle the messages already due and
						// then return, which ends the thread.
						Looper.myLooper().quitSafely();
						Looper.loop();	
					}
				}).start();
			}
        });
        
        // Works like the disable button, but calls UnableManager.
        holder.unableBtn.setFocusable(false);
        holder.unableBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				new Thread(new Runnable(){
					public void run() {
						Looper.prepare();
						
						((SuperDisableManager)mContext).UnableManager(Long.parseLong(idValue.toString()));
							
						Looper.myLooper().quitSafely();
						Looper.loop();	
					}
				}).start();
			}
        });
		
		return convertView;
	}

}
