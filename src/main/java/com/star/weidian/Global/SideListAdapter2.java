/*
 * Adapter for the side list that uses eleven values per row: a picture and seven text fields,
 * including a sender and a receiver address. It follows the same flow as the nine-key side list
 * adapter. getView reuses the ViewHolder kept in the view tag, builds a local folder and a server
 * path from three folder keys, and requests the picture from AsyncImageLoader. The callback finds
 * the ImageView by tag in listView and sets the picture on it.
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

public class SideListAdapter2 extends BaseAdapter {
    private Context mContext;
    /**
     * Every map must hold non-null values under all eleven keys, since getView turns each one into
     * a string.
     */
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    /**
     * Key positions: 0 picture name; 1 to 7 ID, Name, PUnit, PPrice, SAddress, RAddress and Other;
     * 8 to 10 the three folder levels. An array shorter than eleven entries throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String[] mFromArray;
    private int[] mTo;

    /**
     * Used only as the place where the image callback looks up the ImageView by tag.
     */
    private ListView listView;// 视图
    private LayoutInflater mInflater;// 动态布局映射

    // 异步读图
    private AsyncImageLoader asyncImageLoader;
    Handler handler;
    Thread thread;

    public SideListAdapter2(Context context, List<? extends Map<String, ?>> data,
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
        // Reads the current list on every call, so the list must not be null; an empty list yields
        // no rows.
        return mDataMap.size();
    }

    public Object getItem(int position) {
        return mDataMap.get(position);
    }

    /**
     * Replaces the backing list without telling the ListView; notifyDataSetChanged has to follow
     * for the change to appear.
     */
    public void setData(List<Map<String, Object>> list) {
        mDataMap = list;
    }

    public long getItemId(int position) {
        // Ids are plain positions and shift whenever the list is replaced or reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        final ViewHolder holder;
        // Only a new row pays for inflation and the eight findViewById calls; later calls take the
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is fixed to global_side_list_items2, so it must define PictureIV, IDTV,
            // NameTV, PUnitTV, PPriceTV, SAddressTV, RAddressTV and OtherTV.
            v = mInflater.inflate(R.layout.global_side_list_items2, null);
            holder.imageView = (ImageView) v.findViewById(R.id.PictureIV);
            holder.ID = (TextView) v.findViewById(R.id.IDTV);
            holder.Name = (TextView) v.findViewById(R.id.NameTV);
            holder.PUnit = (TextView) v.findViewById(R.id.PUnitTV);
            holder.PPrice = (TextView) v.findViewById(R.id.PPriceTV);
            holder.SAddress = (TextView) v.findViewById(R.id.SAddressTV);
            holder.RAddress = (TextView) v.findViewById(R.id.RAddressTV);
            holder.Other = (TextView) v.findViewById(R.id.OtherTV);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();// 重新导入
        }

        Map<String, Object> map = (Map<String, Object>) mDataMap.get(position);
        // A null map gives a null view for this position.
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
        Object date7 = map.get(mFromArray[7]);
        Object date8 = map.get(mFromArray[8]);
        Object date9 = map.get(mFromArray[9]);
        Object date10 = map.get(mFromArray[10]);

        // The folders come from keys 8 to 10 here, not 6 to 8, because two address fields sit
        // before them.
        String Big = date8.toString();
        String Med = date9.toString();
        String Sma = date10.toString();
        // For folder values X, Y and Z the local folder is LocalSidePicture followed by X/Y/Z/.
        // The server path uses the same three parts joined by backslashes, then the picture name
        // and .jpg.
        String storeFile = AppConfig.LocalSidePicture + Big + "/" + Med + "/"
                + Sma + "/";
        String pictureName = date0.toString();
        // The new tag has to be in place before loadDrawable, so that a recycled row is matched
        // under its current picture name when the callback searches by tag.
        holder.imageView.setTag(pictureName);
        String path = "GetPicture/" + AppConfig.ServerSidePicture + Big + "\\"
                + Med + "\\" + Sma + "\\" + pictureName + ".jpg";
        Drawable cachedImage = asyncImageLoader.loadDrawable(storeFile,
                pictureName, path, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable imageDrawable,
                                              String idcard) {
                        ImageView imageViewByTag = (ImageView) listView
                                .findViewWithTag(idcard);
                        // Skips quietly when no view has the tag or the drawable is null.
                        if (imageViewByTag != null && imageDrawable != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
        // Without a cached picture the logo is shown, so a reused row never shows the previous
        // row's image while the load runs.
        if (cachedImage == null) {
            // 图片重置
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        } else {
            // 图片重置
            holder.imageView.setImageDrawable(cachedImage);
        }

        // 设置数据数据
        holder.ID.setText(date1.toString());
        // Text fields are filled from keys 1 to 7 in order; each value must be non-null.
        holder.Name.setText(date2.toString());
        holder.PUnit.setText(date3.toString());
        holder.PPrice.setText(date4.toString());
        holder.SAddress.setText(date5.toString());
        holder.RAddress.setText(date6.toString());
        holder.Other.setText(date7.toString());

        return v;
    }

    /**
     * 定义ViewHolder
     */
    class ViewHolder {
        ImageView imageView;
        TextView ID;
        TextView Name;
        TextView PUnit;
        TextView PPrice;
        TextView SAddress;
        TextView RAddress;
        TextView Other;
    }
}
