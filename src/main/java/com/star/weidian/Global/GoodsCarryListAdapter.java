/*
 * Binds a list of maps to list rows of six text views. The constructor pairs from[i] keys with
 * to[i] view ids. getView inflates a row once, caches its six views in a ViewHolder through the
 * view tag, and sets the texts again on every call, including when a row view is reused.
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

public class GoodsCarryListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<? extends Map<String, ?>> mDataMap;
	
	/**
	 * View ids for the six row fields, read at indexes 0 to 5, so the array needs at least six
	 * entries.
	 */
	private int[] mTo;			
    /**
     * Map keys matched by index to mTo; this array also needs at least six entries.
     */
    private String[] mFromArray;	
    
    private int mResource;   
    private LayoutInflater mInflater;  

	public GoodsCarryListAdapter (Context context,List<? extends Map<String, ?>> data, 
			     int resource, String[] from, int[] to){
		mContext = context;
		mDataMap = data;
		mResource = resource;
		mFromArray = from;			//对应着List元素（Map）的Key（字符串数组）				
		mTo = to;					//对应着要显示出的控件的ID（即findViewById返回值）			
		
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
		// The position serves as the id, so ids do not stay the same when the list changes.
		return position;  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
        // Views are looked up only when a new row is inflated; reused rows get them back from the
        // tag.
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = mInflater.inflate(mResource, parent, false);

            holder.GoodsCarryID = (TextView) convertView.findViewById(mTo[0]);  
            holder.PostTool = (TextView) convertView.findViewById(mTo[1]); 
            holder.PostDistance = (TextView) convertView.findViewById(mTo[2]);
            holder.PostTime = (TextView) convertView.findViewById(mTo[3]); 
            holder.PostFee = (TextView) convertView.findViewById(mTo[4]);
            holder.RegisterTime = (TextView) convertView.findViewById(mTo[5]); 
            
            
            convertView.setTag(holder);  
              
        } else {  

            holder = (ViewHolder) convertView.getTag();  
        }   
        
        
        Map<String, ?> dataSet = mDataMap.get(position); 
        
        // A null map gives a null row view instead of a filled one.
        if (dataSet == null) {  
            return null;  
        }  
        Object GoodsCarryID = dataSet.get(mFromArray[0]);    
        Object PostTool = dataSet.get(mFromArray[1]);
        Object PostDistance = dataSet.get(mFromArray[2]);
        Object PostTime = dataSet.get(mFromArray[3]);
        Object PostFee = dataSet.get(mFromArray[4]);
        Object RegisterTime = dataSet.get(mFromArray[5]);
        
		// Each of the six values must be non-null, since toString is called on it directly.
		holder.GoodsCarryID.setText(GoodsCarryID.toString());
		holder.PostTool.setText(PostTool.toString());
		holder.PostDistance.setText(PostDistance.toString());   
        holder.PostTime.setText(PostTime.toString());
        holder.PostFee.setText(PostFee.toString());    
        holder.RegisterTime.setText(RegisterTime.toString());
        
        return convertView; 	   
	}
	
	class ViewHolder {  
		TextView GoodsCarryID;
		TextView PostTool;
		TextView PostDistance;
		TextView PostTime; 		
		TextView PostFee;
		TextView RegisterTime;
    }
	
	

}
