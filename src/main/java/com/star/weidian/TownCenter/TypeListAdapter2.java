/*
 * Builds rows of type ID, name and a town-scoped kind count for TypeList2. Row views are recycled
 * through ViewHolder, and getView fills the ID and name at once and clears the count. A worker
 * then requests the kind count for that type and town and posts it to a Handler made for that
 * bind. The Handler writes the count only while the cell's tag still matches the bind.
 */
package com.star.weidian.TownCenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.weidian.Global.DataReturn;

import java.util.List;
import java.util.Map;

public class TypeListAdapter2 extends BaseAdapter
{
   private LayoutInflater mInflater;
   /**
    * Maps built by TypeList2. mFrom names the ID and name keys, and mTo lists the ID, name and
    * count view IDs in that order.
    */
   private List<? extends Map<String, ?>> mData;
   private int mResource;
   private String[] mFrom;
   private int[] mTo;
   private Context mContext;
   String TownID;
   Thread thread;
   /**
    * Replaced by each getView call, so these only point at the most recent bind's thread and
    * handler.
    */
   Handler handler2;

   static class ViewHolder
   {
      TextView mID;
      TextView mName;
      TextView mCount;
   }

   public TypeListAdapter2(Context context,
                           List<? extends Map<String, ?>> data,
                           int resource,
                           String[] from,
                           int[] to,
                           String townID)
   {
      this.mData = data;
      this.mContext = context;
      this.mResource = resource;
      this.mFrom = from;
      this.mTo = to;
      this.TownID = townID;
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public int getCount()
   {
      return mData.size();
   }

   public Object getItem(int position)
   {
      return mData.get(position);
   }

   public long getItemId(int position)
   {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent)
   {
      ViewHolder holder = null;

      // Inflates and caches views for a fresh row. A recycled row gets its cached holder back from
      // the tag.
      if (convertView == null)
      {
         holder = new ViewHolder();
         convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
         holder.mID = (TextView) convertView.findViewById(mTo[0]);
         holder.mName = (TextView) convertView.findViewById(mTo[1]);
         holder.mCount = (TextView) convertView.findViewById(mTo[2]);
         convertView.setTag(holder);
      }
      else
      {
         holder = (ViewHolder) convertView.getTag();
      }

      // 添加数据
      Map<String, ?> dataSet = mData.get(position);
      if (dataSet == null)
      {
         return null;
      }

      final Object typeId = dataSet.get(mFrom[0]);
      Object typeName = dataSet.get(mFrom[1]);
      dataSet.get(mFrom[2]);

      // Both ID and Name must be present in the map, or toString throws.
      holder.mID.setText(typeId.toString());
      holder.mName.setText(typeName.toString());

      final ViewHolder finalHolder = holder;
      // Each bind owns a new token. When a recycled row is rebound, a slow reply for its earlier
      // type no longer matches the tag and is ignored.
      final Object countToken = new Object();
      finalHolder.mCount.setTag(countToken);
      // Blanked so a reused row shows no stale kind count before its own reply arrives.
      finalHolder.mCount.setText("");
      handler2 = new Handler()
      {
         public void handleMessage(Message msg)
         {
            super.handleMessage(msg);

            Bundle Type2Bundle = msg.getData();
            String Count = Type2Bundle.getString("KindCount");
            if (finalHolder.mCount.getTag() == countToken)
            {
               finalHolder.mCount.setText(Count);
            }
         }
      };

      // 每个列表项使用自己的 Handler，避免数量显示到其他行
      final Handler countHandler = handler2;

      // 获取类型下类别数
      thread = new Thread(new Runnable()
      {
         public void run()
         {
            Looper.prepare();
            // One request per bind, repeated when a row is rebound. The reply's first element is
            // used as the kind count.
            String DataURL = "GetKindCountByTypeAndTown/" + typeId.toString() + "/" + TownID;
            DataReturn gDataReturn = new DataReturn();
            String[] obj = gDataReturn.ReturnData(DataURL);
            // A null reply throws at obj[0]. The catch then leaves the count cell empty.
            try
            {
               Message msg2 = countHandler.obtainMessage();
               Bundle KindCountBundle = new Bundle();
               KindCountBundle.putString("KindCount", obj[0]);
               msg2.setData(KindCountBundle);
               countHandler.sendMessage(msg2);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            // loop exits as soon as it starts, since quit was already called, so the thread ends
            // after posting.
            Looper.myLooper().quit();
            Looper.loop();
         }
      });

      thread.start();

      return convertView;
   }
}
