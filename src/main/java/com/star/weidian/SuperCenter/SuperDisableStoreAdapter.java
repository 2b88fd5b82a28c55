/*
 * Adapter for the store list. Each row shows an ID and a name taken from a map by the keys in
 * mFrom, placed into the views named by mTo. The row has disable and enable buttons that each
 * start a thread calling DisableStore or UnableStore on the hosting SuperDisableStore. The host
 * must be that activity, and each ID must parse as a long.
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

public class SuperDisableStoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mData;
	private int mResource;
	/**
	 * Keys looked up in each row map by index; index 0 is the ID that the buttons send.
	 */
	private String[] mFrom;
	private int[] mTo;
	private LayoutInflater mInflater;

	public SuperDisableStoreAdapter(Context cx,
			List<Map<String, Object>> mList, int res, String[] from, int[] to) {

		mContext = cx;

		mData = mList;
		mResource = res;
		mFrom = from;
		mTo = to;

		mInflater = (LayoutInflater) mContext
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

		// Returns the list position rather than the store ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a newly inflated row has its views looked up; a recycled row gets them back from
		// its tag.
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

		Map<String, Object> mCurrentMap = mData.get(position);
		if (mCurrentMap == null) {
			return null;
		}

		// Captured as final by both listeners. Because the listeners are replaced on each bind, a
		// reused row always sends the ID it now displays.
		final Object data0 = mCurrentMap.get(mFrom[0]);
		Object data1 = mCurrentMap.get(mFrom[1]);

		holder.mID.setText(data0.toString());
		holder.mName.setText(data1.toString());
		
		// Keeping the buttons unfocusable leaves the row itself focusable and clickable within the
		// ListView.
		holder.disableBtn.setFocusable(false);
		holder.disableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Off the main thread, Looper.prepare allows DisableStore's Toast. quitSafely then
				// lets loop handle messages already due and return, ending the thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						SuperDisableStore superdisablestore=(SuperDisableStore) mContext;
						// The ID text must be a number; Long.parseLong throws on anything else and
						// ends this worker.
						superdisablestore.DisableStore(Long.parseLong(data0.toString()));
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}).start();
			}
		});
		
		holder.unableBtn.setFocusable(false);
		holder.unableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						SuperDisableStore superdisablestore=(SuperDisableStore) mContext;
						superdisablestore.UnableStore(Long.parseLong(data0.toString()));
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}).start();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView mID;
		TextView mName;
		Button disableBtn,unableBtn;
	}

}
