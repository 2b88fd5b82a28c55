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
 * listview列表样式：每行显示六个值（编号、名称、地址、其他和数量栏），
 * from和to数组按下标一一对应，至少各有六项。
 */
public class KindListAdapter3 extends BaseAdapter
{
	private Context mContext;//运行上下文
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
	public KindListAdapter3(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to)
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
			convertView = mInflater.inflate(mResource, parent, false);
			viewHolder.ID        = (TextView)convertView.findViewById(mTo[0]);
			viewHolder.kName     = (TextView)convertView.findViewById(mTo[1]);
			viewHolder.sAddress  = (TextView)convertView.findViewById(mTo[2]);
			viewHolder.rAddress  = (TextView)convertView.findViewById(mTo[3]);
			viewHolder.other     = (TextView)convertView.findViewById(mTo[4]);
			viewHolder.count     = (TextView)convertView.findViewById(mTo[5]);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Map<String, ?>   kind = mDataMap.get(position);
		if(null == kind) return null;

		Object id        = kind.get(mFromArray[0]);
		Object kName     = kind.get(mFromArray[1]);
		Object sAddress  = kind.get(mFromArray[2]);
		Object rAddress  = kind.get(mFromArray[3]);
		Object other     = kind.get(mFromArray[4]);
		Object count     = kind.get(mFromArray[5]);

		viewHolder.ID.setText(id.toString());
		viewHolder.kName.setText(kName.toString());
		viewHolder.sAddress.setText(sAddress.toString());
		viewHolder.rAddress.setText(rAddress.toString());
		viewHolder.other.setText(other.toString());
		viewHolder.count.setText(count.toString());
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
		TextView count;
	}
}
