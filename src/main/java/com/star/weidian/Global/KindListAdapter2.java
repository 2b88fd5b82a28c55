/*
 * Fills ListView rows from a list of maps, five text values per row. mFromArray[k] names the map
 * key and mTo[k] the TextView id for k from 0 to 4. getView inflates mResource only when the
 * ListView has no row to reuse, stores the found TextViews in a ViewHolder set as the row's tag,
 * and copies the values of the map at that position into them.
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

/**
 * listview列表样式   
 *
 */
public class KindListAdapter2 extends BaseAdapter
{
	private Context mContext;//运行上下文
	/**
	 * Kept as a reference to the caller's list, so the adapter shows its current contents whenever
	 * the ListView asks.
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
	public KindListAdapter2(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to)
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
		// The id is the position itself, so it is not tied to an item once the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		
		// Lookups by mTo[0] to mTo[4] run only for a fresh row; a reused row returns its
		// ViewHolder through getTag.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			// false lets parent supply layout parameters while the ListView itself attaches the
			// row.
			convertView = mInflater.inflate(mResource, parent, false);			
			viewHolder.ID        = (TextView)convertView.findViewById(mTo[0]);
			viewHolder.kName     = (TextView)convertView.findViewById(mTo[1]);
			viewHolder.sAddress  = (TextView)convertView.findViewById(mTo[2]);
			viewHolder.rAddress  = (TextView)convertView.findViewById(mTo[3]);
			viewHolder.other     = (TextView)convertView.findViewById(mTo[4]);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}				
		Map<String, ?>   person = mDataMap.get(position);
		if(null == person) return null;

		// Each of the five keys must hold a non-null value, because toString is called on every
		// one; a Boolean true, for example, is shown as "true".
		Object id        = person.get(mFromArray[0]);
		Object kName     = person.get(mFromArray[1]);
		Object sAddress  = person.get(mFromArray[2]);
		Object rAddress  = person.get(mFromArray[3]);
		Object other     = person.get(mFromArray[4]);
		
		viewHolder.ID.setText(id.toString());
		viewHolder.kName.setText(kName.toString());
		viewHolder.sAddress.setText(sAddress.toString());
		viewHolder.rAddress.setText(rAddress.toString());
		viewHolder.other.setText(other.toString());
		return convertView;
	}

	/**
	 * 缓存列表项中的组件
	 */
	class ViewHolder
	{
		TextView ID;
		TextView kName;
		TextView sAddress;
		TextView rAddress;
		TextView other;
	}
}
