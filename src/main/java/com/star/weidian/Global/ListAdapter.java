/*
 * Accepts an untyped list and casts it once to a list of maps, so callers holding a List<Object>
 * can pass it straight to SpinnerAdapter.
 */
package com.star.weidian.Global;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：每行显示两个值（编号和名称），用法同SimpleAdapter。
 * 与SpinnerAdapter是同一个适配器，列表界面以ListAdapter的名字使用它。
 * 有的列表把数据放在List<Object>中，所以data的每一项必须是Map<String, ?>。
 */
public class ListAdapter extends SpinnerAdapter {

	@SuppressWarnings("unchecked")
	public ListAdapter(Context context, List<?> data,
					   int resource, String[] from, int[] to) {
		super(context, (List<? extends Map<String, ?>>) data, resource, from, to);
	}
}
