/*
 * Binds member rows, each with an ID, a name and two buttons, for the ManagerDisableMember list.
 * getView reuses row views through a ViewHolder and wires the buttons so that each press starts a
 * worker thread. That worker calls DisableMember or UnableMember on the owning activity with the
 * row's ID. Item IDs are simply list positions.
 */
package com.star.weidian.ManagerMember;

import android.content.Context;
import android.os.Handler;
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

public class ManagerDisableMemberAdapter extends BaseAdapter{  
    private List<Map<String,Object>> mData;  
    private int mResource;  
    private String[] mFrom;  
    private int[] mTo;  
    private Context mContext;  
    private LayoutInflater mInflater;  
  
    /**
     * The context must be a ManagerDisableMember, because the button handlers cast it to call back
     * into that activity.
     */
    public ManagerDisableMemberAdapter(Context context,List<Map<String,Object>> mData,  
            int resource, String[] from, int[] to) {  
    	this.mContext = context;  
        this.mData = mData;  
        this.mResource = resource;  
        this.mFrom = from;  
        this.mTo = to;  
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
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
    	View view;  
        ViewHolder holder = null;  
        // A new row inflates the layout and caches its four views in a ViewHolder tag; a recycled
        // row takes them from the tag instead of searching again.
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = mInflater.inflate(mResource, parent, false);  
            holder.mID = (TextView) convertView.findViewById(mTo[0]);  
            holder.mName = (TextView) convertView.findViewById(mTo[1]);  
            holder.disableBtn = (Button) convertView.findViewById(R.id.disableBtn); 
            holder.unableBtn = (Button) convertView.findViewById(R.id.unableBtn); 
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
        Map<String,Object> data = mData.get(position);  
        // A null map at this position gives a null view.
        if (data == null) {  
             return null;  
        }  
        final Object idValue = data.get(mFrom[0]);  
        final Object nameValue = data.get(mFrom[1]);  
         holder.mID.setText(idValue.toString());  
            holder.mName.setText(nameValue.toString());  
            // The buttons are made non-focusable so the ListView row can still take focus and
            // clicks alongside them.
            holder.disableBtn.setFocusable(false);
    		holder.disableBtn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				// Each press starts a new thread; Long.parseLong throws if the ID text is not
    				// a decimal number.
    				new Thread(new Runnable() {
    					public void run() {
    						// Looper.prepare() lets DisableMember show Toasts off the main thread.
    						Looper.prepare();
    						((ManagerDisableMember) mContext).DisableMember(Long.parseLong(idValue.toString()));
    						// The quit runnable is posted before loop() starts, so Looper.loop()
    						// runs it, returns, and the thread ends instead of waiting forever.
    						new Handler().post(new Runnable() {
    							public void run() {
    								Looper.myLooper().quit();
    							}
    						});
    						Looper.loop();
    					}
    				}).start();		
    			}
    		});
            holder.unableBtn.setFocusable(false);
    		holder.unableBtn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// Uses the same thread pattern as the disable button but calls UnableMember.
    				new Thread(new Runnable() {
    					public void run() {
    						Looper.prepare();
    						((ManagerDisableMember) mContext).UnableMember(Long.parseLong(idValue.toString()));
    						new Handler().post(new Runnable() {
    							public void run() {
    								Looper.myLooper().quit();
    							}
    						});
    						Looper.loop();
    					}
    				}).start();
    			}
    		});
        view = convertView;  
        return view;  
    }
        
   /**
    * Holds the two text views and two buttons of one row and is stored as that row's tag.
    */
   class ViewHolder{  
    TextView mID;  
    TextView mName;  
    Button disableBtn;
    Button unableBtn;
   } 
}
