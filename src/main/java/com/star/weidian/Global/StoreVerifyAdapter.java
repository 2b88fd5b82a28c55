/*
 * Binds each map in a list to a store row with a picture and five text fields, much like
 * StoreListAdapter3 but with a time field and a different key order. getView reuses rows through a
 * ViewHolder stored in the view's tag. It reads seven values by the keys in the from array. From
 * category and file name it builds a local folder and a server picture path for AsyncImageLoader.
 * An immediate drawable is shown, a null one leaves the logo, and the callback fills whichever
 * list view carries the matching file-name tag.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class StoreVerifyAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Every map needs non-null values under all seven keys, since each one is turned into text
	 * with toString.
	 */
	private List<? extends Map<String, ?>> mDataMap;
	private int mResource;
	private String[] mFromArray;
	private int[] mTo;
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Used only by the image callback to locate the row view tagged with a picture's file name.
	 */
	private ListView listView;
	
	Thread thread;
	Handler handler;
	
	public StoreVerifyAdapter(Context context, 
			List<? extends Map<String, ?>> data, 
			int resource, String[] from, int[] to,
			ListView listView) {
		//注意在构造函数中的数据加入
		mContext = context;
		// Stored as a reference, not a copy.
		mDataMap = data;
		mResource = resource;
		mFromArray = from;
		mTo = to;
		this.listView = listView;
	
		//图片下载类
		asyncImageLoader=new AsyncImageLoader();
		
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
		// Position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}
	
	//动态更新adapter
	public void setData(List<Map<String, Object>> Data){
		// Replaces the list reference only; call notifyDataSetChanged afterwards so the ListView
		// redraws.
		mDataMap = Data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Inflation and the findViewById lookups happen only for new rows; recycled rows reuse the
		// cached holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(mResource, parent, false);
			holder.ID = (TextView) convertView.findViewById(R.id.IDTV);
			holder.imageView = (ImageView) convertView.findViewById(R.id.PictureIV);
			holder.sName = (TextView) convertView.findViewById(R.id.NameTV);
			holder.sAddress = (TextView) convertView.findViewById(R.id.SAddressTV);
			holder.rAddress = (TextView) convertView.findViewById(R.id.RAddressTV);
			holder.Time = (TextView) convertView.findViewById(R.id.TimeTV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//绑定Data
		Map<String, Object> mDMap = (Map<String, Object>) mDataMap.get(position);
		if(null == mDMap)
			return null;
		
		// Key order here differs from StoreListAdapter3: [0] ID, [1] picture file name, [2] name,
		// [3] SAddress, [4] RAddress, [5] time, [6] category; the local names obj1 to obj7 do not
		// follow index order.
		Object obj1 = mDMap.get(mFromArray[0]);
		Object obj7 = mDMap.get(mFromArray[1]);
		Object obj2 = mDMap.get(mFromArray[2]);
		Object obj3 = mDMap.get(mFromArray[3]);
		Object obj4 = mDMap.get(mFromArray[4]);
		Object obj5 = mDMap.get(mFromArray[5]);
		Object obj6 = mDMap.get(mFromArray[6]);
		String category = obj6.toString();
		String ALocal = AppConfig.LocalStorePicture + category + "/";
		String fileName = obj7.toString();
		// Retagging on every bind keeps a recycled view from matching a late picture for its old
		// item.
		holder.imageView.setTag(fileName);
		
		// Category "shop" with file name "5" gives the local folder LocalStorePicture + "shop/"
		// and the server path "GetPicture/" + ServerStorePicture + "shop\5.jpg".
		final String ALserver = "GetPicture/" + AppConfig.ServerStorePicture + category + "\\" + fileName + ".jpg";
		
		//relaImg其实放在adapter外面好点
		final Drawable relaImg = asyncImageLoader.loadDrawable(
				ALocal, fileName, ALserver, 
				new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageCallback(Drawable imageDrawable, String imageUrl) {
					// findViewWithTag returns null when no view in the list carries this tag, for
					// example after the row scrolled away; both null checks guard the assignment.
					ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
					if(imageViewByTag!=null && imageDrawable!=null){
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			}
		);
		
		// Without an immediate drawable the row shows the logo.
		if(relaImg == null){
			holder.imageView.setImageResource(R.drawable.weidianlogo);
		}
		else{
			holder.imageView.setImageDrawable(relaImg);
		}

		holder.ID.setText(obj1.toString());
		holder.sName.setText(obj2.toString());
		holder.sAddress.setText(obj3.toString());
		holder.rAddress.setText(obj4.toString());
		holder.Time.setText(obj5.toString());
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView sName;
		TextView sAddress;//店主地址
		TextView rAddress;
		TextView Time;
		TextView ID;
	}

}
