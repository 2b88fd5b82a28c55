/*
 * Gates entry to the WeiDian screen behind a privacy notice and a chain of runtime permission
 * checks. onCreate reads a stored privacy flag: on first run it shows the notice dialog and waits
 * for the Agree button, otherwise it starts permissionsSetting at once. permissionsSetting checks
 * each permission in a fixed order, requests the whole set at the first gap, and
 * onRequestPermissionsResult re-enters it until everything is granted or the user is sent to
 * system settings. Once all are granted it asks for storage access, starts location services
 * according to two stored names, and opens WeiDian. touchTime is shared only by onBackPressed for
 * its double-press exit.
 */
package com.star.weidian;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Footer.UserPrivacy;
import com.star.weidian.Global.MyServiceCarry;
import com.star.weidian.Global.MyServiceDeliver;

import java.util.Arrays;

public class WeidianPermission extends Activity {
    /**
     * The same value 0x400 is also passed as a literal to requestPermissions in
     * requestStoragePermission. It therefore tags both the all-files settings screen, answered in
     * onActivityResult, and the storage request before Android 11, answered in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x400; //文件管理权限
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Permissions that getPermission requests together. Arrays.copyOf keeps all 8 entries from API
     * 28 (P) on and cuts to the first 7 below it, dropping FOREGROUND_SERVICE, which
     * permissionsSetting only checks from API 28 on.
     */
    String[] permissionsArray = Arrays.copyOf(new String[]
            {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.FOREGROUND_SERVICE}, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 8 : 7);


