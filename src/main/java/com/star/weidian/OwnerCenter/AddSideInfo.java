/*
 * Adds a named, described side to a ware, using a picture already saved locally and identified by
 * the intent extras. onCreate shows that picture and fetches the ware's current side count on a
 * worker thread, and handler2 displays the count on the UI thread. The add button checks input and
 * disables itself. It then starts two workers: thread2 uploads the local picture, while thread
 * waits 5 seconds, fetches the ware's details, checks the owner name and submits everything in one
 * request. On an OK reply it opens MyWaresDetail.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

public class AddSideInfo extends Activity {

    /**
     * thread first runs the side-count lookup and is later reassigned to the submit worker.
     * thread2 uploads the picture file, and handler2 is created on the main thread to show the
     * side count.
     */
    Thread thread = null;
    Thread thread2 = null;
    Handler handler2;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * As in AddScenePicture2: the left button finishes, and the right button opens ReturnCenter.
     * mTopBar must already be bound.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });//左侧
        mTopBar.setTitle("添加侧面信息");
        //上方标题
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSideInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
        //右侧
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.ownercenter_add_side_info, null);
        ButterKnife.bind(this, v);
        initTopBar();
        setContentView(v);
        //自定义顶部标题栏样式

        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
        //检查登陆状态

        Bundle bd = this.getIntent().getExtras();
        // The intent must carry WaresID, WaresName, TownID, StoreID and PictureName. They are
        // final so the workers and the click listener can capture them.
        final String WaresID = bd.getString("WaresID");//货物编号
        final String WaresName = bd.getString("WaresName");//货物名称
        TextView WNTV = (TextView) this.findViewById(R.id.WaresNameTV);
        WNTV.setText(WaresName);
        //将货物名称传递到标签中

        final String TownID = bd.getString("TownID");//乡镇编号
        final String StoreID = bd.getString("StoreID");//场景编号
        final String PictureName = bd.getString("PictureName");//照片名称
        // The local layout is LocalSidePicture/TownID/StoreID/WaresID/PictureName.jpg, and the
        // upload below builds the same path again. decodeFile yields null for a missing file,
        // which leaves the image view empty.
        final String PictureDir = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/";
        final String PicturePath = PictureDir + PictureName + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(PicturePath);
        //根据路径读取本地图片

        ImageView PictureIV = (ImageView) this.findViewById(R.id.PictureIV);
        PictureIV.setImageBitmap(bitmap);
        //并将图片展示在界面中

        final TextView SideCounttv = (TextView) this.findViewById(R.id.SideCountTV);
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String SideCount = msg.getData().getString("SideCount");
                SideCounttv.setText(SideCount);
            }
        };

        GetNetState getNetState = new GetNetState();
        if (getNetState.IsConnected(AddSideInfo.this)) {
            DataReturn dataReturn = new DataReturn();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Only the first element of the reply is shown. A null reply posts nothing, so
                    // the count label keeps its layout text.
                    String[] SideCount = dataReturn.ReturnData("GetSideCountByWaresID/" + WaresID);

                    if (SideCount != null) {
                        Message m = handler2.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("SideCount", SideCount[0]);
                        m.setData(data);
                        handler2.sendMessage(m);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(AddSideInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }
        //显示对应货物的侧面数量为多少

        final EditText SideNameET = (EditText) this.findViewById(R.id.SideNameET);
        final EditText DescriptionET = (EditText) this.findViewById(R.id.DescriptionET);
        final Button AddSideButton = (Button) this.findViewById(R.id.AddSideBT);
        AddSideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String SideName = SideNameET.getText().toString().trim();//侧面名
                String Description = DescriptionET.getText().toString().trim();//侧面描述
                // Both fields must be non-blank after trimming; otherwise only the toast below is
                // shown.
                if ((!SideName.equals("")) && (!Description.equals(""))) {
                    // Owner ID and owner name come from the MemberID and MemberName preference
                    // files, each defaulting to an empty string.
                    final SharedPreferences pref1 = AddSideInfo.this.getSharedPreferences("MemberID", MODE_PRIVATE);
                    final String OwnerID = pref1.getString("MemberID", "");
                    final SharedPreferences pref2 = AddSideInfo.this.getSharedPreferences("MemberName", MODE_PRIVATE);
                    final String OwnerName = pref2.getString("MemberName", "");
                    GetNetState getNetState = new GetNetState();
                    if (getNetState.IsConnected(AddSideInfo.this)) {
                        Toast.makeText(AddSideInfo.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                        AddSideButton.setClickable(false);
                        //若连接网络，禁止重复点击添加按钮

                        thread2 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Looper.prepare gives this worker a looper, which Toast.makeText
                                // needs when it is called off the main thread.
                                Looper.prepare();
                                DataSubmit dataSubmit = new DataSubmit();
                                // In the Java literal each \\ is a single backslash. So after the
                                // AddPicture/ prefix, the server path joins TownID, StoreID and
                                // WaresID with backslashes and puts \/ before the file name.
                                // LocalPath repeats the folder layout read in onCreate.
                                String ServerPath = "AddPicture/" + AppConfig.ServerSidePicture + "" + TownID + "\\" + StoreID + "\\" + WaresID + "\\/" + PictureName + ".jpg";
                                String LocalPath = AppConfig.LocalSidePicture + TownID + "/" + StoreID + "/" + WaresID + "/" + PictureName + ".jpg";
                                dataSubmit.FileSend(ServerPath, LocalPath);
                                Toast.makeText(AddSideInfo.this, "图片正在上传中，请稍候。", Toast.LENGTH_LONG).show();
                                Looper.loop();
                            }
                        });
                        thread2.start();
                        //先启动一个新线程，将图片储存进服务器

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                try {
                                    // sleep is static, so this pauses the current worker for 5
                                    // seconds. That fixed delay is the only ordering between the
                                    // upload in thread2 and the submit below.
                                    thread.sleep(5000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String[] WaresInfo;
                                DataReturn dataReturn = new DataReturn();
                                WaresInfo = dataReturn.ReturnData("SelectWaresDetailByWaresID201801/" + WaresID);
                                // More than 20 elements are required because indices 0 to 20 are
                                // read. A shorter or null reply ends in the failure toast.
                                if (WaresInfo != null && WaresInfo.length > 20) {
                                    // These locals shadow the captured WaresID and StoreID. From
                                    // here on the server's values are used, both in the submit and
                                    // in the extras for MyWaresDetail.
                                    String WaresID = WaresInfo[0];
                                    String WaresName = WaresInfo[1];
                                    String WaresAbstract = WaresInfo[2];
                                    String Category = WaresInfo[3];
                                    String Classify = WaresInfo[4];
                                    String SubClassify = WaresInfo[5];
                                    String color = WaresInfo[6];
                                    String size = WaresInfo[7];
                                    String Prop1 = WaresInfo[8];
                                    String Prop2 = WaresInfo[9];
                                    String Prop3 = WaresInfo[10];
                                    String Prop4 = WaresInfo[11];
                                    String Prop5 = WaresInfo[12];
                                    String Prop6 = WaresInfo[13];
                                    String Prop7 = WaresInfo[14];
                                    String Prop8 = WaresInfo[15];
                                    String Prop9 = WaresInfo[16];
                                    String StoreID = WaresInfo[17];
                                    String MemberID = WaresInfo[18];
                                    String MemberName = WaresInfo[19];
                                    String WDescription = WaresInfo[20];//货物信息提取

                                    MemberAccess memberAccess = new MemberAccess();
                                    if (memberAccess.MemberAccessByName(OwnerName)) {
                                        //先核对用户名没有失效
                                        DataSubmit dataSubmit = new DataSubmit();
                                        // Sends 26 values as slash-separated path segments in a
                                        // fixed order: picture name, side name, description, the
                                        // 21 ware fields, then owner ID and owner name. Each value
                                        // is identified only by its position.
                                        String result = dataSubmit.SubmitData("AddSideInfo/" + PictureName + "/" + SideName + "/" + Description
                                                + "/" + WaresID + "/" + WaresName + "/" + WaresAbstract + "/" + Category + "/" + Classify + "/" + SubClassify + "/" + color + "/" + size +
                                                "/" + Prop1 + "/" + Prop2 + "/" + Prop3 + "/" + Prop4 + "/" + Prop5 + "/" + Prop6 + "/" + Prop7 + "/" + Prop8 + "/" + Prop9
                                                + "/" + StoreID + "/" + MemberID + "/" + MemberName + "/" + WDescription + "/" + OwnerID + "/" + OwnerName);
                                        // Only OK opens MyWaresDetail with the ware's ID and name.
                                        // NO shows a failure toast, and any other reply shows
                                        // nothing.
                                        if (result.equals("OK")) {
                                            Toast.makeText(AddSideInfo.this, "恭喜您，添加侧面信息成功！", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(AddSideInfo.this, MyWaresDetail.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("WaresID", WaresID);
                                            bundle.putString("WaresName", WaresName);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else if (result.equals("NO")) {
                                            Toast.makeText(AddSideInfo.this, "很抱歉，添加侧面信息失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(AddSideInfo.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(AddSideInfo.this, "很抱歉，添加侧面信息失败了！", Toast.LENGTH_SHORT).show();
                                }
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(AddSideInfo.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddSideInfo.this, "请您输入完整的信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu arg0) {
        new MenuInflater(this).inflate(R.menu.app_menu, arg0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes to AppMenu.ShowMenu and is reported as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }

}
