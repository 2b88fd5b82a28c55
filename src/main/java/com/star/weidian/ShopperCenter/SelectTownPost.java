/*
 * Lets a signed-in member pick a province, then a city, then a town from three cascading spinners,
 * and forwards the chosen names to AddPostSelect. DataReturn fetches each list on a short-lived
 * background thread and posts it back to a main-thread Handler, which turns the flat id/name reply
 * into spinner rows. Choosing an item copies its id and name into TextViews, clears every level
 * below it, and starts the next fetch. The cityRequest and townRequest counters are bumped on each
 * selection and echoed in Message.arg1, so the handlers can discard replies that belong to an
 * earlier choice.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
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
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.Global.SpinnerAdapter;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTownPost extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Holds only the most recently started loader thread; onStop interrupts that one, and earlier
     * threads are not tracked.
     */
    Thread thread;

    /**
     * Count the city and town loads; only the reply to the latest one fills its spinner.
     */
    int cityRequest, townRequest;

    /**
     * Must run after ButterKnife.bind, because mTopBar is null until then. The left logo button
     * closes this screen and the right overflow button opens ReturnCenter on top of it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTopBar.setTitle("选择城市");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectTownPost.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Built on the main thread as a field initializer, so the no-argument constructor ties it to
     * the main looper, where touching the spinner is allowed. The province reply carries no
     * request number because provinces are fetched once per onCreate.
     */
    Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any failure while filling, such as a malformed reply, is printed and the province
            // spinner stays as it was.
            try {
                String[] data = (String[]) msg.obj;
                FillProvinceData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects data to alternate id and name: {"11","A","12","B"} becomes the rows {pID=11,pName=A}
     * and {pID=12,pName=B}. An odd length makes the last data[i + 1] throw before the adapter is
     * set, and an empty array gives an empty spinner.
     */
    public void FillProvinceData(String[] data) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("pID", data[i]);
            map.put("pName", data[i + 1]);
            // Skips the name just read, so the next pass starts on an id.
            i++;
            list.add(map);
        }
        // The key order pairs pID with itemsTitle and pName with itemsText in
        // global_spinner_items.
        SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(
                SelectTownPost.this, list, R.layout.global_spinner_items, new String[]{"pID", "pName"},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner ps = findViewById(R.id.ProvinceSP);
        ps.setAdapter(mSpinnerAdapter);
    }

    Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Drops a stale reply. If province A was chosen (cityRequest 1) and then B
                // (cityRequest 2), A's late reply still carries arg1 1 and is ignored, so B's
                // cities are not overwritten.
                if (msg.arg1 != cityRequest) {
                    return;
                }
                String[] data = (String[]) msg.obj;
                FillCityData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the same id/name pairing as FillProvinceData, with cID and cName. It is called with an
     * empty array to blank the city spinner when the province changes.
     */
    public void FillCityData(String[] data) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("cID", data[i]);
            map.put("cName", data[i + 1]);
            i++;
            list.add(map);
        }
        SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(
                SelectTownPost.this, list, R.layout.global_spinner_items, new String[]{"cID", "cName"},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner ps = findViewById(R.id.CitySP);
        // Setting a non-empty adapter makes the spinner report its first row as selected, and that
        // selection starts the town load for that city without a tap.
        ps.setAdapter(mSpinnerAdapter);
    }

    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // townRequest is also bumped on each province change, so a town reply for a city
                // of the previous province is dropped here too.
                if (msg.arg1 != townRequest) {
                    return;
                }
                String[] data = (String[]) msg.obj;
                FillTownData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the same pairing with tID and tName; the empty-array call clears the towns whenever the
     * province or city changes.
     */
    public void FillTownData(String[] data) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("tID", data[i]);
            map.put("tName", data[i + 1]);
            i++;
            list.add(map);
        }
        SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(
                SelectTownPost.this, list, R.layout.global_spinner_items, new String[]{"tID", "tName"},
                new int[]{R.id.itemsTitle, R.id.itemsText});
        Spinner ps = findViewById(R.id.TownSP);
        ps.setAdapter(mSpinnerAdapter);
    }

    public void finish() {
        super.finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        // Inflated by hand so ButterKnife can bind mTopBar and initTopBar can configure it before
        // the view becomes the content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_select_town_post, null);
        ButterKnife.bind(this, contentView);

        initTopBar();

        setContentView(contentView);
        new LoginVerify().MemberLoginVerify(this);

        // These lookups come after setContentView; before it, findViewById on the activity finds
        // none of the layout's views.
        TextView ProvinceIDtv = findViewById(R.id.ProvinceIDTV);
        TextView ProvinceNametv = findViewById(R.id.ProvinceNameTV);
        TextView CityIDtv = findViewById(R.id.CityIDTV);
        TextView CityNametv = findViewById(R.id.CityNameTV);
        TextView TownIDtv = findViewById(R.id.TownIDTV);
        TextView TownNametv = findViewById(R.id.TownNameTV);

        // Without a connection only the toast appears and no province load starts, so the spinners
        // stay empty and the confirm button keeps refusing.
        if (new GetNetState().IsConnected(this)) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 消息推送需在Looper线程中才能运行
                    Looper.prepare();
                    // A null reply sends nothing, which leaves the province spinner unfilled.
                    String data[] = new DataReturn().ReturnData("SelectProvince");
                    if (data != null) {
                        Message msg = pHandler.obtainMessage();
                        msg.obj = data;
                        pHandler.sendMessage(msg);
                    }
                    // Quitting before loop makes Looper.loop return at once, so the thread ends
                    // after its single fetch.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            Toast.makeText(SelectTownPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
        }

        Spinner ps = findViewById(R.id.ProvinceSP);
        ps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Expects the item to be one of the maps built by FillProvinceData.
                Map<String, String> singleData = (Map) ps.getItemAtPosition(position);
                String pid = singleData.get("pID").toString();
                String pname = singleData.get("pName").toString();
                ProvinceIDtv.setText(pid);
                ProvinceNametv.setText(pname);
                // Clears the lower levels first, so the confirm button cannot send a city or town
                // left over from the previous province.
                CityIDtv.setText("");
                CityNametv.setText("");
                TownIDtv.setText("");
                TownNametv.setText("");
                FillCityData(new String[0]);
                FillTownData(new String[0]);
                // The previous loader thread is not stopped here; cHandler drops its older reply.
                final int request = ++cityRequest;
                townRequest++;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 消息推送需在Looper线程中才能运行
                        Looper.prepare();
                        // pid is captured per selection, so each thread asks for the cities of the
                        // province it was started for.
                        String data[] = new DataReturn().ReturnData("SelectCityByProvinceID/" + pid);
                        if (data != null) {
                            Message msg = cHandler.obtainMessage();
                            msg.obj = data;
                            msg.arg1 = request;
                            cHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner cs = findViewById(R.id.CitySP);
        cs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> singleData = (Map) cs.getItemAtPosition(position);
                // Despite the names, pid and pname here hold the city id and name.
                String pid = singleData.get("cID").toString();
                String pname = singleData.get("cName").toString();
                CityIDtv.setText(pid);
                CityNametv.setText(pname);
                TownIDtv.setText("");
                TownNametv.setText("");
                FillTownData(new String[0]);
                // Only the towns are reset; the province choice and its city list stay.
                final int request = ++townRequest;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 消息推送需在Looper线程中才能运行
                        Looper.prepare();
                        // Requests towns for the city just picked.
                        String data[] = new DataReturn().ReturnData("SelectTownByCityID/" + pid);
                        if (data != null) {
                            Message msg = tHandler.obtainMessage();
                            msg.obj = data;
                            msg.arg1 = request;
                            tHandler.sendMessage(msg);
                        }
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                });
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner ts = findViewById(R.id.TownSP);
        ts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Town is the last level, so picking one only records its id and name and starts
                // no fetch.
                Map<String, String> singleData = (Map) ts.getItemAtPosition(position);
                String pid = singleData.get("tID").toString();
                String pname = singleData.get("tName").toString();
                TownIDtv.setText(pid);
                TownNametv.setText(pname);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the names are forwarded; the ids shown in the TextViews are not put in the bundle.
        Button ConfirmCityButton = findViewById(R.id.ConfirmCityButton);
        ConfirmCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String PName = ProvinceNametv.getText().toString();
                String CName = CityNametv.getText().toString();
                String TName = TownNametv.getText().toString();
                // All three names must be non-empty. Any upstream change blanks the lower names,
                // so they must be picked again before this check passes.
                if (!PName.equals("") && !CName.equals("") && !TName.equals("")) {
                    Intent intent = new Intent(SelectTownPost.this, AddPostSelect.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ProvinceName", PName);
                    bundle.putString("CityName", CName);
                    bundle.putString("TownName", TName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(SelectTownPost.this, "请您选择完整的信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the latest loader is interrupted; a reply already queued can still reach its
        // handler, which then checks the request number.
        if (thread != null) {
            // 调用interrupt()方法中断线程的执行
            thread.interrupt();
            thread = null;
        }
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
        // Every item goes to AppMenu, and the event is reported as handled whatever the item.
        new AppMenu().ShowMenu(SelectTownPost.this, item);
        return true;
    }
}
