/*
 * Binds a list of store rows, each a Map of values, to list items that show an ID, a store
 * picture, a store name, two addresses, a time and a flag. The caller supplies the key names in
 * `from`, and `getView` reads eight of them by position. A row layout is inflated only when no
 * recycled view is offered, and its child views are cached in a `ViewHolder` kept as the row's
 * tag. The picture path is built from the row's town ID and file name. The row's `ImageView` is
 * tagged with that file name, so the loader's callback can find the right view through the
 * `ListView` even after rows have been recycled.
 */
package com.star.weidian.PromoterOwner;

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

import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.R;

import java.util.List;
import java.util.Map;

public class PromoterStoreVerifyAdapter extends BaseAdapter {

    Handler handler;
    //声明列表对象
    private ListView listView;
    //声明上下文对象
    private Context mContext;
    /*
     * 声明适配器中需要用到的各项资源
     * mDataMap：用listview显示的数据，实际上是List集合对象，每一项封装在Map中
     * mResource：列表项的xml文件的ID值
     * mFromArray：Map中得到的键值名称数组
     * mTo：列表项view中的控件ID数组
     */
    private List<? extends Map<String, ?>> mDataMap;
    private int mResource;
    private String[] mFromArray;
    private int[] mTo;
    //声明异步加载对象
    private AsyncImageLoader asyncImageLoader;
    private LayoutInflater mInflater;
    Thread thread;

    //适配器构造函数，创建适配器时各项内容由参数提供
    public PromoterStoreVerifyAdapter(Context context,
                                      List<? extends Map<String, ?>> data,
                                      int resource,
                                      String[] from,
                                      int[] to,
                                      ListView listView){
        mContext = context;
        mDataMap = data ;
        mResource = resource ;
        mFromArray = from ; mTo = to ;
        this.listView = listView;
        // Created once here and shared by every row this adapter draws.
        asyncImageLoader = new AsyncImageLoader() ;
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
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

    //用户用来跟新数据
    public void setData(List<Map<String, Object>> mList){
        // Only replaces the reference; the `ListView` redraws from the new list after
        // `notifyDataSetChanged` is called on this adapter.
        this.mDataMap = mList ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;  //相当于一行
        //convertView表示这个一行的view
        if(convertView == null){    //首次初始化
            holder = new ViewHolder();  //新建一个holer
            view = mInflater.inflate(mResource, parent, false);
            //这一行实际上是7格

            holder.ID = (TextView) view.findViewById(R.id.IDTV);
            holder.imageView = (ImageView) view.findViewById(R.id.PictureIV);
            holder.sName = (TextView) view.findViewById(R.id.NameTV);
            holder.sAddress = (TextView) view.findViewById(R.id.SAddressTV);
            holder.rAddress = (TextView) view.findViewById(R.id.RAddressTV);
            holder.Time = (TextView) view.findViewById(R.id.TimeTV);
            holder.Is = (TextView) view.findViewById(R.id.IsTV);
            view.setTag(holder);
        }else{  //convertView表示要显示的原本的view，
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The cast assumes each element is a `Map<String, Object>`. The keys below are taken from
        // `mFromArray` by index 0 to 7, so `from` must hold at least eight key names.
        Map<String, Object> dataMap = (Map<String, Object>) mDataMap.get(position) ;
        if (dataMap == null){
            return null ;
        }

        //从数据源Map中得到需要显示的当前行的"Key"/"value"
        Object id = dataMap.get(mFromArray[0]) ;
        Object name = dataMap.get(mFromArray[1]) ;
        Object sname = dataMap.get(mFromArray[2]) ;
        Object saddress = dataMap.get(mFromArray[3]) ;
        Object raddress = dataMap.get(mFromArray[4]) ;
        Object time = dataMap.get(mFromArray[5]) ;
        Object is = dataMap.get(mFromArray[6]) ;
        Object townid = dataMap.get(mFromArray[7]) ;


        // Each of the eight values must be non-null, since each is turned into text with
        // `toString()`. For example, town ID 12 gives the local folder `LocalStorePicture` +
        // "12/".
        String TownID = townid.toString();
        String local_imgFolder = AppConfig.LocalStorePicture + TownID + "/";
        //获取商店图片文件名字
        String server_url = name.toString();
        //将获取得到的文件名放在标签中传到显示的控件
        holder.imageView.setTag(server_url);
        // The server path joins the town folder and the file name with a backslash: for town 12
        // and file name abc it ends in "12\abc.jpg" after the `ServerStorePicture` prefix.
        String server_imgFolder = "GetPicture/" + AppConfig.ServerStorePicture + TownID + "\\" + server_url + ".jpg";
        // 调用异步加载图片类的方法，加下载入图片
        Drawable catalogImg = asyncImageLoader.loadDrawable(local_imgFolder, server_url, server_imgFolder, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageCallback(Drawable imageDrawable, String imageUrl) {
                // Finds the row by its tag instead of through `holder`, because a recycled row may
                // now show another store. If no visible view carries this file name, the drawable
                // is not shown anywhere.
                ImageView styImg = (ImageView) listView.findViewWithTag(imageUrl);
                if (styImg != null && imageDrawable != null) {
                    styImg.setImageDrawable(imageDrawable);
                }
            }
        });
        //将返回得到的Draw对象显示在图片控件中；
        if (catalogImg == null) {
            // On a null return the app logo is shown, until the callback supplies the picture to a
            // view still tagged with this file name.
            holder.imageView.setImageResource(R.drawable.weidianlogo );
        } else {
            holder.imageView.setImageDrawable(catalogImg);
        }


        //设置各个控件中的显示的文本信息，使用Holder对象中的引用来代替findViewById方法得到
        holder.ID.setText(id.toString());
        holder.sName.setText(sname.toString());
        holder.sAddress.setText(saddress.toString());
        holder.rAddress.setText(raddress.toString());
        holder.Time.setText(time.toString());
        holder.Is.setText(is.toString());
        return view;

    }



    /************************************************
     * 内部类，用来减少加载的布局文件中的查找时间，提高效率，
     * 相当于findViewById方法耗费时间，如果加载复杂的布局，该类有提高效率的优势
     *************************************************/
    class ViewHolder {
        TextView ID;
        ImageView imageView;
        TextView sName ;
        TextView sAddress ;
        TextView rAddress;
        TextView Time ;
        TextView Is;
    }
}
