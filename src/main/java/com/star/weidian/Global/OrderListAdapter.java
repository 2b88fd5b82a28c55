/*
 * Binds a list of order maps to rows of a ListView, reusing row views through a ViewHolder cached
 * in each row's tag. For each row it copies six values (order number, picture name, goods name,
 * quantity, amount, time) into the views named by mTo. It asks AsyncImageLoader for the goods
 * picture, building a local cache path and a server path from two folder keys. A picture that
 * arrives later is placed by scanning the rows now on screen in the ListView passed in, matching
 * each ImageView's tag against the name the loader reports.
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

public class OrderListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mData;
    private int mResource;
    private LayoutInflater mInflater;
    /**
     * Keys into each row map, in a fixed order: 0 order number, 1 picture file name, 2 goods name,
     * 3 quantity, 4 amount, 5 time, 6 and 7 the two folder levels of the picture. getView reads
     * all eight, so the array needs at least eight entries.
     */
    private String[] mFrom;
    /**
     * View ids matched by position to the first six keys of mFrom: order number, picture, goods
     * name, quantity, amount, time.
     */
    private int[] mTo;
    /**
     * Kept so the image callback can search the rows currently attached to the list. A row that
     * has scrolled off is not found and is not updated.
     */
    private ListView listView;
    //懒加载图像
    private AsyncImageLoader asyncImageLoader;

    public OrderListAdapter(Context context, List<Map<String, Object>> data,
                            int resource, String[] from, int[] to,ListView listView) {
        mContext = context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        this.listView = listView;
        //懒加载图像
        asyncImageLoader = new AsyncImageLoader();
        //关联布局文件
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * getView fills one row from the map at this position. Every key it reads must be present with
     * a non-null value, because toString is called on each of them.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // A row is inflated only when there is no recycled view. Otherwise the holder saved in the
        // tag is reused, which relies on every row from this adapter carrying a ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            //关联布局文件
            view = mInflater.inflate(mResource, parent, false);
            //单号
            holder.OrderID = (TextView) view.findViewById(mTo[0]);
            //图像
            holder.imageView = (ImageView) view.findViewById(mTo[1]);
            //商品名称
            holder.WaresName = (TextView) view.findViewById(mTo[2]);
            //份数
            holder.Quantity = (TextView) view.findViewById(mTo[3]);
            //金额
            holder.Total = (TextView) view.findViewById(mTo[4]);
            //日期时间
            holder.RegisterTime = (TextView) view.findViewById(mTo[5]);

            //缓存供调用
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Map<String, Object> data = mData.get(position);
        // A null map at this position yields a null view instead of a filled row.
        if (data == null) {
            return null;
        }
        //1单号
        Object value1 = data.get(mFrom[0]);
        //2图像文件名
        Object value2 = data.get(mFrom[1]);
        //3商品名称
        Object value3 = data.get(mFrom[2]);
        //4份数
        Object value4 = data.get(mFrom[3]);
        //5金额
        Object value5 = data.get(mFrom[4]);
        //6日期时间
        Object value6 = data.get(mFrom[5]);

        ViewHolder tagHolder = holder;
        //懒加载图像，图片所在的两级目录
        Object value7 = data.get(mFrom[6]);
        Object value8 = data.get(mFrom[7]);

        // Example: with folder keys "A" and "B", the local path is LocalWaresPicture + "A/B/". The
        // server path on the next lines uses backslashes instead, giving "GetPicture/" +
        // ServerWaresPicture + "A\B\" + name + ".jpg".
        String localpath = AppConfig.LocalWaresPicture + value7.toString() + "/" + value8.toString() + "/";
        String filename = value2.toString();

        // The tag records which picture this row wants now. A recycled row gets the new name, so a
        // late load for its old picture no longer matches and the callback leaves it alone.
        holder.imageView.setTag(filename);
        String remotepath = "GetPicture/" + AppConfig.ServerWaresPicture + value7.toString() + "\\" + value8.toString() + "\\" + filename + ".jpg";
        // A cached Drawable is returned at once if the loader has one. Otherwise the callback may
        // run later with the loaded image.
        Drawable cacheImage = asyncImageLoader.loadDrawable(localpath, filename, remotepath, new AsyncImageLoader.ImageCallback() {
            //图像异步加载完成时回调
            public void imageCallback(Drawable imageDrawable, String imageUrl) {
                // The null check sits in the loop condition, so the scan is skipped entirely when
                // loading produced no image.
                for (int i = 0; imageDrawable != null && i < listView.getChildCount(); i++) {
                    Object rowTag = listView.getChildAt(i).getTag();
                    if (rowTag instanceof ViewHolder) {
                        ImageView imageViewByTag = ((ViewHolder) rowTag).imageView;
                        if (imageViewByTag != null && imageViewByTag.getTag() != null && imageViewByTag.getTag().equals(imageUrl)) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                }
            }
        });
        // Until the picture is available the row shows the default logo, which also replaces a
        // picture left over from a recycled row.
        if (cacheImage == null) {
            tagHolder.imageView.setImageResource(R.drawable.weidianlogo);
        } else {
            tagHolder.imageView.setImageDrawable(cacheImage);
        }

        //设置显示内容
        holder.OrderID.setText(value1.toString());
        holder.WaresName.setText(value3.toString());
        holder.Quantity.setText(value4.toString());
        holder.Total.setText(value5.toString());
        holder.RegisterTime.setText(value6.toString());

        return view;
    }

    /**
     * Holds a row's child views so findViewById runs only once per inflated row rather than on
     * every getView call.
     */
    class ViewHolder {
        TextView OrderID;
        ImageView imageView;
        TextView WaresName;
        TextView Quantity;
        TextView Total;
        TextView RegisterTime;
    }

}
