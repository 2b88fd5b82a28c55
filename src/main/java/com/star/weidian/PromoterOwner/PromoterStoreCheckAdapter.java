/*
 * Turns a list of store-application maps into ListView rows showing ID, picture, name, store
 * address, promoter address, request time and status. The from array names the map keys in a fixed
 * order of eight, the last being the store ID used to build the picture's local folder and server
 * path. Rows are recycled through a ViewHolder kept in the view tag. Pictures come from
 * AsyncImageLoader, whose callback finds the target ImageView in the given ListView by its
 * picture-name tag.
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

public class PromoterStoreCheckAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read by index in getView: 0 ID, 1 picture name, 2 name, 3 store address, 4 promoter address,
     * 5 time, 6 status, 7 store ID; fewer than eight keys throws there.
     */
    private String[] mFromArray;        //Map中各项数据对应的key
    private int[] mTo;                  //存储到相应的TextView的id数组
    private int mResource;              //表示ListView Item所对应的整个布局
    private LayoutInflater mInflater;   //将ListView Item的xml文件实例化变成View
    private List<? extends Map<String, ?>> mDataMap;		//存放查询到的数据（以Map键值对的形式）
    private AsyncImageLoader asyncImageLoader;          //异步加载图像
    /**
     * Needed because the image callback runs after getView has returned, so the row has to be
     * found again by tag rather than through a holder.
     */
    private ListView listView;          //传进的listView，用于按Tag查找图片控件
    Thread thread;
    Handler handler;

    public PromoterStoreCheckAdapter(Context context,
                                    List<? extends Map<String, ?>> data,
                                    int resource,
                                    String[] from,
                                    int[] to,
                                   ListView listView
    )
    {
        mContext = context;
        mDataMap = data;
        mResource = resource;
        mFromArray = from;
        mTo = to;
        this.listView=listView;
        asyncImageLoader=new AsyncImageLoader();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    //获取布局加载器
    }

    public int getCount()       //获取ListView Item 的个数
    {
        return mDataMap.size();
    }

    public Object getItem(int position)
    {
        return mDataMap.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the ID, so IDs follow list order and change when setData
        // replaces the list.
        return  position;
    }

    /**
     * Swaps the backing list only; callers must call notifyDataSetChanged afterwards for the
     * ListView to redraw from it.
     */
    public void setData(List<Map<String,Object>> list)
    {
        this.mDataMap = list;
    }

    //每生成一个Item Layout调用一次getView函数
    //用于将返回的数据填充到ListView对应的布局中
    //实现自定义适配器的主要部分之一
    public View getView(int position, final View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        View view;

        //判断当前滑动是否为新的布局，如果不是则将相应的缓存布局及里面的组件重新布局（不解析）
        if(convertView == null){		//为空则说明是新的布局
            viewHolder = new ViewHolder();
            //ListView Item所对应的整个布局写的方法
            view = mInflater.inflate(mResource,parent,false);		//根据xml对象实例化一个view对象

            //对每一个Item中的不同组件进行定义
            viewHolder.ID = (TextView)view.findViewById(R.id.IDTV);		//ID
            viewHolder.imageView = (ImageView) view.findViewById(R.id.PictureIV);	//图片
            viewHolder.sName = (TextView)view.findViewById(R.id.NameTV);	//名称
            viewHolder.sAddress = (TextView)view.findViewById(R.id.SAddressTV);	//位置
            viewHolder.rAddress = (TextView)view.findViewById(R.id.RAddressTV);	//推荐人地址
            viewHolder.Time = (TextView)view.findViewById(R.id.TimeTV);	//申请时间
            viewHolder.Is = (TextView)view.findViewById(R.id.IsTV);	//当前状态

            view.setTag(viewHolder);	//将以上的界面布局对象保存
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();	//获取到缓存的ViewHolder对象
            view = convertView;			//复用convertView布局对象
        }

        // A null map makes getView return null. Each value read below must be present, since a
        // missing one makes its toString throw.
        Map<String, Object> map = (Map<String, Object>) mDataMap.get(position);
        if (map == null) return null;
        Object ID = map.get(mFromArray[0]);			//ID
        Object pictureName = map.get(mFromArray[1]);	//图片
        Object name = map.get(mFromArray[2]);		//名称
        Object sAddress = map.get(mFromArray[3]);		//地址
        Object rAddress = map.get(mFromArray[4]);		//推荐人地址
        Object time = map.get(mFromArray[5]);		//申请时间
        Object isObj = map.get(mFromArray[6]);          //申请当前状态
        String StoreID = map.get(mFromArray[7]).toString();          //商家ID

        //本地图片目录
        String ApkPath = AppConfig.LocalStorePicture + StoreID + "/";		//拼接本地图片目录

        String PictureName = pictureName.toString();            //获取到相应的图片名字

        // The tag is set before loading so a recycled row takes the new picture name, and a late
        // callback for its old picture no longer matches it.
        viewHolder.imageView.setTag(PictureName);       //将图像的名称存储在imageView中

        // For store 12 and picture shop1 this gives GetPicture/ + ServerStorePicture +
        // 12\shop1.jpg, while the local folder is LocalStorePicture + 12/.
        String PicturePath = "GetPicture/" + AppConfig.ServerStorePicture + StoreID + "\\" +PictureName+".jpg";      //服务器上的图片相对路径

        //加载相应的商店图片，本地找不到就到服务器请求
        Drawable drawable = asyncImageLoader.loadDrawable(ApkPath, PictureName, PicturePath, new AsyncImageLoader.ImageCallback() {		//加载对应的商店图片
            // Runs after the picture arrives; if no visible view carries that name any more, or
            // the drawable is null, nothing is set.
            @Override
            public void imageCallback(Drawable imageDrawable, String imageName) {       //将获取到的imageDrawable的图片设置到当前的imageView中
                //根据Tag Name获取对应控件，因为布局会被复用，所以按Tag查找以免设置到错误的项上
                ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
                //设置图片
                if(imageViewByTag != null && imageDrawable != null)
                {
                    imageViewByTag.setImageDrawable(imageDrawable);
                }
            }
        });
        // 设置图片
        if(drawable == null)
        {
            // When loadDrawable returns null the logo is shown, and the callback may replace it
            // later.
            viewHolder.imageView.setImageResource(R.drawable.weidianlogo);
        }
        else
        {
            viewHolder.imageView.setImageDrawable(drawable);
        }

        //存储到相应的视图布局当中
        viewHolder.ID.setText(ID.toString());
        viewHolder.sName.setText(name.toString());
        viewHolder.sAddress.setText(sAddress.toString());
        viewHolder.rAddress.setText(rAddress.toString());
        viewHolder.Time.setText(time.toString());
        viewHolder.Is.setText(isObj.toString());

        return view;
    }

    //ViewHolder用于缓存找到的列表各个子视图
    //与 convertView一样，可优化多次的 findViewById操作
    class ViewHolder
    {
        /**
         * One holder per inflated row, stored as the row's tag and reused along with convertView.
         */
        TextView ID;               //ID
        ImageView imageView;        //图片
        TextView sName;             //名称
        TextView sAddress;          //位置
        TextView rAddress;          //推荐人地址
        TextView Time;              //申请时间
        TextView Is;                //当前状态

    }
}
