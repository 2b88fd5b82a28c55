/*
 * Binds the collection rows to a reused row layout, reading each map's fields by the key order
 * passed in from. Each row's picture is requested from AsyncImageLoader by a local folder and a
 * server path built from the town and store IDs. The ImageView is tagged with the image key so a
 * late callback can find whichever view still shows that key. The delete button runs the owning
 * MyWaresCollect's deleteCollect on a worker thread and drops the row from the shared list at
 * once.
 */
package com.star.weidian.ShopperCenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class MyWaresCollectAdapter extends BaseAdapter
{
    Thread thread;
    Handler handler;
    private AsyncImageLoader asyncImageLoader;
    private ListView listView;
    private LayoutInflater mInflater;
    private Context mContext;
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;
    private List<? extends Map<String, ?>> mDataMap;

    public MyWaresCollectAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, ListView l)
    {
        mContext = context;
        // Keeps the caller's list itself, so rows the activity appends or the delete button
        // removes show up after notifyDataSetChanged.
        mDataMap = data;
        mResource = resource;
        mFromArray = from;
        mTo = to;
        listView = l;
        asyncImageLoader = new AsyncImageLoader();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount()
    {
        return mDataMap.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDataMap.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position is used as the ID, so IDs shift when a row is removed.
        return position;
    }

    public void setData(List<Map<String, Object>> data)
    {
        // Swaps the backing list without notifying the view; the caller must call
        // notifyDataSetChanged.
        this.mDataMap = data;
    }

    class ViewHolder
    {
        Button delBtn;
        TextView ID, Name, wID, sAddress, rAddress, Time;
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // New row views look up their children once and store them in a ViewHolder tag; recycled
        // views reuse that tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mResource, parent, false);
            holder.ID = (TextView) convertView.findViewById(R.id.IDTV);
            holder.imageView = (ImageView) convertView.findViewById(R.id.PictureIV);
            holder.wID = (TextView) convertView.findViewById(R.id.wIDTV);
            holder.Name = (TextView) convertView.findViewById(R.id.NameTV);
            holder.sAddress = (TextView) convertView.findViewById(R.id.SAddressTV);
            holder.rAddress = (TextView) convertView.findViewById(R.id.RAddressTV);
            holder.Time = (TextView) convertView.findViewById(R.id.TimeTV);
            holder.delBtn = (Button) convertView.findViewById(R.id.DeleteBT);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map<String, ?> dataSet = mDataMap.get(position);
        if (dataSet == null)
        {
            return null;
        }

        // Values are read by position in mFromArray, so index 0 must be the record ID, 1 the image
        // key and 7 and 8 the town and store IDs; a missing town or store value throws here.
        final Object idValue = dataSet.get(mFromArray[0]);
        final Object TempValue1 = dataSet.get(mFromArray[1]);
        final Object TempValue2 = dataSet.get(mFromArray[2]);
        final Object TempValue3 = dataSet.get(mFromArray[3]);
        final Object TempValue4 = dataSet.get(mFromArray[4]);
        final Object TempValue5 = dataSet.get(mFromArray[5]);
        final Object TempValue6 = dataSet.get(mFromArray[6]);
        final String TempValue7 = dataSet.get(mFromArray[7]).toString();
        final String TempValue8 = dataSet.get(mFromArray[8]).toString();

        // For town "3", store "7" and image "a1", the local folder ends in "3/7/" and the server
        // path ends in "3\7\a1.jpg".
        String FileName1 = AppConfig.LocalWaresPicture + TempValue7 + "/" + TempValue8 + "/";
        String Temp3 = TempValue1.toString();
        holder.imageView.setTag(Temp3);
        String FileName2Name = "GetPicture/" + AppConfig.ServerWaresPicture + TempValue7 + "\\" + TempValue8 + "\\" + Temp3 + ".jpg";
        Drawable cachedImage = asyncImageLoader.loadDrawable(FileName1, Temp3, FileName2Name, new AsyncImageLoader.ImageCallback()
        {
            @Override
            public void imageCallback(Drawable imageDrawable, String imgID)
            {
                // The view is found by tag rather than through holder, because a recycled row may
                // now show another image key and must not get this drawable.
                ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imgID);
                if (imageViewByTag != null && imageDrawable != null)
                {
                    imageViewByTag.setImageDrawable(imageDrawable);
                }
            }
        });
        // Until the loader has a drawable, the row shows the app logo.
        if (cachedImage == null)
        {
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        } else
        {
            holder.imageView.setImageDrawable(cachedImage);
        }
        holder.ID.setText(idValue.toString());
        holder.wID.setText(TempValue2.toString());
        holder.Name.setText(TempValue3.toString());
        holder.sAddress.setText(TempValue4.toString());
        holder.rAddress.setText(TempValue5.toString());
        holder.Time.setText(TempValue6.toString());

        // Keeping the button unfocusable lets taps on the rest of the row still reach the list's
        // item click listener.
        holder.delBtn.setFocusable(false);
        holder.delBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The worker gets a Looper because deleteCollect shows toasts; the looper
                        // is quit before loop, so the thread ends after the call returns.
                        Looper.prepare();
                        ((MyWaresCollect) mContext).deleteCollect(Long.parseLong(idValue.toString()));
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
                // The row is removed locally without waiting for the server reply; position is the
                // value captured when this view was last bound.
                mDataMap.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
