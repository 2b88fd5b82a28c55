/*
 * Binds each shopping-cart row in a ListView from a map read through the ten keys in from. Values
 * go into the views named by the first eight ids in to, and a delete button is found by a fixed
 * id. getView caches view lookups in a ViewHolder kept as the row's tag, shows a ready picture or
 * a placeholder while AsyncImageLoader fetches the image, and wires the delete button. Deleting
 * calls back into the hosting MyShopcart through the context, then drops the row from the list and
 * refreshes it.
 */
package com.star.weidian.ShopperCenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class MyShopcartAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list passed in is kept by reference, so removals made on delete change the caller's list
     * as well.
     */
    private List<Map<String,Object>> mData;
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    private LayoutInflater mInflater;

    private AsyncImageLoader asyncImageLoader;
    private ListView listView;

    /**
     * from must hold at least ten keys and to at least eight view ids, in the order getView reads
     * them; context must be a MyShopcart, because the delete handler casts it.
     */
    public MyShopcartAdapter(Context context, List<Map<String, Object>> data, int resource,
                             String[] from, int[] to,ListView lv) {

        mContext=context;
        mData=data;
        mResource=resource;
        mFrom=from;
        mTo=to;

        listView=lv;
        asyncImageLoader = new AsyncImageLoader();
        mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }


    /**
     * Row position doubles as the id, so ids of later rows shift down by one when a row is
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated; recycled
     * rows get it back through getTag.
     */
    class ViewHolder {
        TextView NO;
        ImageView imageView;
        TextView WaresID;
        TextView WaresName;
        TextView Unit;
        TextView Price;
        TextView Quantity;
        TextView Total;
        Button delBtn;
    }


    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        if (convertView == null){
            final ViewHolder holder=new ViewHolder();
            convertView=mInflater.inflate(mResource,parent,false);
            holder.NO=(TextView)convertView.findViewById(mTo[0]);
            holder.imageView=(ImageView) convertView.findViewById(mTo[1]);
            holder.WaresID=(TextView)convertView.findViewById(mTo[2]);
            holder.WaresName=(TextView)convertView.findViewById(mTo[3]);
            holder.Unit=(TextView)convertView.findViewById(mTo[4]);
            holder.Price=(TextView)convertView.findViewById(mTo[5]);
            holder.Quantity=(TextView)convertView.findViewById(mTo[6]);
            holder.Total=(TextView)convertView.findViewById(mTo[7]);

            holder.delBtn=(Button)convertView.findViewById(R.id.DeleteBT);

            convertView.setTag(holder);
        }

        final ViewHolder holder=(ViewHolder)convertView.getTag();

        Map<String,Object> maptemp;
        maptemp=mData.get(index);
        if(maptemp == null)
        {
            return null;
        }

        final Object id=maptemp.get(mFrom[0]);
        Object picName=maptemp.get(mFrom[1]);
        Object WaresID=maptemp.get(mFrom[2]);
        Object WaresName=maptemp.get(mFrom[3]);
        Object Unit=maptemp.get(mFrom[4]);
        Object Price=maptemp.get(mFrom[5]);
        Object Quantity=maptemp.get(mFrom[6]);
        Object Total=maptemp.get(mFrom[7]);
        Object BrandName=maptemp.get(mFrom[8]);
        Object RootName=maptemp.get(mFrom[9]);

        // Every key except the id must map to a non-null value, here or below, since toString is
        // called on each; the id is read only when delete is clicked.
        String mBrandName=BrandName.toString();
        String mRootName=RootName.toString();

        // Example: brand "A", root "B" and picture "p1" give the local folder LocalWaresPicture +
        // "A/B/" and the request path "GetPicture/" + ServerWaresPicture + "A\B\p1.jpg", with
        // backslashes on the server side.
        String localPath= AppConfig.LocalWaresPicture+mBrandName+"/"+mRootName+"/";
        String PictureName=picName.toString();

        holder.imageView.setTag(PictureName);

        String Path="GetPicture/"+AppConfig.ServerWaresPicture+mBrandName+"\\"+mRootName+"\\"+PictureName+".jpg";
        // The callback looks the target view up by tag across the whole list rather than keeping
        // this holder, and sets nothing when no view matches or the drawable is null.
        Drawable cachedImage = asyncImageLoader.loadDrawable(localPath,PictureName,Path, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageCallback(Drawable imageDrawable, String mPath) {
                ImageView imageViewByTag = null;
                imageViewByTag = (ImageView) listView.findViewWithTag(mPath);

                if (imageViewByTag != null && imageDrawable != null) {
                    imageViewByTag.setImageDrawable(imageDrawable);
                }
            }
        });

        // When no drawable comes back at once, the logo is shown and the callback may replace it
        // later.
        if(cachedImage==null) {
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        }
        else
            holder.imageView.setImageDrawable(cachedImage);


        holder.WaresID.setText(WaresID.toString());
        holder.WaresName.setText(WaresName.toString());
        holder.Unit.setText(Unit.toString());
        holder.Price.setText(Price.toString());
        holder.Quantity.setText(Quantity.toString());
        holder.Total.setText(Total.toString());


        // A focusable button inside a list row would take focus from the row and stop item clicks
        // on it.
        holder.delBtn.setFocusable(false);
        // Clicking asks MyShopcart.delData to delete by id, which must parse as a long, then
        // removes the entry at the index captured when this row was bound and rebinds every row
        // through notifyDataSetChanged.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyShopcart) mContext).delData(Long.parseLong(id.toString()));
                Toast.makeText(mContext, "删除数据成功", Toast.LENGTH_LONG).show();

                mData.remove(index);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


}
