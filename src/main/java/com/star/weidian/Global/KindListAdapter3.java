/*
 * Fills the sixth column of each row after the parent adapter has filled the first five. It reads
 * the value from the row's map by from[5] and writes its text into the view with id to[5].
 */
package com.star.weidian.Global;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * listview列表样式：每行显示六个值（编号、名称、地址、其他和数量栏），
 * from和to数组按下标一一对应，至少各有六项。
 * 前五项由KindListAdapter2填写，这里只加第六项（数量栏）。
 */
public class KindListAdapter3 extends KindListAdapter2
{
	private String mFromArray[];//要绑定的数据
	private int    mTo[];//列表项布局文件中组件ID

	public KindListAdapter3(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		mFromArray = from;
		mTo        = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		if(null == row) return null;

		// For example, with from[5] "Count" and a row map holding Count=3, the sixth TextView
		// shows "3".
		Object count = ((Map<String, ?>)getItem(position)).get(mFromArray[5]);
		((TextView)row.findViewById(mTo[5])).setText(count.toString());
		return row;
	}
}
