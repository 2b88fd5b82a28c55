/*
 * Binds each map in a list to a wares row with a picture and seven text fields: ID, name, unit,
 * price, two addresses and one more value. getView inflates a fixed layout, caches child views in
 * a ViewHolder held in the row's tag, and reads ten values by the keys in the from array. Category
 * and subcategory nest the local folder and server path for the picture that AsyncImageLoader is
 * asked for. An immediate drawable or the logo is shown. The callback updates the list view whose
 * tag equals the string it receives.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class WaresListAdapter3 extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Every map needs non-null values under all ten keys, because getView calls toString on each.
	 */
	private List<? extends Map<String, ?>> mDataMap;
	private int mResource;
	private String[] mFromArray;
	private int[] mTo;
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Searched by tag in the image callback to reach the row awaiting a picture.
	 */
	private ListView listView;
	
	public WaresListAdapter3(Context context, 
			List<? extends Map<String, ?>> data, 
			int resource, String[] from, int[] to,
			ListView listView) {
		//注意在构造函数中的数据加入
		mContext = context;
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
		// Position is returned as the id, so it changes when rows are inserted or removed ahead.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Inflation and the eight id lookups happen only for new rows; recycled rows return their
		// holder through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout must contain every id looked up below, OtherTV included, or the matching
			// setText call fails.
			convertView = mInflater.inflate(R.layout.global_wares_list_items3, null);
			holder.wID = (TextView) convertView.findViewById(R.id.IDTV);
			holder.imageView = (ImageView) convertView.findViewById(R.id.PictureIV);
			holder.wName = (TextView) convertView.findViewById(R.id.NameTV);
			holder.Unit = (TextView) convertView.findViewById(R.id.UnitTV);
			holder.Price = (TextView) convertView.findViewById(R.id.PriceTV);
			holder.SAddress = (TextView) convertView.findViewById(R.id.SAddressTV);
			holder.RAddress = (TextView) convertView.findViewById(R.id.RAddressTV);
			holder.Other = (TextView) convertView.findViewById(R.id.OtherTV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//绑定Data
		Map<String, Object> mDMap = (Map<String, Object>) mDataMap.get(position);
		if(null == mDMap)
			return null;
		
		// Key order: [0] ID, [1] picture file name, [2] name, [3] unit, [4] price, [5] SAddress,
		// [6] RAddress, [7] category, [8] subcategory, [9] other.
		Object obj1 = mDMap.get(mFromArray[0]);
		Object obj2 = mDMap.get(mFromArray[1]);
		Object obj3 = mDMap.get(mFromArray[2]);
		Object obj4 = mDMap.get(mFromArray[3]);
		Object obj5 = mDMap.get(mFromArray[4]);
		Object obj6 = mDMap.get(mFromArray[5]);
		Object obj7 = mDMap.get(mFromArray[6]);
		Object obj8 = mDMap.get(mFromArray[7]);
		Object obj9 = mDMap.get(mFromArray[8]);
		Object obj10 = mDMap.get(mFromArray[9]);
		String category = obj8.toString();
		String subcategory=obj9.toString();
		
		// Category "rice", subcategory "white" and file name "9" give LocalWaresPicture +
		// "rice/white/" here and "GetPicture/" + ServerWaresPicture + "rice\white\9.jpg" below.
		String ALocal = AppConfig.LocalWaresPicture + category + "/"+subcategory+"/";
		
		String fileName = obj2.toString();
		// Retagging each bind keeps a reused row from picking up a picture for the item it showed
		// before.
		holder.imageView.setTag(fileName);
		
		final String ALserver ="GetPicture/"+AppConfig.ServerWaresPicture + category + "\\"+subcategory+"\\"+fileName+".jpg";
		
		//relaImg其实放在adapter外面好点
		final Drawable relaImg = asyncImageLoader.loadDrawable(
				ALocal, fileName, ALserver, 
				new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageCallback(Drawable imageDrawable, String imageUrl) {
					// When no view in the list carries this tag, findViewWithTag returns null and
					// the drawable is not applied.
					ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
					if(imageViewByTag!=null && imageDrawable!=null){
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			}
		);
		
		// The logo fills the picture slot when no drawable was available immediately.
		if(relaImg == null){
			holder.imageView.setImageResource(R.drawable.weidianlogo);
		}
		else{
			holder.imageView.setImageDrawable(relaImg);
		}

		holder.wID.setText(obj1.toString());
		holder.wName.setText(obj3.toString());
		holder.Unit.setText(obj4.toString());
		holder.Price.setText(obj5.toString());
		holder.SAddress.setText(obj6.toString());
		holder.RAddress.setText(obj7.toString());
		// The tenth key's value lands in Other, after the category and subcategory keys that only
		// shape the picture paths.
		holder.Other.setText(obj10.toString());
		
		return convertView;
	}
	   
	class ViewHolder {
		ImageView imageView;
		TextView wID;
		TextView wName;
		TextView Unit;
		TextView Price;
		TextView SAddress;
		TextView RAddress;
		TextView Other;
	}
    
	
}
