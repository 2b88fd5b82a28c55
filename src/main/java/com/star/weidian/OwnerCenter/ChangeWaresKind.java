/*
 * Lets a signed-in member move one ware to a different kind within its store. onCreate reads
 * WaresID and WaresName from the intent extras. A worker thread then looks up the ware's store and
 * that store's kinds, and hands the kind array to kHandler, which fills the spinner on the UI
 * thread through FillKindData. Choosing a spinner item copies its kID and kName into two text
 * views. The change button reads the kID back, submits it with the WaresID on another worker,
 * shows a toast and opens ChangeWares with the same two extras.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.DataSubmit;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeWaresKind extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds the most recently started worker, either the kind lookup or the submit; onStop
     * interrupts whichever was assigned last and clears the field.
     */
    Thread thread;
    // Loopers of the workers that show a Toast, quit when the screen is destroyed.
    private final List<Looper> loopers = new ArrayList<Looper>();
    /**
     * Set under the loopers lock by onDestroy, so a worker that registers after that point quits
     * its own Looper instead of joining a list that will not be cleared again.
     */
    private boolean destroyed;

    /**
     * Runs on a worker thread after Looper.prepare and just before Looper.loop, so that thread's
     * toast can show while the loop runs. The destroyed check and the add share one synchronized
     * block with onDestroy. If the screen is already gone, quit() makes the following loop()
     * return at once; otherwise onDestroy quits the loop later.
     */
    private void keepLooper() {
        synchronized (loopers) {
            if (destroyed) {
                Looper.myLooper().quit();
            } else {
                loopers.add(Looper.myLooper());
            }
        }
    }

    /**
     * The left button closes this screen; the right overflow button opens ReturnCenter without
     * finishing this one.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("更改商品类别");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChangeWaresKind.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // The layout is inflated by hand so Butter Knife can bind mTopBar against it before
        // initTopBar uses that field.
        View view = LayoutInflater.from(this).inflate(R.layout.ownercenter_change_wares_kind, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        new LoginVerify().MemberLoginVerify(this);

        // getExtras returns null when the intent has no extras, and getString would then throw, so
        // callers must supply WaresID and WaresName.
        Bundle bundle = this.getIntent().getExtras();
        final String WaresID = bundle.getString("WaresID");
        final String WaresName = bundle.getString("WaresName");

        TextView WaresNameTV = findViewById(R.id.WaresNameTV);
        WaresNameTV.setText(WaresName);

        final GetNetState ns = new GetNetState();
        if (ns.IsConnected(ChangeWaresKind.this)) {
            thread = new Thread(new Runnable() {

                public void run() {
                    Looper.prepare();

                    DataReturn rd = new DataReturn();
                    // Two lookups in sequence: the first element of the result is taken as the
                    // StoreID, which keys the second lookup. A null result at either step sends
                    // nothing, so the spinner stays empty.
                    String[] StoreIDset = rd.ReturnData("GetStoreIDByWaresID/" + WaresID);
                    if (StoreIDset != null) {
                        String StoreID = StoreIDset[0];
                        String[] KindSet = rd.ReturnData("GetKindByStoreID/" + StoreID);
                        if (KindSet != null) {
                            // The array goes through kHandler because the spinner may only be
                            // changed on the main thread.
                            Message message = kHandler.obtainMessage();
                            message.obj = KindSet;
                            kHandler.sendMessage(message);
                        }
                    }

                    // Quitting before loop() makes loop() return immediately, so this worker ends
                    // once it has posted the kinds.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(ChangeWaresKind.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        final TextView KindIDtv = findViewById(R.id.KindIDTV);
        final TextView KindNametv = findViewById(R.id.KindNameTV);

        final Spinner ks = findViewById(R.id.KindSP);
        ks.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each item is a map built in FillKindData, so both the kID and kName keys are
                // present.
                Map map = (Map) ks.getItemAtPosition(position);
                KindIDtv.setText(map.get("kID").toString());
                KindNametv.setText(map.get("kName").toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        Button ChangeButton = findViewById(R.id.ChangeClassButton);
        ChangeButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                // The kind id comes from the text view written by the spinner listener; while that
                // text is empty, nothing is submitted.
                final String KindID = KindIDtv.getText().toString();
                if (KindID.equals("")) {
                    Toast.makeText(ChangeWaresKind.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("MemberName", Context.MODE_PRIVATE);
                    String MemberName = sharedPreferences.getString("MemberName", "");
                    if (ns.IsConnected(ChangeWaresKind.this)) {
                        thread = new Thread(new Runnable() {

                            public void run() {
                                Looper.prepare();

                                // The path joins the ids with slashes: kind 7 and ware 42 give
                                // ProChangeWaresKind/7/42. SubmitData's result is not checked
                                // before the success toast and navigation.
                                new DataSubmit().SubmitData("ProChangeWaresKind/" + KindID + "/" + WaresID);
                                Toast.makeText(ChangeWaresKind.this, "恭喜您，修改类别成功！", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ChangeWaresKind.this, ChangeWares.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("WaresID", WaresID);
                                bundle.putString("WaresName", WaresName);
                                intent.putExtras(bundle);
                                startActivity(intent);

                                // Registering before loop() lets onDestroy end this loop;
                                // otherwise the worker would keep looping after the toast.
                                keepLooper();
                                Looper.loop();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(ChangeWaresKind.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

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

        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets destroyed and quits every registered worker Looper under the same lock keepLooper
        // uses, so no worker can register unseen in between.
        synchronized (loopers) {
            destroyed = true;
            for (Looper looper : loopers) {
                looper.quit();
            }
            loopers.clear();
        }
    }

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main Looper and handleMessage runs on the UI thread.
     */
    Handler kHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any failure from the cast or from FillKindData, such as an odd-length array, is only
            // logged, and the spinner stays unchanged.
            try {
                String[] KindSet = (String[]) msg.obj;

                FillKindData(KindSet);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects ids and names interleaved, with an id at each even index and its name right after
     * it. For {"3","Fruit","7","Drinks"}, the loop builds two maps: kID 3 with kName Fruit, and
     * kID 7 with kName Drinks. An odd length makes KindSet[i + 1] run past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    public void FillKindData(String[] KindSet) {
        //声明一个用作放置数据的数组
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (int i = 0; i < KindSet.length; ) {
            //声明数据集合
            Map<String, String> item = new HashMap<String, String>();
            item.put("kID", KindSet[i]);
            item.put("kName", KindSet[i + 1]);
            //将数据加入到数组中
            items.add(item);
            //强制循环次数递增
            i = i + 2;
        }

        // The key and id arrays pair kID with itemsTitle and kName with itemsText in
        // global_spinner_items.
        SpinnerAdapter adapter = new SpinnerAdapter(
                ChangeWaresKind.this, items, R.layout.global_spinner_items, new String[]{"kID", "kName"}, new int[]{R.id.itemsTitle, R.id.itemsText}
        );

        Spinner sp = findViewById(R.id.KindSP);
        sp.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app_menu for this screen; AppMenu handles each chosen item, and
        // returning true marks it as consumed.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