    /**
     * Asks for image storage access in the form each platform level needs, and shows a toast when
     * access is already held. It is called only from permissionsSetting after WRITE and READ
     * storage were found granted, so on API 23 to 29 the inner check normally lands in the toast
     * branch.
     */
    private void requestStoragePermission() {
        // From API 30 (R) this branch relies on all-files access reported by Environment instead
        // of the two storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否为android11以上系统，不是则申请READ_EXTERNAL_STORAGE、WRITE_EXTERNAL_STORAGE权限
            if (Environment.isExternalStorageManager()) {
                Toast.makeText(this, "已允许图片存储", Toast.LENGTH_SHORT).show();
            } else {
                // Opens the system page where the user toggles all-files access for this package.
                // The outcome arrives in onActivityResult with REQUEST_CODE, not as a permission
                // result.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                    String[] strArr = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // The answer to this request goes to onRequestPermissionsResult, which ignores
                    // the request code, so it is handled the same way as the main permission
                    // chain.
                    ActivityCompat.requestPermissions(this, strArr, 0x400);
                } else {
                    Toast.makeText(this, "已允许图片存储", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Below API 23 permissions are granted at install time, so there is nothing to
                // request.
                Toast.makeText(this, "已允许图片存储", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen launched in requestStoragePermission uses this code. The result
        // code is ignored and the storage state is read again, because the user may have changed
        // it on that screen.
        if (requestCode == REQUEST_CODE) {
            //android11以上系统检查文件管理权限结果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "已允许图片存储", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "未允许图片存储", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always falls into the toast branch.
     */
    long touchTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weidian_permission);

        //获取是否阅读过隐私协议
        SharedPreferences IsReadPrivacySP = getSharedPreferences("IsReadPrivacy",MODE_PRIVATE);
        // The positive button of the privacy dialog stores "true" under this key, and only a
        // non-empty value skips the dialog.
        String IsReadPrivacy = IsReadPrivacySP.getString("IsReadPrivacy","");
        final CheckBox IsAgreePrivacyCB = findViewById(R.id.IsAgreePrivacyCB);
        // The checkbox starts unchecked on every creation, so the Agree and Enter buttons stay
        // blocked until the user ticks it again.
        IsAgreePrivacyCB.setChecked(false);
        // On first run only the dialog is shown and the chain waits for the Agree button. Once the
        // flag is stored, the chain starts immediately without needing the checkbox.
        if (IsReadPrivacy.equals("")){
            ShowPrivacyDialog();
        }else{
            permissionsSetting();
        }

        //点击用户隐私协议
        TextView UserPrivacyTV = findViewById(R.id.UserPrivacyTV);
        UserPrivacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent UserPrivacyIntent = new Intent(WeidianPermission.this, UserPrivacy.class);
                startActivity(UserPrivacyIntent);
            }
        });

        //同意
        Button AgreeBT = findViewById(R.id.AgreeBT);
        AgreeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree starts the permission chain, which opens WeiDian itself once everything
                // needed is granted.
                if (IsAgreePrivacyCB.isChecked()){
                    permissionsSetting();
                }else {
                    Toast.makeText(WeidianPermission.this,"请您同意用户隐私政策！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button EnterBT = findViewById(R.id.EnterBT);
        EnterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enter skips the permission chain and opens WeiDian directly; only the ticked
                // checkbox is required.
                if (IsAgreePrivacyCB.isChecked()){
                    Intent MainIntent = new Intent(WeidianPermission.this, WeiDian.class);
                    startActivity(MainIntent);
                }else {
                    Toast.makeText(WeidianPermission.this,"请您同意用户隐私政策！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so results of both the 0x01 chain request and the 0x400
        // storage request are handled here.
        boolean isEnterWeidian = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {// PERMISSION_GRANTED 即允许的常量为0   PERMISSION_DENIED拒绝的常量为-1
                //以下判断是否勾选不再申请,且拒绝了不再弹出
                //shouldShowRequestPermissionRationale()：当第一次弹出询问框的时候返回false，当用户选择拒绝的时候返回true,
                // 只有用户第二次弹出权限且选择禁止后，才再次返回 false,这时候才能判断到底用户是继续选了拒绝 还是勾选了不再提示进行了禁止
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // After a denial with rationale false, the system will not prompt again. The
                    // user can go to this app's settings page, or continue into WeiDian without
                    // the permission; both the negative button and cancelling the dialog open
                    // WeiDian.
                    new AlertDialog.Builder(WeidianPermission.this).setTitle("使用提示：")
                            .setMessage("请打开权限管理，开通提示权限。如已开通权限，请关闭或忽略。")
                            .setPositiveButton("打开权限管理", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package" scheme with this app's name selects its
                                    // details page in system settings.
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    mIntent.setData(uri);
                                    startActivity(mIntent);
                                }
                            })
                            .setNegativeButton("关闭使用提示", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent MainIntent = new Intent(WeidianPermission.this, WeiDian.class);
                                    startActivity(MainIntent);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Intent MainIntent = new Intent(WeidianPermission.this, WeiDian.class);
                                    startActivity(MainIntent);
                                }
                            })
                            .show();
                } else {
                    // The user can still be asked, so the chain runs again and getPermission
                    // re-requests the whole array.
                    permissionsSetting();
                }
                isEnterWeidian = false;
                // Only the first denied entry is acted on; the entries after it are not examined.
                break;
            } else if (i == grantResults.length - 1) {
                // Every entry was granted. For example, with seven results all 0, i reaches 6
                // here. The chain is re-run instead of opening WeiDian directly, so it re-checks
                // every permission, starts the services and opens WeiDian itself.
                permissionsSetting();
                isEnterWeidian = false;
            }
        }
        // Reached only when no result came back; once all are granted, the chain above opens it.
        if (isEnterWeidian) {
            Intent MainIntent = new Intent(this, WeiDian.class);
            startActivity(MainIntent);
        }
    }

    //判断权限授予情况
    private boolean checkPermission(String permissionsList) {
        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, permissionsList);
        return checkCallPhonePermission == PackageManager.PERMISSION_GRANTED;
    }
    //申请权限，需要说明理由时给出提示
    private void getPermission(String[] permissionsArray, String Permission) {
        // Requests the whole permissionsArray under code 0x01, not just Permission; Permission
        // only decides whether the explanatory toast appears. The prompt is asynchronous, so the
        // rationale check reads the state from before this request is answered.
        ActivityCompat.requestPermissions(this, permissionsArray, 0x01);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Permission)) {
            Toast.makeText(this, "麻烦您允许开通提示的权限，不然部分功能无法正常使用！", Toast.LENGTH_LONG).show();
        }
    }
    //安卓6.0设置权限许可，没有设置就申请权限，不再进入微店，获取权限继续进入微店。
    public void permissionsSetting() {
        //依次检查权限情况
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Checks run in a fixed order and the first missing permission calls getPermission, so
            // one pass asks at most once. The chain resumes through onRequestPermissionsResult.
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    if (checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                            if (checkPermission(Manifest.permission.CALL_PHONE)) {
                                if (checkPermission(Manifest.permission.CAMERA)) {
                                    // Runs before the services start. On API 30 and later it may
                                    // open the all-files settings page, and the startActivity
                                    // calls below still open WeiDian in the same pass.
                                    requestStoragePermission();
                                    Intent MyLocationCarryIntent = new Intent(this, MyServiceCarry.class);
                                    Intent MyLocationDeliverIntent = new Intent(this, MyServiceDeliver.class);
                                    Intent Main2Intent = new Intent(this, WeiDian.class);
                                    //启动后台
                                    SharedPreferences CourierNameSP = getSharedPreferences("CourierName",MODE_PRIVATE);
                                    // Which location services start depends on which of these two
                                    // stored names are non-empty. For example, CourierName set and
                                    // DelivererName empty takes the second branch and starts only
                                    // MyServiceCarry.
                                    String CourierName = CourierNameSP.getString("CourierName","");
                                    SharedPreferences DelivererNameSP = getSharedPreferences("DelivererName",MODE_PRIVATE);
                                    String DelivererName = DelivererNameSP.getString("DelivererName","");
                                    if ((!CourierName.equals(""))&&(!DelivererName.equals(""))){
                                        //启动代取快递代送外卖定位
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                            //先判断是否有FOREGROUND_SERVICE权限
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || checkPermission(Manifest.permission.FOREGROUND_SERVICE)){
                                                // From API 26, starting these services from here
                                                // goes through startForegroundService and, from
                                                // API 28, is gated on FOREGROUND_SERVICE being granted.
                                                startForegroundService(MyLocationCarryIntent);
                                                startForegroundService(MyLocationDeliverIntent);
                                                startActivity(Main2Intent);
                                            }else {
                                                // Without FOREGROUND_SERVICE on API 28 and later, no
                                                // service is started and WeiDian is not opened. The
                                                // answer to the request re-enters this method
                                                // through onRequestPermissionsResult.
                                                getPermission(permissionsArray, Manifest.permission.FOREGROUND_SERVICE);
                                            }
                                        }else{
                                            // Below API 26 the services are started with plain
                                            // startService.
                                            startService(MyLocationCarryIntent);
                                            startService(MyLocationDeliverIntent);
                                            startActivity(Main2Intent);
                                        }
                                    }else if ((!CourierName.equals(""))) {
                                        //启动代取快递定位，不启动代送外卖定位
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            //先判断是否有FOREGROUND_SERVICE权限
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || checkPermission(Manifest.permission.FOREGROUND_SERVICE)){
                                                startForegroundService(MyLocationCarryIntent);
                                                startActivity(Main2Intent);
                                            }else{
                                                getPermission(permissionsArray, Manifest.permission.FOREGROUND_SERVICE);
                                            }
                                        }else{
                                            startService(MyLocationCarryIntent);
                                            startActivity(Main2Intent);
                                        }
                                    }else if (!(DelivererName.equals(""))){
                                        //启动代送外卖定位，不启动代取快定位
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            //先判断是否有FOREGROUND_SERVICE权限
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || checkPermission(Manifest.permission.FOREGROUND_SERVICE)){
                                                startForegroundService(MyLocationDeliverIntent);
                                                startActivity(Main2Intent);
                                            }else{
                                                getPermission(permissionsArray, Manifest.permission.FOREGROUND_SERVICE);
                                            }
                                        }else{
                                            startService(MyLocationDeliverIntent);
                                            startActivity(Main2Intent);
                                        }
                                    }else {
                                        // With neither name stored, no service is started and only
                                        // WeiDian opens.
                                        startActivity(Main2Intent);
                                    }
                                } else {
                                    getPermission(permissionsArray, Manifest.permission.CAMERA);
                                }
                            } else {
                                getPermission(permissionsArray, Manifest.permission.CALL_PHONE);
                            }
                        } else {
                            getPermission(permissionsArray, Manifest.permission.READ_PHONE_STATE);
                        }
                    } else {
                        getPermission(permissionsArray, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                } else {
                    getPermission(permissionsArray, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else {
                getPermission(permissionsArray, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            getPermission(permissionsArray, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    //AlertDialog形式展示隐私
    protected void ShowPrivacyDialog() {
        // The dialog only records the reading flag. It does not open UserPrivacy itself; that
        // screen is reached through UserPrivacyTV.
        AlertDialog.Builder builder = new AlertDialog.Builder(WeidianPermission.this);
        builder.setTitle("使用前提示").setIcon(R.drawable.weidianlogo);
        builder.setMessage("在使用星星微店之前，请您点击首页“用户隐私政策”阅读《用户隐私政策》，感谢您的理解。");
        builder.setPositiveButton("现在阅读", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //将是否阅读隐私协议写入SharedPreferences
                SharedPreferences IsReadPrivacySP = getSharedPreferences("IsReadPrivacy",MODE_PRIVATE);
                SharedPreferences.Editor editor = IsReadPrivacySP.edit();
                editor.putString("IsReadPrivacy","true");
                // commit writes synchronously, so the flag is stored before the click handler
                // returns. Only this button stores it, so any other choice shows the dialog again
                // on the next onCreate.
                editor.commit();
            }
        });
        builder.setNegativeButton("以后阅读", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing leaves the flag empty, so the notice returns on the next creation.
                dialogInterface.dismiss();
            }
        });
        //键表点击取消隐私显示
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        long mCurrentTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart exit. For example, a press at 10000 shows the toast
        // and sets touchTime to 10000. A press at 11500 gives 1500 and exits, while a press at
        // 12500 gives 2500 and only shows the toast again.
        if ((mCurrentTime - touchTime) >= 2000L) {
            Toast.makeText(this, "再按一次将退出微店。", Toast.LENGTH_SHORT).show();
            touchTime = mCurrentTime;
        } else {
            //类似于Android的退到后台
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            // The home intent brings the launcher to the front before System.exit(0) ends the
            // process.
            System.exit(0);
        }
    }

    /**
     * This and the following lifecycle overrides only delegate to the superclass and add no
     * behavior.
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
}
