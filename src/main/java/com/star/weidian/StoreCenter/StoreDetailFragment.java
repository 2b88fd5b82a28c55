/*
 * Shows one store's details as a grouped list, for the store id saved in shared preferences. After
 * the layout is bound, onActivityCreated starts a worker thread that fetches the store's fields by
 * position and passes them to a main-thread Handler in a Bundle. The handler loads the store
 * picture, copies the values into fields, and starts a second thread that sends the view count
 * plus one back to the server. The same method builds seven list sections. Clicking an item opens
 * another screen chosen by its title text, and users with no saved member name or password go to
 * registration first.
 */
package com.star.weidian.StoreCenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Login.MemberRegister;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchCenter;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.TownCenter.TownCenter;

import static android.content.Context.MODE_PRIVATE;

/**
 * Shared state lives in fields: the handler writes the store's strings on the main thread, the
 * count thread reads ShowCount, and the image loader's callback writes to StorePictureiv.
 */
public class StoreDetailFragment extends Fragment{


    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Assigned in onActivityCreated before the fetch thread starts, since that thread posts its
     * result through it.
     */
    Handler handler;
    private View view;

    /**
     * Shown as the custom accessory of the first list item; set by the handler and later by the
     * image loader's callback.
     */
    private QMUIRadiusImageView StorePictureiv;
    /**
     * Written only in handleMessage from the Bundle keys put by the fetch thread; until then they
     * are null.
     */
    private String StoreName,Phone,Mobile,SignAddress,RegistAddress,Longitude,Latitude,ShopHours,Description,RegisterTime,Member,Owner,ShowCount;
    /**
     * Holds the last started worker: the fetch thread first, then the count thread started from
     * the handler. Nothing here joins or interrupts either one.
     */
    Thread thread;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.storecenter_store_detail_fragment, container,false);
        // Fills mTopBar and mGroupListView; onActivityCreated needs mGroupListView bound before it
        // builds the list.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs after onCreateView, so the bound views exist. The handler is created on the main thread
     * like this method, so no message it receives can be handled until this method returns, by
     * which time the list below is already built.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // A missing key gives an empty string, which still goes into both request paths, for
        // example GetStoreDetailByStoreID201801/ with nothing after the slash.
        SharedPreferences preferences = getActivity().getSharedPreferences("StoreID", MODE_PRIVATE);
        final String StoreID = preferences.getString("StoreID","");

        // Created here, before the list below adds it, so the handler sets the picture on the shown view.
        StorePictureiv=new QMUIRadiusImageView(getActivity());

        // Created on the main thread, this no-argument Handler is bound to the main looper.
        // handleMessage therefore runs on the UI thread, which is what allows it to touch a view.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // TownID selects the picture folder in both the local and the server picture path.
                String TownID=msg.getData().getString("TownID");
                String localPath = AppConfig.LocalStorePicture+TownID+"/";
                String PictureName = msg.getData().getString("PictureName");
                String serverPath = AppConfig.ServerStorePicture;
                // For TownID "12" and PictureName "p1" the local folder is LocalStorePicture +
                // "12/" and the server path is "GetPicture/" + ServerStorePicture + "12\\p1.jpg",
                // with a backslash before the file name and .jpg added here.
                serverPath = "GetPicture/"+serverPath+TownID+"\\"+PictureName+".jpg";

                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                // The callback can fire after loadDrawable has returned; it only replaces the
                // picture when it gets a non-null drawable.
                Drawable drawable = asyncImageLoader.loadDrawable(localPath, PictureName, serverPath, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageCallback(Drawable drawable, String PictureName) {
                        if(drawable!=null){
                            StorePictureiv.setImageDrawable(drawable);
                        }
                    }
                });
                // A null return shows the app logo until the callback, if any, delivers the real
                // picture.
                if(drawable==null){
                    StorePictureiv.setImageResource(R.drawable.weidianlogo);
                }
                else{
                    StorePictureiv.setImageDrawable(drawable);
                }

                // These keys must match those the fetch thread puts, including sLongitude and
                // sLatitude for the coordinates and MemberName and OwnerName for Member and Owner.
                StoreName = msg.getData().getString("StoreName");
                Phone = msg.getData().getString("Phone");
                Mobile = msg.getData().getString("Mobile");
                SignAddress = msg.getData().getString("SignAddress");
                RegistAddress = msg.getData().getString("RegistAddress");
                Longitude = msg.getData().getString("sLongitude");
                Latitude = msg.getData().getString("sLatitude");
                ShopHours = msg.getData().getString("ShopHours");
                Description = msg.getData().getString("Description");
                RegisterTime = msg.getData().getString("RegisterTime");
                Member = msg.getData().getString("MemberName");
                Owner = msg.getData().getString("OwnerName");
                ShowCount = msg.getData().getString("ShowCount");

                // Started once per handled message, so each successful fetch reports one more view
                // to the server.
                thread = new Thread(new Runnable(){
                    @Override
                    public void run(){

                        // The toast is shown on the main thread, and the looper is quit before
                        // Looper.loop(), so the thread ends after the request.
                        Looper.prepare();
                        // ShowCount must parse as a decimal int; for "7" the new count is 8 and
                        // the request path is ChangeStoreShowCount/8/ followed by the store id.
                        // The server is sent the full new value, not an increment.
                        int intshowcount = Integer.valueOf(ShowCount);
                        intshowcount = intshowcount+1;
                        DataSubmit dataSubmit = new DataSubmit();
                        String result = dataSubmit.SubmitData("ChangeStoreShowCount/"+intshowcount+"/"+StoreID);
                        // Only the replies "OK" and "NO" produce a toast; any other reply ends the
                        // thread with no message to the user.
                        if(result.equals("OK")){
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(), "商店查看次数+1", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else if(result.equals("NO")){
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(), "查看次数修改失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }
        };

        // Offline, no thread starts and the handler never runs, so the picture gets no image, the
        // fields stay null and no view is counted.
        GetNetState netstate=new GetNetState();
        if(netstate.IsConnected(getActivity())){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The looper from Looper.prepare() is quit before Looper.loop(), so this worker
                    // thread ends after it posts its message.
                    Looper.prepare();
                    DataReturn dataReturn=new DataReturn();
                    // The reply is read by fixed position 0 to 14. The order is not the order of
                    // the list, for example 9 is RegisterTime and 14 is Description. A failed load,
                    // or a reply with fewer than 15 entries (a store no longer there), is not read.
                    String[] StoreDetail = dataReturn.ReturnData("GetStoreDetailByStoreID201801/"+StoreID);



                    if (StoreDetail != null && StoreDetail.length > 14) {
                        // obtainMessage takes a pooled Message already aimed at handler;
                        // sendMessage queues it for handleMessage on the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle data = new Bundle();
                        // Index 0 is passed to the loader as given and gets .jpg appended only in
                        // the server path.
                        data.putString("PictureName", StoreDetail[0]);
                        data.putString("StoreName", StoreDetail[1]);
                        data.putString("Phone", StoreDetail[2]);
                        data.putString("Mobile", StoreDetail[3]);
                        data.putString("SignAddress", StoreDetail[4]);
                        data.putString("RegistAddress", StoreDetail[5]);
                        data.putString("sLongitude", StoreDetail[6]);
                        data.putString("sLatitude", StoreDetail[7]);
                        data.putString("ShopHours", StoreDetail[8]);
                        data.putString("RegisterTime", StoreDetail[9]);
                        data.putString("MemberName", StoreDetail[10]);
                        data.putString("OwnerName", StoreDetail[11]);
                        // Index 12 is not shown in the list; it only selects the picture folders.
                        data.putString("TownID", StoreDetail[12]);
                        // Index 13 must be an integer string, since the count thread parses it.
                        data.putString("ShowCount", StoreDetail[13]);
                        data.putString("Description", StoreDetail[14]);

                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        }
        else {
            // This branch runs on the main thread, so the toast is shown directly.
            Toast.makeText(getActivity(), "网络无法连接！", Toast.LENGTH_SHORT).show();
        }



        SharedPreferences preferencesname = getActivity().getSharedPreferences("MemberName", MODE_PRIVATE);
        // Name and password sit in separate preferences files and are read once; clicks use these
        // final copies, so a later sign-in is not seen until this method runs again.
        final String MemberName = preferencesname.getString("MemberName","");
        SharedPreferences preferencespw = getActivity().getSharedPreferences("Password", MODE_PRIVATE);
        final String Password = preferencespw.getString("Password","");

        // The picture item has an empty title, so its clicks match no branch in the listener.
        QMUICommonListItemView picture = mGroupListView.createItemView("");
        // ACCESSORY_TYPE_CUSTOM makes the item show the view given to addAccessoryCustomView, here
        // StorePictureiv.
        picture.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        picture.addAccessoryCustomView(StorePictureiv);

        QMUICommonListItemView storename = mGroupListView.createItemView("商店名称");
        storename.setDetailText(StoreName);

        QMUICommonListItemView phone = mGroupListView.createItemView("商店电话");
        phone.setDetailText(Phone);
        // A chevron marks the six items the listener handles; every other item gets the same
        // listener but matches no branch.
        phone.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView mobile = mGroupListView.createItemView("店主手机");
        mobile.setDetailText(Mobile);
        mobile.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView signaddress = mGroupListView.createItemView("标志地址");
        signaddress.setDetailText(SignAddress);

        QMUICommonListItemView registaddress = mGroupListView.createItemView("注册地址");
        registaddress.setDetailText(RegistAddress);

        QMUICommonListItemView location = mGroupListView.createItemView("地址经度");
        location.setDetailText(Longitude);

        QMUICommonListItemView latitude = mGroupListView.createItemView("地址纬度");
        latitude.setDetailText(Latitude);

        // This local named view hides the view field for the rest of the method; the field still
        // holds the inflated layout.
        QMUICommonListItemView view = mGroupListView.createItemView("查看地图");
        view.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView shophours = mGroupListView.createItemView("营业时间");
        shophours.setDetailText(ShopHours);

        QMUICommonListItemView description = mGroupListView.createItemView("商店详情");
        description.setDetailText(Description);

        QMUICommonListItemView registertime = mGroupListView.createItemView("录入时间");
        registertime.setDetailText(RegisterTime);

        QMUICommonListItemView member = mGroupListView.createItemView("录入者");
        member.setDetailText(Member);

        QMUICommonListItemView checkowner = mGroupListView.createItemView("商店验证");
        checkowner.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView owner = mGroupListView.createItemView("店主名");
        owner.setDetailText(Owner);

        QMUICommonListItemView transfer = mGroupListView.createItemView("商店转账");
        transfer.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView showcount = mGroupListView.createItemView("浏览次数");
        showcount.setDetailText(ShowCount);

        QMUICommonListItemView addstore = mGroupListView.createItemView("商店收藏");
        addstore.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);



        // One listener serves every item and tells them apart by title text, so a title changed in
        // createItemView must be changed in the matching branch too.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast, since only list items carry a title to compare.
                if(v instanceof QMUICommonListItemView){
                    CharSequence text = ((QMUICommonListItemView) v).getText();

                    // The phone and mobile items open TownCenter and SearchCenter with no sign-in
                    // check and put no store data in the intent.
                    if(text.equals("商店电话")){
                        Intent intent = new Intent(getActivity(), TownCenter.class);
                        startActivity(intent);
                    }
                    else if(text.equals("店主手机")){
                        Intent intent = new Intent(getActivity(), SearchCenter.class);
                        startActivity(intent);
                    }
                    else if(text.equals("查看地图")){
                        // Either value empty counts as signed out; for example, a saved name with
                        // an empty password still opens MemberRegister instead of MyInfo.
                        if(MemberName.equals("") || Password.equals("")){
                            Intent intent = new Intent(getActivity(), MemberRegister.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intentmap = new Intent(getActivity(), MyInfo.class);
                            startActivity(intentmap);
                        }

                    }
                    else if(text.equals("商店验证")){

                        // Same sign-in check as the map item; a signed-in user goes to OwnerInfo.
                        if(MemberName.equals("") || Password.equals("")){
                            Intent intent = new Intent(getActivity(), MemberRegister.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intentowner = new Intent(getActivity(), OwnerInfo.class);
                            startActivity(intentowner);
                        }

                    }
                    else if(text.equals("商店转账")){

                        // Signed-in users go to ShopperInfo, the same screen the collect item
                        // opens.
                        if(MemberName.equals("") || Password.equals("")){
                            Intent intent = new Intent(getActivity(), MemberRegister.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intentshopper = new Intent(getActivity(), ShopperInfo.class);
                            startActivity(intentshopper);
                        }

                    }
                    else if(text.equals("商店收藏")){
                        // Same check and same ShopperInfo target as the transfer item; no store id
                        // is put in the intent.
                        if(MemberName.equals("") || Password.equals("")){
                            Intent intent = new Intent(getActivity(), MemberRegister.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intentaddstore = new Intent(getActivity(), ShopperInfo.class);
                            startActivity(intentaddstore);
                        }

                    }
                }
            }
        };

        //设置商店图片和名称
        QMUIGroupListView.newSection(getContext())
                .setTitle("")
                .addItemView(picture,onClickListener)
                .addItemView(storename,onClickListener)
                .addTo(mGroupListView);

        //设置联系方式
        QMUIGroupListView.newSection(getContext())
                .setTitle("联系方式：")
                .addItemView(phone,onClickListener)
                .addItemView(mobile,onClickListener)
                .addTo(mGroupListView);

        //设置经纬度
        QMUIGroupListView.newSection(getContext())
                .setTitle("经度纬度: ")
                .addItemView(location,onClickListener)
                .addItemView(latitude,onClickListener)
                .addItemView(view,onClickListener)
                .addTo(mGroupListView);
        //设置详细信息
        QMUIGroupListView.newSection(getContext())
                .setTitle("详细信息: ")
                .addItemView(shophours,onClickListener)
                .addItemView(description,onClickListener)
                .addTo(mGroupListView);
        //设置录入信息
        QMUIGroupListView.newSection(getContext())
                .setTitle("录入信息: ")
                .addItemView(registertime,onClickListener)
                .addItemView(member,onClickListener)
                .addItemView(checkowner,onClickListener)
                .addTo(mGroupListView);
        //设置验证信息
        QMUIGroupListView.newSection(getContext())
                .setTitle("验证信息: ")
                .addItemView(owner,onClickListener)
                .addItemView(transfer,onClickListener)
                .addTo(mGroupListView);
        //设置浏览次数
        QMUIGroupListView.newSection(getContext())
                .setTitle("浏览信息: ")
                .addItemView(showcount,onClickListener)
                .addItemView(addstore,onClickListener)
                .addTo(mGroupListView);

    }
}
