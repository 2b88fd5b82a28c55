/*
 * Binds a list of maps to rows that show a category's ID in a TextView and its name in an editable
 * field, each row with delete and modify buttons. A row layout is inflated only when no recycled
 * view is offered, and its child views are cached in a ViewHolder. Each button click starts a
 * worker thread that casts the context to ChangeType and calls deleteType or updateType with the
 * row's ID parsed as a long.
 */
package com.star.weidian.OwnerCenter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

/**
 * 更改商品类别列表适配器
 */

public class ChangeTypeAdapter extends BaseAdapter {
	/**
	 * Must be a ChangeType instance, because the row buttons cast it to call deleteType and
	 * updateType.
	 */
	private Context mContext;
	private List<Map<String,Object>> mData;
	private int mResource;
	/**
	 * mFrom[0] and mFrom[1] are the map keys for ID and name; mTo[0] and mTo[1] are the ids of the
	 * matching TextView and EditText in the row layout.
	 */
	private String[] mFrom;
	private int[] mTo;
    private LayoutInflater mInflater;

    public ChangeTypeAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to){
		
		mContext = context;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		
		return mData.get(position);
	}

	public long getItemId(int position) {
		
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		final ViewHolder holder;
		// Only a fresh row is inflated and searched; a recycled convertView already carries its
		// ViewHolder as its tag.
		if(convertView==null){
			holder = new ViewHolder();
			v = mInflater.inflate(mResource, parent, false);
			
			holder.ID = (TextView) v.findViewById(mTo[0]);
			holder.mName = (EditText) v.findViewById(mTo[1]);
			holder.deleteBtn = (Button) v.findViewById(R.id.delBtn);
			holder.modifyBtn = (Button) v.findViewById(R.id.modBtn);
			v.setTag(holder);
			
		}
		else{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		Map<String,Object> map = mData.get(position);
		if(null == map)
			return null;

		final Object id = map.get(mFrom[0]);
		Object name = map.get(mFrom[1]);

    	// Both values must be non-null, and the ID's text must parse as a long when either button
    	// is pressed.
    	holder.ID.setText(id.toString());
    	holder.mName.setText(name.toString());

        // A focusable button inside a list row would keep the row itself from receiving clicks.
        holder.deleteBtn.setFocusable(false);
        holder.deleteBtn.setOnClickListener(new Button.OnClickListener() {     
             
             @Override
             public void onClick(View v) { 

 		        new Thread(new Runnable() {
			            @Override
			            public void run() {
						// Gives this worker a Looper so code it runs that needs one can post
						// messages; loop() then keeps the thread running.
						Looper.prepare();
						
						// 商品类别删除
						((ChangeType)mContext).deleteType(Long.parseLong(id.toString()));
						
		        		Looper.loop();
			            }
			        }).start();
            	 
             }
         });

        holder.modifyBtn.setFocusable(false);
        holder.modifyBtn.setOnClickListener(new Button.OnClickListener() {     
             
             @Override
             public void onClick(View v) { 

 		        // The new name is read from the EditText when the button is pressed, so text typed
 		        // after binding is what gets sent.
 		        new Thread(new Runnable() {
			            @Override
			            public void run() {
						Looper.prepare();
						
						// 商品类别更改
						((ChangeType)mContext).updateType(
								holder.mName.getText().toString(), 
								Long.parseLong(id.toString()));
						
		        		Looper.loop();
			            }
			        }).start();
            	 
             }
         });
		
		return v;
	}

    /**
     * Returns the row's ID as text; for example, a map holding 7 under mFrom[0] gives "7".
     */
    public String GetID(int nPosition)
    {
        Map<String,Object> map = mData.get(nPosition);
        return map.get(mFrom[0]).toString();
    }

	class ViewHolder{
		TextView ID;
		EditText mName;
		Button deleteBtn;
		Button modifyBtn;	
	}
}
