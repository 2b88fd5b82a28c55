/*
 * Binds a list of string-keyed maps to rows of a ListView, each row showing a picture, a name, two
 * addresses and an extra text. The from array gives the map keys by position, and getView reads
 * eight of them in a fixed order. Row views are reused through a ViewHolder kept in each view's
 * tag. Pictures come from AsyncImageLoader: a drawable it returns at once is shown directly,
 * otherwise a logo shows until the loader's callback finds the row's ImageView in the ListView by
 * its tag and sets the image.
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

public class WaresPostAdapter extends BaseAdapter {

    private Context mContext;
    private int mResource;
    private LayoutInflater mInflater;
    /**
     * Row data; getCount, getItem and getView all index this list by position, so the adapter
     * shows the list as it stands whenever the ListView asks.
     */
    private List<? extends Map<String, ?>> mDataMap;
    /**
     * Map keys read by position in getView: 1 names the picture, 2 fills the name, 3 and 4 the two
     * addresses, 5 the other text, 6 and 7 choose the picture folders. The array needs at least
     * eight entries.
     */
    private String[] mFromArray;
    private int[] mTo;
    private AsyncImageLoader asyncImageLoader;
    private ListView listView;

    public WaresPostAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, ListView listView) {
        mDataMap = data;
        mContext = context;
        mResource = resource;
        mFromArray = from;
        mTo = to;
        this.listView=listView; //必须的实参，回调接口的回调方法要手动更改listView
        asyncImageLoader = new AsyncImageLoader();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //将資源文件的layout导入
    }

    @Override
    public int getCount() {
        return mDataMap.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated once and
        // its child views are cached in a ViewHolder stored as the tag. A reused row gets them
        // back from the tag without calling findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.global_wares_post_items, null);
            holder.imageView = (ImageView) view.findViewById(R.id.PictureIV);
            holder.wName = (TextView) view.findViewById(R.id.NameTV);
            holder.SAddress = (TextView) view.findViewById(R.id.SAddressTV);
            holder.RAddress = (TextView) view.findViewById(R.id.RAddressTV);
            holder.Other=(TextView) view.findViewById(R.id.OtherTV);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, ?> dataSet = mDataMap.get(position);
        if (dataSet == null) {
            return null;
        }
        Object WaresID = dataSet.get(mFromArray[0]);
        Object PictureName = dataSet.get(mFromArray[1]);
        Object wName = dataSet.get(mFromArray[2]);
        Object SAddress = dataSet.get(mFromArray[3]);
        Object RAddress = dataSet.get(mFromArray[4]);
        Object Other = dataSet.get(mFromArray[5]);
        Object TypeName = dataSet.get(mFromArray[6]);
        Object SubTypeName = dataSet.get(mFromArray[7]);
        // The type and subtype choose the picture folders. For example, type A, subtype B and
        // picture p give the local folder LocalWaresPicture + "A/B/" and the server path
        // "GetPicture/" + ServerWaresPicture + "A\B\p.jpg", where the server part is joined with
        // backslashes.
        String TypeName1=TypeName.toString();
        String SubTypeName1=SubTypeName.toString();
        String LocalPicturePath = AppConfig.LocalWaresPicture+TypeName1+"/"+SubTypeName1+"/";
        String PicName=PictureName.toString();
        // Tagging the ImageView with the picture name is what lets the callback find it later. A
        // reused row is retagged here, so a late image for its old item no longer matches this
        // view.
        holder.imageView.setTag(PicName);
        String ServerPicturePath = "GetPicture/"+AppConfig.ServerWaresPicture+TypeName1+"\\"+SubTypeName1+"\\"+PicName+".jpg";
        Drawable cacheImage = asyncImageLoader.loadDrawable(LocalPicturePath,PicName,ServerPicturePath,
                new AsyncImageLoader.ImageCallback() {
                    // 图片异步加载完成后，按标签找到对应的ImageView并设置图片
                    public void imageCallback(Drawable imageDrawable, String imageUrl) {
                        ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                        if (imageViewByTag != null && imageDrawable!=null) {imageViewByTag.setImageDrawable(imageDrawable);}
                    }
         });

        // A null result means no drawable is ready now, so the logo shows until the callback
        // replaces it.
        if (cacheImage == null) {
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        } else {
            holder.imageView.setImageDrawable(cacheImage);
        }

        holder.wName.setText(wName.toString());
        holder.SAddress.setText(SAddress.toString());
        holder.RAddress.setText(RAddress.toString());
        holder.Other.setText(Other.toString());
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView wName;
        TextView SAddress;
        TextView RAddress;
        TextView Other;
    }
}
