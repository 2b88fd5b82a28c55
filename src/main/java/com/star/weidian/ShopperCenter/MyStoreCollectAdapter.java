/*
 * Binds each store-favorite row in a ListView from a map read through eight keys in from, in the
 * order MyStoreCollect supplies them, using fixed view ids from the row layout. getView reuses a
 * ViewHolder kept as the row's tag, shows a ready store picture or a placeholder while
 * AsyncImageLoader fetches it, and wires the delete button. Deleting runs
 * MyStoreCollect.deleteCollect on a new thread and drops the row from the list at once, without
 * waiting for the result.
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

public class MyStoreCollectAdapter extends BaseAdapter {
    Thread thread;
    private Context mContext;
    private List<? extends Map<String,?>>  mDataMap;
    private int  mResource;
    private String[]  mFromArray;
    private int[] mTo;

    Handler handler;

    private LayoutInflater mInflater;

    private AsyncImageLoader asyncImageLoader;
    private ListView listView;

    /**
     * context must be a MyStoreCollect because the delete handler casts it; data is kept by
     * reference, so removals reach the caller's list.
     */
    public MyStoreCollectAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                 String[] from, int[] to,ListView lv) {

        mContext=context;
        mDataMap=data;
        mResource=resource;
        mFromArray=from;
        mTo=to;
        listView=lv;
        asyncImageLoader = new AsyncImageLoader();
        mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    /**
     * Replaces only the list reference; the caller must call notifyDataSetChanged for the list to
     * show the new rows.
     */
    public void setData(List<Map<String,Object>> itemList) {

        mDataMap=itemList;
    }

    /**
     * Caches a row's child views so lookups happen once per inflated row.
     */
    class ViewHolder {
        TextView ID;
        ImageView imageView;
        TextView sID;
        TextView Name;
        TextView sAddress;
        TextView rAddress;
        TextView Time;

        Button delBtn;
    }


    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        if (convertView == null){
            final ViewHolder holder=new ViewHolder();
            convertView=mInflater.inflate(mResource,parent,false);

            holder.ID=(TextView)convertView.findViewById(R.id.IDTV);
            holder.imageView=(ImageView) convertView.findViewById(R.id.PictureIV);
            holder.sID=(TextView)convertView.findViewById(R.id.sIDTV);
            holder.Name=(TextView)convertView.findViewById(R.id.NameTV);
            holder.sAddress=(TextView)convertView.findViewById(R.id.SAddressTV);
            holder.rAddress=(TextView)convertView.findViewById(R.id.RAddressTV);
            holder.Time=(TextView)convertView.findViewById(R.id.TimeTV);

            holder.delBtn=(Button)convertView.findViewById(R.id.DeleteBT);

            convertView.setTag(holder);
        }

        final ViewHolder holder=(ViewHolder)convertView.getTag();

        Map<String,?> maptemp;
        maptemp=mDataMap.get(index);
        if(maptemp == null)
        {
            return null;
        }
        final Object id=maptemp.get(mFromArray[0]);
        Object picture=maptemp.get(mFromArray[1]);
        Object sID=maptemp.get(mFromArray[2]);
        Object Name=maptemp.get(mFromArray[3]);
        Object sAddress=maptemp.get(mFromArray[4]);
        Object rAddress=maptemp.get(mFromArray[5]);
        Object Time=maptemp.get(mFromArray[6]);
        Object TownID=maptemp.get(mFromArray[7]);

        // Every key must map to a non-null value, since toString is called on each. Town "5" and
        // picture "s1" give the local folder LocalStorePicture + "5/" and the request path
        // "GetPicture/" + ServerStorePicture + "5\s1.jpg".
        String mTownID=TownID.toString();

        String localPath= AppConfig.LocalStorePicture+mTownID+"/";
        String PictureName=picture.toString();

        // The callback finds its view by tag across the list instead of using this holder, and
        // sets nothing when no view matches or the drawable is null.
        holder.imageView.setTag(PictureName);

        String Path="GetPicture/"+AppConfig.ServerStorePicture+mTownID+"\\"+PictureName+".jpg";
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

        if(cachedImage==null) {
            holder.imageView.setImageResource(R.drawable.weidianlogo);
        }
        else
            holder.imageView.setImageDrawable(cachedImage);

        holder.ID.setText(id.toString());
        holder.sID.setText(sID.toString());
        holder.Name.setText(Name.toString());
        holder.sAddress.setText(sAddress.toString());
        holder.rAddress.setText(rAddress.toString());
        holder.Time.setText(Time.toString());

        // A focusable button would take focus from the row and block item clicks.
        holder.delBtn.setFocusable(false);
        // The id must parse as a long. The delete runs on a new thread with its own Looper, and
        // quitSafely before loop lets messages already queued during deleteCollect be handled
        // before loop returns. The row at the index captured at bind time is removed right away,
        // whatever the server answers.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        ((MyStoreCollect) mContext).deleteCollect(Long.parseLong(id.toString()));
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();

                mDataMap.remove(index);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


}
