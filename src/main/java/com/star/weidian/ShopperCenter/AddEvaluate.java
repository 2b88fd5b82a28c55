/*
 * Lets a signed-in member post an evaluation of one ordered item. The screen is inflated, bound by
 * ButterKnife and topped with a QMUI bar, and onCreate then reads the order and item details from
 * the Intent. A tap starts a worker that checks the stored member name, fetches seven address and
 * pricing fields for the item, and submits them with the text as a slash-separated path. Workers
 * keep a Looper for toasts; holdLooper and onDestroy share loopers and destroyed, so each loop
 * ends when the activity is destroyed.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Login.MemberAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class AddEvaluate extends Activity {
    /**
     * Set by ButterKnife.bind from the view with id topbar; it is null until bind runs.
     */
    QMUITopBarLayout mTopBar;
    Thread thread;

    /**
     * Needs mTopBar already bound. The left logo button finishes this screen, and the right
     * overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddEvaluate.this.finish();
                    }
                }
        );
        mTopBar.setTitle("添加评价");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).
                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AddEvaluate.this, ReturnCenter.class);
                                startActivity(intent);
                            }
                        }
                );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.shoppercenter_add_evaluate, null);
        // Binding runs on the inflated root before initTopBar uses mTopBar; later findViewById
        // calls still work because rootView becomes the content view.
        ButterKnife.bind(this, rootView);
        initTopBar();

        setContentView(rootView);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(AddEvaluate.this);
        // Extras are required; an absent key gives null, which is later written into the path as
        // null.
        Bundle bundle = this.getIntent().getExtras();
        final String OrderID = bundle.getString("OrderID");
        final String WaresID = bundle.getString("WaresID");
        final String WaresName = bundle.getString("WaresName");
        final String OwnerName = bundle.getString("OwnerName");
        TextView WaresNameTV = (TextView)findViewById(R.id.WaresNameTV);
        WaresNameTV.setText("商品名称:" + WaresName);
        final EditText EvaluateEditText = (EditText)findViewById(R.id.EvaluateET);
        final Button addBtn = (Button)findViewById(R.id.AddEvaluateBT);
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String Evaluate = EvaluateEditText.getText().toString().trim();
                // Input made only of whitespace trims to empty and shows the prompt instead.
                if(Evaluate != null && !Evaluate.equals("")) {
                    Toast.makeText(AddEvaluate.this, "正在添加信息，请稍候...", Toast.LENGTH_SHORT).show();
                    // Keeps further taps from launching more workers; the button is not re-enabled
                    // afterwards.
                    addBtn.setClickable(false);
                    thread = new Thread(new Runnable() {
                        public void run() {
                            // Toast.makeText needs a Looper on the calling thread, and all results
                            // here are reported from the worker.
                            Looper.prepare();
                            SharedPreferences settings = getSharedPreferences("MemberName", Activity.MODE_PRIVATE);
                            String memberName = settings.getString("MemberName", "");
                            MemberAccess memberAccess = new MemberAccess();
                            if(memberAccess.MemberAccessByName(memberName)) {
                                DataReturn dataReturn = new DataReturn();
                                // Indexes 0 to 6 are read, so the reply must hold at least seven
                                // entries or this thread throws.
                                String[] returnData = dataReturn.ReturnData("GetWaresAddressIDAndClassID/" + WaresID);
                                String AddressID = returnData[0];
                                String AddressClassID = returnData[1];
                                String AddressName = returnData[2];
                                String UnitMember = returnData[3];
                                String UnitRules = returnData[4];
                                String Price = returnData[5];
                                String Brokerage = returnData[6];
                                DataSubmit dataSubmit = new DataSubmit();
                                // Thirteen values follow the action name in a fixed order. Only
                                // the evaluation text passes through Uri.encode, so its slashes
                                // cannot break segment boundaries; the item name, price and the
                                // other values are joined as received.
                                String submitData = dataSubmit.SubmitData("AddEvaluate201801/" + Uri.encode(Evaluate) + "/" + OrderID + "/" + WaresID + "/" + WaresName + "/" + memberName + "/" + OwnerName + "/" + AddressID + "/" + AddressClassID + "/" + AddressName + "/" + UnitMember + "/" + UnitRules + "/" + Price + "/" + Brokerage);
                                // OK and NO are the only replies handled; any other reply leaves
                                // the user with no message.
                                if(submitData.equals("OK")) {
                                    Toast.makeText(AddEvaluate.this, "恭喜您，添加商品评价成功！", Toast.LENGTH_LONG).show();
                                    // Opens the member's evaluation list and leaves this screen on
                                    // the back stack.
                                    Intent intent = new Intent(AddEvaluate.this, MyEvaluate.class);
                                    startActivity(intent);
                                }
                                else  if(submitData.equals("NO")) {
                                    Toast.makeText(AddEvaluate.this, "很抱歉，添加商品评价失败了！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(AddEvaluate.this, "很抱歉，您的用户名已失效！", Toast.LENGTH_SHORT).show();
                            }
                            // Registering the Looper before loop() lets onDestroy end it; until
                            // then loop() keeps the worker alive so its queued toasts are shown.
                            holdLooper();
                            Looper.loop();
                        }
                    });
                    thread.start();
                }
                else  {
                    Toast.makeText(AddEvaluate.this, "请输入商品评价内容!", Toast.LENGTH_LONG).show();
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
        // interrupt does not stop a running Looper; only quit ends it, through holdLooper or
        // onDestroy.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Worker Loopers waiting to be quit, locked on the list itself together with destroyed.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();
    private boolean destroyed = false;

    /**
     * If the activity was already destroyed, the current Looper is quit now so the next loop()
     * returns at once; otherwise it is kept for onDestroy.
     */
    private void holdLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quits every recorded Looper and marks the activity destroyed, so any worker that
        // registers later quits itself.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppMenu appMenu =  new AppMenu();
        // Each selection is delegated to AppMenu and always reported as handled.
        appMenu.ShowMenu(AddEvaluate.this, item);
        return true;
    }
}
