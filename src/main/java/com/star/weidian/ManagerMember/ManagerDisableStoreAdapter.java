/*
 * Feeds the store list: each map in mData becomes a row whose two text views show its ID and Name
 * values, and row views are reused through a ViewHolder kept in the view tag. Each row's disable
 * and enable buttons start a short worker that parses the row's ID as a long and calls back into
 * the owning activity, so the context passed in must be a ManagerDisableStore.
 */
package com.star.weidian.ManagerMember;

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

public class ManagerDisableStoreAdapter extends BaseAdapter{

	private Context mContext;

	private List<Map<String, Object>> mData;

	private int mResource;

	private String[] mFrom;

	private int[] mTo;

	private LayoutInflater mInflater;

	public ManagerDisableStoreAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {

		this.mContext = context;

		this.mData = data;

		this.mResource = resource;

		this.mFrom = from;

		this.mTo = to;

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

		// The position serves as the row id; the store ID is read from the row's map when a button
		// is clicked.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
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
		
		// in ListView item_info input the data
		final Map<String, Object> item = mData.get(position);

		// A null map yields a null view instead of a row.
		if (item == null) {
			return null;
		}

		// 给项目中的各个控件赋值
		final Object id = item.get(mFrom[0]);

		final Object name = item.get(mFrom[1]);

		holder.mID.setText(id.toString());
		
		holder.mName.setText(name.toString());

		holder.disableBtn.setFocusable(false);
		
		holder.disableBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The looper lets the callback show Toasts; if the ID text is not a long,
						// NumberFormatException ends this worker before the call.
						Looper.prepare();
						
						((ManagerDisableStore)mContext).DisableStore(Long.parseLong(id.toString()));
						
						// Quitting safely before loop() makes loop() handle only messages already
						// due and then return, so the thread ends instead of waiting.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}).start();
				
			}
		});
		
		holder.unableBtn.setFocusable(false);
	
		holder.unableBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Looper.prepare();
						
						((ManagerDisableStore)mContext).UnableStore(Long.parseLong(id.toString()));
						
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}).start();
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		
		TextView mID, mName;

		Button disableBtn, unableBtn;

	}

}
