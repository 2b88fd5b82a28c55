/*
 * Shows two text values from each map in a list, one ListView row per map, and can return a row's
 * first value as a string. getView always inflates the global_kind_list_items layout and looks up
 * the IDTV and NameTV views, caching them in a ViewHolder tag. Only the first two keys of
 * mFromArray are read: the first fills IDTV and the second NameTV.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.weidian.R;

import java.util.List;
import java.util.Map;

/**
 * listview列表样式   
 *
 */
public class KindListAdapter extends BaseAdapter
{
	private Context mContext;//运行上下文
	/**
	 * The caller's list is used directly, so GetID and getView see later edits to it.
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
	public KindListAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			// With a null root the layout_* attributes on the row's root element are not applied
			// when it is inflated.
			convertView = mInflater.inflate(R.layout.global_kind_list_items, null);			
			viewHolder.ID  = (TextView)convertView.findViewById(R.id.IDTV);
			viewHolder.Name= (TextView)convertView.findViewById(R.id.NameTV);		
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}		
		
		Map<String, ?> person = mDataMap.get(position);
		if(null == person) return null;

		// Both keys must map to non-null values, since toString is called on each.
		Object id    = person.get(mFromArray[0]);
		Object name  = person.get(mFromArray[1]);		
		viewHolder.ID.setText(id.toString());
		viewHolder.Name.setText(name.toString());
		return convertView;
	}

	/**
	 * 缓存列表项中的组件
	 */
	class ViewHolder
	{
		TextView ID;
		TextView Name;
	}

	/**
	 * Reads the value under the first key for the given position, e.g. a map holding 42 under
	 * mFromArray[0] yields "42"; an out-of-range position throws from List.get, and a missing
	 * value throws on toString.
	 */
	public String GetID(int position)
	{
		return mDataMap.get(position).get(mFromArray[0]).toString();		
	}
}
