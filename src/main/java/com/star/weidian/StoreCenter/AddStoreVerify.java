/*
 * Shows a store's ID, name and creator passed in by the launching screen, then on Submit uploads
 * two image files and posts a verification record for the store. The click handler starts three
 * worker threads that share one DataSubmit. The licence upload starts at once, the
 * owner-certificate upload after a 5-second sleep, and the record submission after a 10-second
 * sleep, so their order comes only from those fixed delays. The submission thread checks the
 * member name, fetches the store's region and class IDs, and sends them with the form fields.
 * Every outcome is reported as a toast posted to the UI thread.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;
import com.star.weidian.ShopperCenter.ShopperInfo;

public class AddStoreVerify extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Must run after ButterKnife.bind, because mTopBar stays null until binding assigns it. The
     * left logo button closes this screen and the right overflow button opens ReturnCenter on top
     * of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("提交验证");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddStoreVerify.this,ReturnCenter.class);
                        AddStoreVerify.this.startActivity(intent);
                    }
                });
    }

    /**
     * Fields rather than locals so each runnable can reach its own Thread object; each Submit
     * click replaces all three with new threads.
     */
    Thread thread,thread2,thread3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);// 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_add_store_verify, null);// 绑定布局
        ButterKnife.bind(this, root);// 注解方式绑定
        initTopBar();// 构建顶部栏

        // Content is set after binding and top-bar setup, and the findViewById calls below only
        // find views once root is the content view.
        setContentView(root);

        // Requires the launching intent to carry extras, since getExtras returns null otherwise;
        // getString returns null for any missing key such as StoreID or TownID.
        Bundle bundle = this.getIntent().getExtras();
        String StoreID = bundle.getString("StoreID");
        TextView StoreIDTV = findViewById(R.id.StoreIDTV);
        StoreIDTV.setText(StoreID);

        String StoreName = bundle.getString("StoreName");
        TextView StoreNameTV = findViewById(R.id.StoreNameTV);
        StoreNameTV.setText(StoreName);

        // Final so the worker runnables can capture them; StoreLicense and OwnerCertify are file
        // base names and TownID is a folder segment in both upload paths.
        final String Creator = bundle.getString("Creator");
        final String StoreLicense = bundle.getString("StoreLicense");
        final String OwnerCertify = bundle.getString("OwnerCertify");
        final String TownID = bundle.getString("TownID");

        TextView VerifyFeeTV = findViewById(R.id.VerifyFeeTV);
        // The fee shown is fixed at 0 and is not part of the submitted record.
        VerifyFeeTV.setText("0");

        TextView CreatorTV = findViewById(R.id.CreatorTV);
        CreatorTV.setText(Creator);

        // Reads key MemberName from the preferences file of the same name; an absent entry yields
        // an empty string, which is then passed to the access check as is.
        SharedPreferences MemberIDShared = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
        final String MemberName = MemberIDShared.getString("MemberName", "");
        TextView MemberNameTV = (TextView) findViewById(R.id.MemberNameTV);
        MemberNameTV.setText(MemberName);

        // MemberID comes from its own preferences file, defaults to an empty string, and is only
        // used as one segment of the submitted record.
        SharedPreferences MemberName2Shared = getSharedPreferences("MemberID", Activity.MODE_PRIVATE);
        final String MemberID = MemberName2Shared.getString("MemberID", "");

        final Button SubmitButton = (Button) findViewById(R.id.SubmitBT);
        SubmitButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetNetState GetNetState = new GetNetState();
                // Without a connection only a toast is shown and no thread starts.
                if (GetNetState.IsConnected(AddStoreVerify.this) == true) {
                    Toast.makeText(AddStoreVerify.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // Disabling the button stops a second click from launching another set of
                    // three threads; nothing in this class makes it clickable again.
                    SubmitButton.setClickable(false);
                    final DataSubmit submit = new DataSubmit();
                    thread2 = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The looper is quit before Looper.loop, so the thread ends; its toast
                            // is shown on the main thread.
                            Looper.prepare();
                            // Example: with TownID T1 and StoreLicense L9 the remote path is
                            // AddPicture/ plus ServerStoreLicense plus T1\/L9.jpg, because the
                            // Java literal puts a backslash before the slash, while the local path
                            // joins with a plain slash.
                            String Remote = "AddPicture/" + AppConfig.ServerStoreLicense + TownID + "\\/" + StoreLicense + ".jpg";
                            String Local = AppConfig.LocalStoreLicense + TownID + "/" + StoreLicense + ".jpg";

                            submit.FileSend(Remote, Local);
                            // Posted only after FileSend returns, not before the send begins.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(AddStoreVerify.this, "执照图片正在上传中。。。", Toast.LENGTH_LONG).show();
                                }
                            });
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread2.start();

                    thread3 = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            try {
                                // sleep is static, so this pauses the thread that runs it, which
                                // is thread3 itself; the certificate upload therefore begins at
                                // least 5 seconds after this thread starts.
                                thread3.sleep(5000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Same path shape as the licence upload, built from
                            // ServerOwnerCertify, LocalOwnerCertify and the OwnerCertify base
                            // name.
                            String Remote = "AddPicture/" + AppConfig.ServerOwnerCertify + TownID + "\\/" + OwnerCertify + ".jpg";
                            String Local = AppConfig.LocalOwnerCertify + TownID + "/" + OwnerCertify + ".jpg";

                            submit.FileSend(Remote, Local);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(AddStoreVerify.this, "证件图片正在上传中。。。", Toast.LENGTH_LONG).show();
                                }
                            });
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread3.start();

                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            try {
                                // A 10-second pause measured from this thread's start; it does not
                                // wait for either upload to finish.
                                thread.sleep(10000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MemberAccess access2 = new MemberAccess();// 用户验证
                            // The record is sent only if the member name passes the access check;
                            // otherwise the expired-name toast is shown and nothing is submitted.
                            if (access2.MemberAccessByName(MemberName)) {
                                DataReturn DataReturn = new DataReturn();
                                String GetData = "GetStoreAddressIDAndClassID202001";
                                GetData += "/" + StoreID;
                                // The reply is read by position: indexes 0 to 4 are the area,
                                // city, province, country and township IDs, 5 the class ID, 6 the
                                // subclass ID and 7 the extra ID, so it must hold at least eight
                                // entries.
                                String[] Data = DataReturn.ReturnData(GetData);
                                String AreaID = Data[0];
                                String CityID = Data[1];
                                String ProvinceID = Data[2];
                                String CountryID = Data[3];
                                String TownshipID = Data[4];
                                String ClassID = Data[5];
                                String SubClassID = Data[6];
                                String ExtraID = Data[7];

                                // Segments are joined with slashes in this fixed order; moving one
                                // changes the position of every later value in the request.
                                String Data1 = "AddStoreVerify202001"
                                        + "/" + StoreID
                                        + "/" + ClassID
                                        + "/" + StoreName
                                        + "/" + StoreLicense
                                        + "/" + OwnerCertify
                                        + "/" + Creator
                                        + "/" + MemberID
                                        + "/" + MemberName
                                        + "/" + AreaID
                                        + "/" + CityID
                                        + "/" + ProvinceID
                                        + "/" + CountryID
                                        + "/" + TownshipID
                                        + "/" + SubClassID
                                        + "/" + ExtraID;
                                String result = submit.SubmitData(Data1);
                                // A reply other than OK or NO produces no message at all.
                                if (result.equals("OK")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AddStoreVerify.this, "恭喜您，提交验证材料成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // The success toast is queued and ShopperInfo is opened;
                                    // finish is not called, so this screen stays in the back
                                    // stack.
                                    Intent intent = new Intent(AddStoreVerify.this, ShopperInfo.class);
                                    AddStoreVerify.this.startActivity(intent);
                                } else if (result.equals("NO")) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(AddStoreVerify.this, "很抱歉，提交验证材料失败了！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(AddStoreVerify.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    });
                    thread.start();

                } else {
                    Toast.makeText(AddStoreVerify.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * finish and the lifecycle overrides below only call the Activity versions.
     */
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
        AppMenu AppMenu = new AppMenu();
        AppMenu.ShowMenu(AddStoreVerify.this, item);
        return true;
    }
}
