/*
 * Binds a list of maps to ListView rows, one row per map, each row showing six text values. The
 * constructor stores the data, the row layout and two parallel arrays, where mFromArray[k] is the
 * map key whose value fills the TextView with id mTo[k]. getView inflates a row only when the
 * ListView offers no recycled view and caches its six TextViews in a ViewHolder kept as the view's
 * tag. It then copies the values of the map at that position into those TextViews.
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

public class GoodsCombineListAdapter extends BaseAdapter
{
	private Context mContext;//运行上下文
	/**
	 * The caller's list is kept by reference, not copied, so getCount and getView follow later
	 * changes to it once the ListView is told to refresh.
	 */
	private List<? extends Map<String, ?>> mDataMap;//绑定的数据
	private int    mResource;//列表项的布局文件ID
	private String mFromArray[];//要绑定的数据
	private int    mTo[];//列表项布局文件中组件ID
	private LayoutInflater mInflater;//动态布局映射
	
	/**
	 * 构造方法，完成对象初始化
	 * @param 包含所有列表项的上下文对对象
	 * @param 所有需要绑定的对象数据
	 * @param 列表项的布局文件ID
	 * @param 每个列表项中需要绑定的数据
	 * @param 对应的组件ID
	 */
	public GoodsCombineListAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to)
	{
		mContext   = context;
		mDataMap   = data;
		mResource  = resource;
		mFromArray = from;
		mTo        = to;
		mInflater  = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return mDataMap.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataMap.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is simply the position, so it does not stay with an item if the list is reordered
		// or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		
		// The findViewById lookups run only for a newly inflated row; a recycled row brings its
		// ViewHolder back through getTag, so both arrays must hold at least six entries.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			// Passing false lets parent supply layout parameters without attaching the row, since
			// the ListView adds the row itself.
			convertView = mInflater.inflate(mResource, parent, false);			
			viewHolder.CombineID    = (TextView)convertView.findViewById(mTo[0]);
			viewHolder.PostNumber   = (TextView)convertView.findViewById(mTo[1]);
			viewHolder.WaresTotal   = (TextView)convertView.findViewById(mTo[2]);
			viewHolder.QuantityTotal= (TextView)convertView.findViewById(mTo[3]);
			viewHolder.AmountTotal  = (TextView)convertView.findViewById(mTo[4]);
			viewHolder.RegisterTime = (TextView)convertView.findViewById(mTo[5]);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
			
		Map<String, ?> goodsCombine = mDataMap.get(position);
		if(null == goodsCombine) return null;

		// Every key must map to a non-null value, because toString is called on each one below;
		// for example, a stored Integer 3 appears as the text "3".
		Object CombineID    = goodsCombine.get(mFromArray[0]);
		Object PostNumber   = goodsCombine.get(mFromArray[1]);
		Object WaresTotal   = goodsCombine.get(mFromArray[2]);
		Object QuantityTotal= goodsCombine.get(mFromArray[3]);
		Object AmountTotal  = goodsCombine.get(mFromArray[4]);
		Object RegisterTime = goodsCombine.get(mFromArray[5]);

		viewHolder.CombineID.setText(CombineID.toString());
		viewHolder.PostNumber.setText(PostNumber.toString());
		viewHolder.WaresTotal.setText(WaresTotal.toString());
		viewHolder.QuantityTotal.setText(QuantityTotal.toString());
		viewHolder.AmountTotal.setText(AmountTotal.toString());
		viewHolder.RegisterTime.setText(RegisterTime.toString());
		return convertView;
	}

	/**
	 * 缓存列表项中的组件
	 */
	class ViewHolder
	{
		TextView CombineID;
		TextView PostNumber;
		TextView WaresTotal;
		TextView QuantityTotal;
		TextView AmountTotal;
		TextView RegisterTime;
	}
}
