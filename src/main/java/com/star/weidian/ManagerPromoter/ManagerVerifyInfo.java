/*
 * Gives a logged-in manager one hub screen for store verification and promoter management.
 * onCreate runs the manager login check and then gives each button a listener that starts its own
 * activity with a fresh Intent. The options menu inflates the admin menu and maps seven item ids
 * to a few actions. Five items open management screens. One asks for confirmation and then returns
 * to WeiDian. The last asks for confirmation, then goes to the device home screen and ends the
 * process. No fields are kept, so nothing is shared between the handlers.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.ManagerInfo.ManagerManagerCenter;
import com.star.weidian.ManagerInfo.ManagerManagerInfo;
import com.star.weidian.ManagerInfo.ManagerTotalInfo;
import com.star.weidian.ManagerMember.ManagerDeleteInfo;
import com.star.weidian.R;
import com.star.weidian.WeiDian;

public class ManagerVerifyInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerpromoter_verify_info);

        // The login check runs after the layout is set and before any listener is attached. Its
        // result is not used here, so the buttons below are wired whatever the check does.
        new LoginVerify().ManagerLoginVerify(this);

        // This listener is set directly on the found view with no local variable. Clicking it
        // opens ManagerUnVerifyList.
        findViewById(R.id.UnVerifyStoreBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ManagerVerifyInfo.this, ManagerUnVerifyList.class));
            }
        });

        // Each button below follows the same pattern: find it by id, then start one fixed activity
        // on click. None of them finishes this screen, so Back returns here.
        Button AddPromoterBT = findViewById(R.id.AddPromoterBT);
        AddPromoterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerAddPromoter.class);
                startActivity(intent);
            }
        });

        Button AllPromoterBT = findViewById(R.id.AllPromoterBT);
        AllPromoterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerAllPromoter.class);
                startActivity(intent);
            }
        });

        Button DisablePromoterBT = findViewById(R.id.DisablePromoterBT);
        DisablePromoterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerDisablePromoter.class);
                startActivity(intent);
            }
        });

        Button DeletePromoterBT = findViewById(R.id.DeletePromoterBT);
        DeletePromoterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerDeletePromoter.class);
                startActivity(intent);
            }
        });

        // This button opens ManagerSearchPromoter3, and the next one opens ManagerSearchPromoter4.
        // Only the target class differs between the two handlers.
        Button PromoterVerifiedStoreBT = findViewById(R.id.PromoterVerifiedStoreBT);
        PromoterVerifiedStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerSearchPromoter3.class);
                startActivity(intent);
            }
        });

        Button PromoterVerifyResultBT = findViewById(R.id.PromoterVerifyResultBT);
        PromoterVerifyResultBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerSearchPromoter4.class);
                startActivity(intent);
            }
        });

        // This button and the next open the ManagerLocalVerifyList and ManagerLocalVerifyResult
        // screens.
        Button VerifiedStoreBT = findViewById(R.id.VerifiedStoreBT);
        VerifiedStoreBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerLocalVerifyList.class);
                startActivity(intent);
            }
        });

        Button VerifyResultBT = findViewById(R.id.VerifyResultBT);
        VerifyResultBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManagerVerifyInfo.this, ManagerLocalVerifyResult.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new MenuInflater is built from this activity to inflate R.menu.admin. Returning true
        // makes the menu appear.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids are tested in order and the first match wins. An id that matches none of the
        // seven does nothing but still reaches the final return true.
        if (item.getItemId() == R.id.sub_item1) {
            Intent intent = new Intent(this, ManagerManagerCenter.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item2) {
            Intent intent = new Intent(this, ManagerManagerInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item3) {
            // Choosing this item starts another copy of this same activity on top of the current
            // one, because no flags are set.
            Intent intent = new Intent(this, ManagerVerifyInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item4) {
            Intent intent = new Intent(this, ManagerDeleteInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item5) {
            Intent intent = new Intent(this, ManagerTotalInfo.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item6) {
            // The home action waits for the positive button. The negative button has an empty
            // handler, so it only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("返回首页")
                    .setMessage("确定要返回首页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The intent is built with the application context, not the activity,
                            // and it starts WeiDian without finishing this screen.
                            Intent intent = new Intent(getApplicationContext(), WeiDian.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else if (item.getItemId() == R.id.sub_item7) {
            new AlertDialog.Builder(this)
                    .setTitle("退出系统")
                    .setMessage("真的要退出系统吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The intent targets the launcher home screen with CLEAR_TOP set. It
                            // is started before System.exit(0) so that the home screen request is
                            // sent before the process stops.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
        // Every selection, recognised or not, is reported as handled.
        return true;
    }


}
