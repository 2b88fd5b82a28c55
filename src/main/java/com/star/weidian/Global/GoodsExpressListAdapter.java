/*
 * Shows one row per map in a ListView, with five text values and a picture per row, the picture
 * fetched through AsyncImageLoader. mFrom holds eight keys: indexes 0 to 5 line up with the six
 * view ids in mTo, where mTo[1] is an ImageView, and indexes 6 and 7 give the two path parts used
 * to find the picture. getView reuses recycled rows through a ViewHolder tag, builds a local
 * folder and a download path from those two parts, and shows either the drawable the loader
 * returns at once or a placeholder. A later callback then sets the picture on any visible row
 * whose ImageView is tagged with the matching name.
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

public class GoodsExpressListAdapter extends BaseAdapter
{
	private  Context                    mContext;//运行上下文
	private  List<Map<String, Object>>  mData;//绑定的数据
	private  int                        mResource;//列表项的布局文件ID
	private  String[]                   mFrom;//要绑定的数据
	private  int[]                      mTo;//列表项布局文件中组件ID
	/**
	 * The callback walks this ListView's visible children, so it must be the list this adapter is
	 * set on.
	 */
	private  ListView                   listView;//获取调用控件的对象
	/**
	 * One loader per adapter, shared by all rows.
	 */
	private  AsyncImageLoader           asyncImageLoader;//异步进程加载图像
	private  LayoutInflater             mInflater;//动态布局映射
	 
	/**
	 * 构造方法，完成对象初始化
	 * @param 包含所有列表项的上下文对对象
	 * @param 所有需要绑定的对象数据
	 * @param 列表项的布局文件ID
	 * @param 每个列表项中需要绑定的数据
	 * @param 对应的组件ID
	 * @param 绑定数据的控件
	 */
	public GoodsExpressListAdapter(Context context, List<Map<String, Object>> data,int resource, 
										 String[] from, int[] to, ListView listView)
	{
		mContext         = context;
		mData            = data;
		mResource        = resource;
		mFrom            = from;
		mTo              = to;
		this.listView    = listView;
		asyncImageLoader = new AsyncImageLoader();
		mInflater        = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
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
		
		// Views are looked up only for a newly inflated row; reused rows get their cached holder
		// back from the tag.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mResource, parent, false);			
			viewHolder.GoodsExpressID= (TextView)convertView.findViewById(mTo[0]);
			viewHolder.imageView     = (ImageView)convertView.findViewById(mTo[1]);
			viewHolder.WaresName     = (TextView) convertView.findViewById(mTo[2]);
			viewHolder.Quantity      = (TextView) convertView.findViewById(mTo[3]);
			viewHolder.Total         = (TextView) convertView.findViewById(mTo[4]);
			viewHolder.RegisterTime  = (TextView) convertView.findViewById(mTo[5]);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
				
		Map<String, Object>    goods = mData.get(position);
		if(null == goods) return null;
		
		Object GoodsExpressID = goods.get(mFrom[0]);
		Object Picture        = goods.get(mFrom[1]);
		Object WaresName      = goods.get(mFrom[2]);
		Object Quantity       = goods.get(mFrom[3]);
		Object Total          = goods.get(mFrom[4]);
		Object RegisterTime   = goods.get(mFrom[5]);
		// Kind and SubKind have no view of their own; they only build the picture paths below.
		Object Kind           = goods.get(mFrom[6]);
		Object SubKind        = goods.get(mFrom[7]);			
		
		// For Kind "A", SubKind "B" and picture "p1", dirName is AppConfig.LocalWaresPicture +
		// "A/B/" and the path below is "GetPicture/" + AppConfig.ServerWaresPicture +
		// "A\B\p1.jpg", the local one split with "/" and the server one with a backslash.
		String dirName     = AppConfig.LocalWaresPicture + Kind.toString() + "/" + SubKind.toString() + "/";		
		String fileName    = Picture.toString();
		// The tag must be set before loading starts: a recycled row is retagged with its new
		// picture name, so a result arriving later for its old item no longer matches it.
		viewHolder.imageView.setTag(fileName);
		
		String downloadURL = "GetPicture/" + AppConfig.ServerWaresPicture + Kind.toString() 
							+ "\\" + SubKind.toString() + "\\" + fileName + ".jpg";		
		Drawable cachedImage = asyncImageLoader.loadDrawable(dirName, 
				                                             fileName, 
				                                             downloadURL,
				                                             new AsyncImageLoader.ImageCallback()
																{
																	public void imageCallback(Drawable imageDrawable, String imageUrl)
																	{
																		// The loop runs only when a drawable arrived, and
																		// sets it on every visible row whose ImageView tag
																		// equals the string passed back, so that string must
																		// equal fileName for any row to update.
																		for (int i = 0; imageDrawable != null && i < listView.getChildCount(); i++) {
																			Object rowTag = listView.getChildAt(i).getTag();
																			if (rowTag instanceof ViewHolder && imageUrl.equals(((ViewHolder) rowTag).imageView.getTag()))
																				((ViewHolder) rowTag).imageView.setImageDrawable(imageDrawable);
																		}
																	}
																});
		
		// A null result means no drawable was ready yet, so the placeholder is shown until the
		// callback replaces it.
		if (cachedImage == null)
			viewHolder.imageView.setImageResource(R.drawable.weidianlogo);
		else
			viewHolder.imageView.setImageDrawable(cachedImage);			
		
		// These values must all be present and non-null, since toString is called on each of them.
		viewHolder.GoodsExpressID.setText(GoodsExpressID.toString());
		viewHolder.WaresName.setText(WaresName.toString());
		viewHolder.Quantity.setText(Quantity.toString());
		viewHolder.Total.setText(Total.toString());
		viewHolder.RegisterTime.setText(RegisterTime.toString());
		return convertView;
	}

	/**
	 * 缓存列表项中的组件
	 */
	class ViewHolder
	{
		TextView GoodsExpressID;
		ImageView imageView;
		TextView WaresName;
		TextView Quantity;
		TextView Total;
		TextView RegisterTime;
	}
}
