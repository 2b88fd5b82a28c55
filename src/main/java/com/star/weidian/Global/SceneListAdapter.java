/*
 * Adapts a list of maps to list rows that show a picture and five text fields. Each picture is
 * loaded through AsyncImageLoader using a local folder and a remote path built from the row's kind
 * and sub-kind. A drawable the loader returns straight away is shown at once; otherwise a logo is
 * shown, and the loader's callback later finds the row's ImageView in the list by its tag. setData
 * swaps the backing list.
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

public class SceneListAdapter extends BaseAdapter {
    private Context mContext;
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;
    Handler handler;
    Thread thread;
    private AsyncImageLoader asyncImageLoader; // 异步加载图片类
    private ListView listView;
    private LayoutInflater mInflater;

    /**
     * The ListView is kept so the image callbacks can search its current rows by tag.
     */
    public SceneListAdapter(Context context,
                            List<? extends Map<String, ?>> values, int layout,
                            String[] from, int[] to,ListView listView) {

        mContext = context;
        mDataMap = values;
        mResource = layout;
        mFromArray = from;
        mTo = to;
        this.listView=listView;
        asyncImageLoader=new AsyncImageLoader();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mDataMap.size();
    }

    public Object getItem(int position) {
        return mDataMap.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView ID;
        TextView sName;
        TextView sAddress;
        TextView rAddress;
        TextView Other;
        ImageView imageView;
    }

    /**
     * Only replaces the reference; the list redraws with the new data only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<Map<String, Object>> mData){
        this.mDataMap = mData;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // This uses a fixed row layout and fixed view ids rather than the layout and to values
            // passed to the constructor.
            v = mInflater.inflate(R.layout.global_scene_list_items, null);

            viewHolder.imageView = (ImageView) v.findViewById(R.id.PictureIV);
            viewHolder.ID = (TextView) v.findViewById(R.id.IDTV);
            viewHolder.sName = (TextView) v.findViewById(R.id.NameTV);
            viewHolder.sAddress = (TextView) v.findViewById(R.id.SAddressTV);
            viewHolder.rAddress = (TextView) v.findViewById(R.id.RAddressTV);
            viewHolder.Other = (TextView) v.findViewById(R.id.OtherTV);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        Map<String, ?> dataMap = mDataMap.get(position);
        if (dataMap == null) {
            return null;
        }

        // from needs at least eight keys, in this order: picture name, id, name, two addresses,
        // other, kind and sub-kind. Every value they map to must be non-null, since toString is
        // called on it.
        Object Picture = dataMap.get(mFromArray[0]);
        Object ID = dataMap.get(mFromArray[1]);
        Object Name = dataMap.get(mFromArray[2]);
        Object sAddress = dataMap.get(mFromArray[3]);
        Object rAddress = dataMap.get(mFromArray[4]);
        Object Other = dataMap.get(mFromArray[5]);
        Object Kind = dataMap.get(mFromArray[6]);
        Object SubKind = dataMap.get(mFromArray[7]);
        String myKind = Kind.toString();
        String mySubKind = SubKind.toString();
        // For example, kind "K", sub-kind "S" and picture "p" give the local folder
        // LocalScenePicture+"K/S/" and the remote path
        // "GetPicture/"+ServerScenePicture+"K\S\p.jpg". Note that the remote path uses
        // backslashes.
        String strPath = AppConfig.LocalScenePicture +myKind+"/"+mySubKind+"/";
        String strFile = Picture.toString();
        // The ImageView is tagged with the file name so the callback can find the view still
        // showing this picture. If the row has since been recycled for another file, its tag has
        // changed and the late image is not applied to it.
        viewHolder.imageView.setTag(strFile);
        String remotePath="GetPicture/"+AppConfig.ServerScenePicture+myKind+"\\"+mySubKind+"\\"+strFile+".jpg";
        //获取缓存的Drawable，为null时先显示默认图，加载完成后由回调更新
        Drawable cacheImage = asyncImageLoader.loadDrawable(strPath, strFile, remotePath,
                new AsyncImageLoader.ImageCallback() {
                    // 获取图片成功后的回调
                    @Override
                    public void imageCallback(Drawable imageDrawable, String TAG) {
                        // The lookup happens when the load finishes and only among the list's
                        // current children, so a row scrolled away or retagged is not found.
                        ImageView imageView = (ImageView) listView.findViewWithTag(TAG);
                        if (imageView != null&&imageDrawable != null) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                });

        if (cacheImage == null){
            viewHolder.imageView.setImageResource(R.drawable.weidianlogo);
        }
        else{
            viewHolder.imageView.setImageDrawable(cacheImage);
        }
        // Text is set on every call, including for recycled rows, so stale values from an earlier
        // position are overwritten.
        viewHolder.ID.setText(ID.toString());
        viewHolder.sName.setText(Name.toString());
        viewHolder.sAddress.setText(sAddress.toString());
        viewHolder.rAddress.setText(rAddress.toString());
        viewHolder.Other.setText(Other.toString());
        return v;
    }

}
