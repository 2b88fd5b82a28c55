/*
 * Turns a list of string-keyed maps into ListView rows, each showing a ware's picture, name, unit,
 * quantity, price, totals and weight, with a delete button. getView builds or reuses a row, reads
 * twelve values from the row's map using the keys in mFrom, and fills the views whose ids are in
 * mTo. AsyncImageLoader supplies pictures, and its callback locates the ImageView in the shared
 * ListView by tag. Delete asks the hosting MyGoodsvan context to delete the record, then removes
 * the map from the shared list and refreshes.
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

public class MyGoodsVanAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mData;
    private int mResource;
    /**
     * Key order expected in mFrom: id, ware id, number, name, unit, quantity, price, total,
     * weight, second total, category, subcategory; mTo needs at least ten view ids in matching
     * order.
     */
    private String[] mFrom;
    private int[] mTo;

    private AsyncImageLoader asyncImageLoader;
    private LayoutInflater mInflater;


    /**
     * Lets the image callback look a view up by tag after loading, so a picture only lands on a
     * row still tagged with that ware.
     */
    private ListView listView;

    public MyGoodsVanAdapter(Context context, List<Map<String, Object>> data,
                             int resource, String[] from, int[] to, ListView listView) {
        mContext = context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        this.listView = listView;

        asyncImageLoader = new AsyncImageLoader();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        // Item ids are just positions and move when a row is deleted.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final View rowView;
        // A fresh row has its views found once and stored in a holder on its tag; a recycled row
        // takes the holder back. The layout needs a view with id R.id.DeleteBT.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(mResource, parent, false);
            holder.NO = (TextView) rowView.findViewById(mTo[0]);
            holder.imageView = (ImageView) rowView.findViewById(mTo[1]);
            holder.WaresID = (TextView) rowView.findViewById(mTo[2]);

            holder.WaresName = (TextView) rowView.findViewById(mTo[3]);
            holder.Unit = (TextView) rowView.findViewById(mTo[4]);
            holder.Quantity = (TextView) rowView.findViewById(mTo[5]);
            holder.Price = (TextView) rowView.findViewById(mTo[6]);
            holder.Total = (TextView) rowView.findViewById(mTo[7]);
            holder.Weight = (TextView) rowView.findViewById(mTo[8]);
            holder.Total2 = (TextView) rowView.findViewById(mTo[9]);
            holder.delBtn = (Button) rowView.findViewById(R.id.DeleteBT);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }


        Map<String, Object> dataSet = mData.get(position);
        // When the map at this position is null, null is returned instead of a row.
        if (dataSet == null) {
            return null;
        }

        // Each value here is later turned into text with toString, so any absent key ends in
        // NullPointerException.
        final Object id = dataSet.get(mFrom[0]);
        final Object WaresID = dataSet.get(mFrom[1]);
        final Object NO = dataSet.get(mFrom[2]);
        Object WaresName = dataSet.get(mFrom[3]);
        Object Unit = dataSet.get(mFrom[4]);
        Object Quantity = dataSet.get(mFrom[5]);
        Object Price = dataSet.get(mFrom[6]);
        Object Total = dataSet.get(mFrom[7]);
        Object Weight = dataSet.get(mFrom[8]);
        Object Total2 = dataSet.get(mFrom[9]);
        Object Category = dataSet.get(mFrom[10]);
        Object SubCategory = dataSet.get(mFrom[11]);

        String CategoryName = Category.toString();
        String SubCategoryName = SubCategory.toString();
        // Example: category Drinks, subcategory Tea and ware id 7 give the local folder
        // AppConfig.LocalWaresPicture + "Drinks/Tea/" and the server path "GetPicture/" +
        // AppConfig.ServerWaresPicture + "Drinks\Tea\7.jpg".
        String localUrl = AppConfig.LocalWaresPicture + CategoryName + "/" + SubCategoryName + "/";//本地保存地址
        String imageUrl = WaresID.toString();
        // A reused row gets a new tag, so a late callback for the old ware finds no view and
        // changes nothing.
        holder.imageView.setTag(imageUrl);
        String serverUrl = "GetPicture/" + AppConfig.ServerWaresPicture + CategoryName + "\\" + SubCategoryName + "\\" + imageUrl + ".jpg";//后台获取地址
        Drawable drawable = asyncImageLoader.loadDrawable(localUrl, imageUrl, serverUrl, new AsyncImageLoader.ImageCallback() {

            @Override

            public void imageCallback(Drawable imageDrawable, String tag) {
                ImageView imageViewByTag = (ImageView) listView.findViewWithTag(tag);
                if (imageViewByTag != null && imageDrawable != null) {
                    imageViewByTag.setImageDrawable(imageDrawable);
                }

            }
        });

        // Until a picture is available the logo is shown; the callback replaces it when loading
        // completes.
        if (drawable == null) {
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        } else {
            holder.imageView.setImageDrawable(drawable);
        }
        // The value read with mFrom[2] is shown in the view from mTo[2]; the view from mTo[0]
        // stays untouched.
        holder.WaresID.setText(NO.toString());

        holder.WaresName.setText(WaresName.toString());
        holder.Unit.setText(Unit.toString());
        holder.Quantity.setText(Quantity.toString());
        holder.Price.setText(Price.toString());
        holder.Total.setText(Total.toString());
        holder.Weight.setText(Weight.toString());
        holder.Total2.setText(Total2.toString());
        // Kept unfocusable so the ListView still receives row clicks.
        holder.delBtn.setFocusable(false);

        // A new listener is set on each bind so it holds this row's id and position.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                ((MyGoodsvan) mContext).delData(Long.parseLong(id.toString()));

                Toast.makeText(mContext, "删除数据成功", Toast.LENGTH_LONG).show();
                // Removing by the captured position from the caller's list and notifying redraws
                // the remaining rows at their new positions.
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
        return rowView;
    }


    /**
     * Caches a row's views so recycled rows avoid repeated lookups.
     */
    class ViewHolder {
        TextView NO;
        ImageView imageView;
        TextView WaresID;
        TextView WaresName;
        TextView Unit;
        TextView Quantity;
        TextView Price;
        TextView Total;
        TextView Weight;
        TextView Total2;
        Button delBtn;

    }

}
