/*
 * Shows a list of maps in a ListView, four text values per row. The keys in mFromArray and the
 * view ids in mTo are paired by index from 0 to 3. getView inflates a row only when none is
 * offered for reuse, caches its four TextViews in a ViewHolder kept as the row's tag, and fills
 * them from the map at that position.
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
public class InfoListAdapter extends BaseAdapter
{
	private Context mContext;//运行上下文
	/**
	 * The adapter reads the caller's own list, so its size and contents are taken at each call.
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
	public InfoListAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to)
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
		// Ids equal positions, so they move with the list rather than with an item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		
		// Only a newly inflated row needs its four views looked up; both arrays need at least four
		// entries.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mResource, parent, false);			
			viewHolder.ID    = (TextView)convertView.findViewById(mTo[0]);
			viewHolder.Info  = (TextView)convertView.findViewById(mTo[1]);
			viewHolder.Author= (TextView)convertView.findViewById(mTo[2]);
			viewHolder.Time  = (TextView)convertView.findViewById(mTo[3]);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
			
		Map<String, ?>   person = mDataMap.get(position);
		if(null == person) return null;

		// All four keys must map to non-null values, since each is converted with toString below.
		Object id    = person.get(mFromArray[0]);
		Object info  = person.get(mFromArray[1]);
		Object author= person.get(mFromArray[2]);
		Object time  = person.get(mFromArray[3]);
		
		viewHolder.ID.setText(id.toString());
		viewHolder.Info.setText(info.toString());
		viewHolder.Author.setText(author.toString());
		viewHolder.Time.setText(time.toString());
		return convertView;
	}

	/**
	 * 缓存列表项中的组件
	 */
	class ViewHolder
	{
		TextView ID;
		TextView Info;
		TextView Author;
		TextView Time;
	}
}
