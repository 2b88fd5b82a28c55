/*
 * Shows a photo just saved for a store, lets the owner enter a scene name and description, and
 * submits them to the server. onCreate reads StoreID, StoreName, TownID and PictureName from the
 * intent extras, rebuilds the local JPEG path from them and displays the image. It then fetches
 * the store's scene count on a background thread and passes it to sceneCountHandler for display.
 * Tapping the add button starts two threads: one uploads the JPEG file, and the other waits five
 * seconds, fetches the store details, checks the owner's name and sends one AddSceneInfo request
 * combining all fields, opening MyStoreDetail on an OK reply.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

public class AddSceneInfo extends Activity {

    /**
     * Top bar assigned by the ButterKnife binding in onCreate; it stays null until bind runs.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Created on the UI thread in onCreate, so the count it receives is written to the text view
     * on that thread.
     */
    Handler sceneCountHandler;
    /**
     * Holds the scene-count fetch thread first and is reassigned to the submit thread when the add
     * button is tapped.
     */
    Thread thread = null;
    Thread addPictureThread = null;

    /**
     * The left logo button closes this screen and the right overflow button opens ReturnCenter;
     * mTopBar must already be bound.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSceneInfo.this.finish();
            }
        });
        mTopBar.setTitle("添加场景信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddSceneInfo.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.ownercenter_add_scene_info, null);
        // Binding must come before initTopBar, since binding is what sets mTopBar.
        ButterKnife.bind(this, contentView);
        initTopBar();
        setContentView(contentView);
        new LoginVerify().MemberLoginVerify(this);

        Bundle bundle = this.getIntent().getExtras();
        final String StoreID = bundle.getString("StoreID");
        final String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        final String TownID = bundle.getString("TownID");
        final String PictureName = bundle.getString("PictureName");
        // Same TownID/StoreID folder layout that AddScenePicture writes to; e.g. TownID 7, StoreID
        // 15 and PictureName P give LocalScenePicture + "7/15/P.jpg".
        final String StorePictureDir = AppConfig.LocalScenePicture + TownID + "/" + StoreID + "/";
        final String PicturePath = StorePictureDir + PictureName + ".jpg";

        ImageView PictureIV = findViewById(R.id.PictureIV);
        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // image view empty.
        Bitmap pic = BitmapFactory.decodeFile(PicturePath);
        PictureIV.setImageBitmap(pic);

        final TextView SceneCounttv = findViewById(R.id.SceneCountTV);
        sceneCountHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                String SceneCount = b.getString("SceneCount");
                SceneCounttv.setText(SceneCount);
            }
        };

        // Without a connection the count text is never filled and only a toast is shown.
        if (new GetNetState().IsConnected(this)) {
            final DataReturn dataReturn=new DataReturn();
            thread = new Thread(new Runnable() {
                public void run() {
                    // The worker prepares its own Looper so Android APIs that need one can run off
                    // the UI thread.
                    Looper.prepare();
                    // Only the first element of the server reply is used as the count.
                    String[] result = dataReturn.ReturnData("GetSceneCountByStoreID/" + StoreID);
                    Message msg = sceneCountHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("SceneCount", result[0]);
                    msg.setData(b);
                    // The count is posted rather than set directly, because views may only be
                    // touched from the UI thread.
                    sceneCountHandler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(AddSceneInfo.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
        }

        final EditText SceneNameET=findViewById(R.id.SceneNameET);
        final EditText DescriptionET=findViewById(R.id.DescriptionET);
        Button AddSceneButton=findViewById(R.id.AddSceneBT);
        AddSceneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String SceneName=SceneNameET.getText().toString().trim();
                final String Description=DescriptionET.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and
                // nothing is sent.
                if(SceneName.equals("")|| Description.equals("")){
                    Toast.makeText(AddSceneInfo.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
                }else{
                    // Owner ID and name come from the MemberID and MemberName preferences; an
                    // empty string is used when either is missing.
                    SharedPreferences memberID = getSharedPreferences("MemberID", MODE_PRIVATE);
                    final String OwnerID = memberID.getString("MemberID", "");
                    SharedPreferences memberName = getSharedPreferences("MemberName", MODE_PRIVATE);
                    final String OwnerName = memberName.getString("MemberName", "");
                    if (new GetNetState().IsConnected(AddSceneInfo.this)) {
                        Toast.makeText(AddSceneInfo.this,"正在添加信息，请稍候...",Toast.LENGTH_SHORT).show();
                        // Disabled so a second tap cannot start another upload and submit; nothing
                        // in this class turns it back on.
                        AddSceneButton.setClickable(false);

                        addPictureThread = new Thread(new Runnable() {
                            public void run() {
                                // Looper.prepare is needed because Toast.makeText is called on
                                // this worker thread; Looper.loop at the end then processes that
                                // toast and blocks.
                                Looper.prepare();
                                String RemotePath = "AddPicture/" + AppConfig.ServerScenePicture +
                                        TownID + "\\" + StoreID + "\\/" + PictureName + ".jpg";
                                String LocalPath = AppConfig.LocalScenePicture + TownID + "/" + StoreID + "/" +
                                        PictureName + ".jpg";
                                // The upload runs on its own thread, and no result from FileSend
                                // is checked here.
                                new DataSubmit().FileSend(RemotePath, LocalPath);

                                Toast.makeText(AddSceneInfo.this, "图片正在上传中，请稍候。",
                                        Toast.LENGTH_LONG).show();
                                Looper.loop();
                            }
                        });
                        addPictureThread.start();

                        thread = new Thread(new Runnable() {
                            public void run() {
                                Looper.prepare();
                                try {
                                    // sleep is static, so this pauses the current worker thread
                                    // for five seconds; that delay is the only ordering between
                                    // the upload and the submit below.
                                    thread.sleep(5000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DataReturn dataReturn=new DataReturn();
                                // The reply must hold at least nine elements, which are read by
                                // position 0 to 8 below.
                                String[] StoreDetail = dataReturn.ReturnData("SelectStoreDetailByStoreID201801/" + StoreID);
                                final String ProductsKind=StoreDetail[0];
                                final String Services=StoreDetail[1];
                                final String Traffic=StoreDetail[2];
                                final String StorePic=StoreDetail[3];
                                final String Describe=StoreDetail[4];
                                // This TownID shadows the intent extra of the same name, so the
                                // request carries the town the server reports for the store.
                                final String TownID=StoreDetail[5];
                                final String TownName=StoreDetail[6];
                                final String MemberID=StoreDetail[7];
                                final String MemberName=StoreDetail[8];

                                // The request is sent only if the stored owner name still passes
                                // MemberAccessByName.
                                boolean LoginStatus=new MemberAccess().MemberAccessByName(OwnerName);
                                if(LoginStatus==true){
                                    DataSubmit dataSubmit=new DataSubmit();
                                    // Only the scene name and description go through Uri.encode;
                                    // the other values are joined into the path as they are,
                                    // separated by slashes.
                                    String msg= dataSubmit.SubmitData("AddSceneInfo/" + PictureName + "/" +Uri.encode(SceneName)+"/"+ Uri.encode(Description)+"/"+
                                            StoreID + "/" + StoreName + "/" + ProductsKind + "/" + Services + "/" + Traffic + "/" + StorePic + "/" + Describe + "/" +
                                            TownID + "/" + TownName + "/" + MemberID + "/" + MemberName + "/" + OwnerID + "/" + OwnerName);
                                    // OK opens MyStoreDetail for the same store, NO shows a
                                    // failure toast, and any other reply shows nothing.
                                    if(msg.equals("OK")){
                                        Toast.makeText(AddSceneInfo.this,"恭喜您，添加场景信息成功！",Toast.LENGTH_LONG).show();
                                        Intent intent=new Intent(AddSceneInfo.this, MyStoreDetail.class);
                                        Bundle b=new Bundle();
                                        b.putString("StoreID", StoreID);
                                        b.putString("StoreName", StoreName);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }else if(msg.equals("NO")){
                                        Toast.makeText(AddSceneInfo.this,"很抱歉，添加场景信息失败了！",Toast.LENGTH_SHORT).show();
                                    }

                                }else{
                                    Toast.makeText(AddSceneInfo.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
                                }
                                // Keeps this thread's message queue running so the toasts above
                                // are processed.
                                Looper.loop();
                            }
                        });
                        thread.start();

                    } else {
                        Toast.makeText(AddSceneInfo.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
                    }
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu choice goes to AppMenu, and every item is reported as handled.
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
