/*
 * Store list adapter with a seventh key for an extra text field. Rows show a picture and five
 * texts. getView reuses the ViewHolder from the view tag, builds a one-level picture folder from
 * key 6 and requests the picture from AsyncImageLoader, showing a logo until a picture is set. The
 * callback finds the ImageView by tag in listView before drawing on it. setData can replace the
 * list, but the ListView only refreshes once the caller notifies it.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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

public class StoreListAdapter2 extends BaseAdapter {
    private Context mContext;
    /**
     * All seven keys must map to non-null values, as getView converts each one to a string.
     */
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    /**
     * Key positions: 0 picture name, 1 ID, 2 store name, 3 and 4 the addresses, 5 Other, 6 picture
     * folder. This order differs from the six-key store adapter, where the picture name is at 1
     * and the ID at 0.
     */
    private String[] mFromArray;
    private int[] mTo;

    /**
     * Searched by tag in the image callback to locate the row a finished load belongs to.
     */
    private ListView listView;// 视图
    private LayoutInflater mInflater;// 动态布局映射

    // 异步读图
    private AsyncImageLoader asyncImageLoader;
    Handler handler;
    Thread thread;

    public StoreListAdapter2(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to, ListView lView) {
        mContext = context;
        mDataMap = data;// 将data数据导入
        mResource = resource;// 导入布局文件
        mFromArray = from;// 获取属性数据
        mTo = to;// 获取属性id数据
        listView = lView;
        // 创建视图
        asyncImageLoader = new AsyncImageLoader();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        // The list is read on every call, so it must not be null; an empty one means no rows.
        return mDataMap.size();
    }

    public Object getItem(int position) {
        return mDataMap.get(position);
    }

    /**
     * Swaps the list reference only; call notifyDataSetChanged afterwards so the ListView redraws.
     */
    public void setData(List<Map<String, Object>> list) {
        mDataMap = list;
    }

    public long getItemId(int position) {
        // Ids equal positions, so they move with the data when the list is replaced.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is the one passed in, but its view ids are fixed, so it must define
            // PictureIV, IDTV, NameTV, SAddressTV, RAddressTV and OtherTV.
            v = mInflater.inflate(mResource, parent, false);
            holder.imageView = (ImageView) v.findViewById(R.id.PictureIV);
            holder.ID = (TextView) v.findViewById(R.id.IDTV);
            holder.sName = (TextView) v.findViewById(R.id.NameTV);
            holder.sAddress = (TextView) v.findViewById(R.id.SAddressTV);
            holder.rAddress = (TextView) v.findViewById(R.id.RAddressTV);
            holder.Other = (TextView) v.findViewById(R.id.OtherTV);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();// 重新导入
        }

        Map<String, Object> map = (Map<String, Object>) mDataMap.get(position);
        // A null map makes getView return null for this position.
        if (null == map)
            return null;

        // 获取数据
        Object date0 = map.get(mFromArray[0]);
        Object date1 = map.get(mFromArray[1]);
        Object date2 = map.get(mFromArray[2]);
        Object date3 = map.get(mFromArray[3]);
        Object date4 = map.get(mFromArray[4]);
        Object date5 = map.get(mFromArray[5]);
        Object date6 = map.get(mFromArray[6]);

        // For folder value G the local folder is LocalStorePicture followed by G/. The server path
        // is GetPicture/ plus ServerStorePicture, G, a backslash, the picture name and .jpg.
        String storeFile = AppConfig.LocalStorePicture + date6.toString()
                + "/";
        String pictureName = date0.toString();
        // Retagging here, before the load, lets the callback's tag search reach this row under its
        // current picture name even after recycling.
        holder.imageView.setTag(pictureName);
        String path = "GetPicture/" + AppConfig.ServerStorePicture
                + date6.toString() + "\\" + pictureName + ".jpg";
        Drawable cachedImage = asyncImageLoader.loadDrawable(storeFile,
                pictureName, path, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable,
                                              String idcard) {
                        ImageView imageViewByTag = (ImageView) listView
                                .findViewWithTag(idcard);
                        // Does nothing when no view carries the tag or the drawable is null.
                        if (imageViewByTag != null && imageDrawable != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
        // A null result shows the logo, so a recycled row does not keep the old row's picture
        // while the new one loads.
        if (cachedImage == null) {
            // 图片重置
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        } else {
            // 图片重置
            holder.imageView.setImageDrawable(cachedImage);
        }

        // 设置数据数据
        holder.ID.setText(date1.toString());
        // Texts come from keys 1 to 5 in order; each must be non-null.
        holder.sName.setText(date2.toString());
        holder.sAddress.setText(date3.toString());
        holder.rAddress.setText(date4.toString());
        holder.Other.setText(date5.toString());

        return v;
    }

    /**
     * 定义ViewHolder
     */
    class ViewHolder {
        ImageView imageView;
        TextView ID;
        TextView sName;
        TextView sAddress;
        TextView rAddress;
        TextView Other;
    }
}
