/*
 * Shows one goods-express order, named by the GoodsExpressID extra, in two parts fetched at the
 * same time: the ware and the parties from one request, and the shipment totals and payment state
 * from another. Each part has its own worker thread that checks the reply length, packs the fields
 * into a Bundle and posts it to its handler, which runs on the main thread and fills the
 * TextViews. Both handlers are assigned before their threads start, since the threads post to
 * them. The three buttons read the shown TextViews at tap time and pass the values on to
 * WaresCenter, MyGoodsExpressSet or MyGoodsExpressInfo.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.AsyncImageLoader;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;
import com.star.weidian.WaresCenter.WaresCenter;

public class MyGoodsExpressDetail extends Activity {


	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	/**
	 * The left button closes this screen and the right overflow button opens ReturnCenter; it runs
	 * after ButterKnife.bind has set mTopBar.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTopBar.setTitle("我的运送详情");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyGoodsExpressDetail.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
		View root = LayoutInflater.from(this).inflate(R.layout.shoppercenter_my_goods_express_detail, null);
		ButterKnife.bind(this,root);
		initTopBar();
		setContentView(root);
        LoginVerify loginverify = new LoginVerify();
        loginverify.MemberLoginVerify(MyGoodsExpressDetail.this);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The ID from the list screen is shown at once and used in both request paths.
        String GoodsExpressID = bundle.getString("GoodsExpressID");
        TextView GoodsExpressIDtv = (TextView) findViewById(R.id.GoodsExpressIDTV);
        GoodsExpressIDtv.setText(GoodsExpressID);
        final TextView WaresIDtv = (TextView) findViewById(R.id.WaresIDTV);
        final ImageView WaresPictureiv = (ImageView) findViewById(R.id.WaresPictureIV);
        final TextView WaresNametv = (TextView) findViewById(R.id.WaresNameTV);
        final TextView Unittv = (TextView) findViewById(R.id.UnitTV);
        final TextView Pricetv = (TextView) findViewById(R.id.PriceTV);
        final TextView Quantitytv = (TextView) findViewById(R.id.QuantityTV);
        final TextView Totaltv = (TextView) findViewById(R.id.TotalTV);
        final TextView Weighttv = (TextView) findViewById(R.id.WeightTV);
        final TextView Total2tv = (TextView) findViewById(R.id.Total2TV);
        final TextView OwnerNametv = (TextView) findViewById(R.id.OwnerNameTV);
        final TextView MemberNametv = (TextView) findViewById(R.id.MemberNameTV);
        final TextView RegisterTimetv = (TextView) findViewById(R.id.RegisterTimeTV);
        // Fills the ware section from the first reply; the picture paths are built from TownID and
        // StoreID in the same Bundle.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String TownID = msg.getData().getString("TownID");
                String StoreID = msg.getData().getString("StoreID");

                // Local folder is the configured root plus TownID/StoreID/, e.g. root + "5/12/"
                // for TownID 5 and StoreID 12.
                String LocalWaresPicture = AppConfig.LocalWaresPicture + TownID + "/" + StoreID + "/";
                String WaresPicture = msg.getData().getString("WaresPicture");
                // The server path joins TownID and StoreID with backslashes and adds .jpg to the
                // picture name.
                String ServerWaresPicture = "GetPicture/" + AppConfig.ServerWaresPicture + TownID + "\\" + StoreID + "\\" + WaresPicture + ".jpg";
                AsyncImageLoader imageLoader = new AsyncImageLoader();
                Drawable drawable = imageLoader.loadDrawable(LocalWaresPicture, WaresPicture, ServerWaresPicture, new AsyncImageLoader.ImageCallback() {
                    // The callback replaces the image only when it receives a drawable.
                    public void imageCallback(Drawable Drawable, String FileName) {
                        if (Drawable != null) {
                            WaresPictureiv.setImageDrawable(Drawable);
                        }
                    }
                });
                // A null result from loadDrawable shows the app logo until the callback, if it
                // comes, delivers the picture.
                if (drawable == null) {
                    WaresPictureiv.setImageResource(R.drawable.weidianlogo);
                } else {
                    WaresPictureiv.setImageDrawable(drawable);
                }
                WaresIDtv.setText(msg.getData().getString("WaresID"));
                WaresNametv.setText(msg.getData().getString("WaresName"));
                Unittv.setText(msg.getData().getString("Unit"));
                Pricetv.setText(msg.getData().getString("Price"));
                Quantitytv.setText(msg.getData().getString("Quantity"));
                Totaltv.setText(msg.getData().getString("Total"));
                Weighttv.setText(msg.getData().getString("Weight"));
                Total2tv.setText(msg.getData().getString("Total2"));
                OwnerNametv.setText(msg.getData().getString("OwnerName"));
                MemberNametv.setText(msg.getData().getString("MemberName"));
                RegisterTimetv.setText(msg.getData().getString("RegisterTime"));

            }
        };
        GetNetState getnetstate = new GetNetState();
        if (getnetstate.IsConnected(MyGoodsExpressDetail.this)) {
            // Runs the detail request off the main thread so the UI is not blocked while waiting.
            thread = new Thread(new Runnable() {

                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] data = dr.ReturnData("GetExpressDetailByGoodsExpressID/" + GoodsExpressID);
                    // A null reply or one with fewer than 14 fields posts nothing, so the ware
                    // section keeps its layout values; the thread then ends without entering the
                    // loop.
                    if (data == null || data.length < 14) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    // Fields are positional: 0 and 2–11 fill TextViews, 1 is the picture name, and
                    // 12–13 are only used for the picture folders.
                    b.putString("WaresID", data[0]);
                    b.putString("WaresPicture", data[1]);
                    b.putString("WaresName", data[2]);
                    b.putString("Unit", data[3]);
                    b.putString("Price", data[4]);
                    b.putString("Quantity", data[5]);
                    b.putString("Total", data[6]);
                    b.putString("Weight", data[7]);
                    b.putString("Total2", data[8]);
                    b.putString("OwnerName", data[9]);
                    b.putString("MemberName", data[10]);
                    b.putString("RegisterTime", data[11]);
                    b.putString("TownID", data[12]);
                    b.putString("StoreID", data[13]);
                    msg.setData(b);
                    handler.sendMessage(msg);
                    // Quitting before loop() makes loop() return straight away, so the thread ends
                    // after the send.
                    Looper.myLooper().quit();
                    Looper.loop(); // 消息循环
                }
            });
            thread.start();

        } else {
            Toast.makeText(MyGoodsExpressDetail.this, "网络无法连接！", Toast.LENGTH_SHORT)
                    .show();
        }

        final TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        final TextView WaresTotaltv = (TextView) findViewById(R.id.WaresTotalTV);
        final TextView QuantityTotaltv = (TextView) findViewById(R.id.QuantityTotalTV);
        final TextView AmountTotaltv = (TextView) findViewById(R.id.AmountTotalTV);
        final TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        final TextView IsPaytv = (TextView) findViewById(R.id.IsPayTV);
        final TextView PayOrderIDtv = (TextView) findViewById(R.id.PayOrderIDTV);
        final TextView PayTimetv = (TextView) findViewById(R.id.PayTimeTV);
        // Fills the shipment summary and payment state from the second reply.
        handler2 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ExpressNumbertv.setText(msg.getData().getString("ExpressNumber"));
                WaresTotaltv.setText(msg.getData().getString("WaresTotal"));
                QuantityTotaltv.setText(msg.getData().getString("QuantityTotal"));
                AmountTotaltv.setText(msg.getData().getString("AmountTotal"));
                WeightTotaltv.setText(msg.getData().getString("WeightTotal"));
                // IsPay "1" shows 是 (yes), "0" shows 否 (no), and any other value is shown as
                // received.
                if (msg.getData().getString("IsPay").equals("1")) {
                    IsPaytv.setText("是");
                } else if (msg.getData().getString("IsPay").equals("0")) {
                    IsPaytv.setText("否");
                } else {
                    IsPaytv.setText(msg.getData().getString("IsPay"));
                }
                PayOrderIDtv.setText(msg.getData().getString("PayOrderID"));
                PayTimetv.setText(msg.getData().getString("PayTime"));
            }
        };
        // Network state is checked again for the second request, so a lost connection can show a
        // second toast.
        if (getnetstate.IsConnected(MyGoodsExpressDetail.this)) {
            thread2 = new Thread(new Runnable() {

                public void run() {
                    Looper.prepare();
                    DataReturn dr = new DataReturn();
                    String[] data = dr.ReturnData("GetExpressNumberByGoodsExpressID/" + GoodsExpressID);
                    // Needs all eight summary fields; otherwise nothing is posted and the summary
                    // keeps its layout values.
                    if (data == null || data.length < 8) {
                        return;
                    }
                    Message msg = handler2.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("ExpressNumber", data[0]);
                    b.putString("WaresTotal", data[1]);
                    b.putString("QuantityTotal", data[2]);
                    b.putString("AmountTotal", data[3]);
                    b.putString("WeightTotal", data[4]);
                    b.putString("IsPay", data[5]);
                    b.putString("PayOrderID", data[6]);
                    b.putString("PayTime", data[7]);
                    msg.setData(b);
                    handler2.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop(); // 消息循环
                }
            });
            thread2.start();

        } else {
            Toast.makeText(MyGoodsExpressDetail.this, "网络无法连接！", Toast.LENGTH_SHORT)
                    .show();
        }
        // Ware ID and name are read from the TextViews when tapped, so they hold what the detail
        // reply set, or the layout text if it has not arrived.
        Button WaresBT = (Button) findViewById(R.id.WaresBT);
        WaresBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsExpressDetail.this,
                        WaresCenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("WaresID", WaresIDtv.getText().toString());
                bundle.putString("WaresName",
                        WaresNametv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Passes the five summary values as shown at tap time.
        Button GoodsExpressSetBT = (Button) findViewById(R.id.GoodsExpressSetBT);
        GoodsExpressSetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsExpressDetail.this, MyGoodsExpressSet.class);
                Bundle bundle = new Bundle();
                bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());
                bundle.putString("WaresTotal", WaresTotaltv.getText().toString());
                bundle.putString("QuantityTotal", QuantityTotaltv.getText().toString());
                bundle.putString("AmountTotal", AmountTotaltv.getText().toString());
                bundle.putString("WeightTotal", WeightTotaltv.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Only the express number is passed on.
        Button PostInfoBT = (Button) findViewById(R.id.PostInfoBT);
        PostInfoBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoodsExpressDetail.this, MyGoodsExpressInfo.class);
                Bundle bundle = new Bundle();
                bundle.putString("ExpressNumber", ExpressNumbertv.getText().toString());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Assigned in onCreate before the threads that post to them start.
     */
    Handler handler;
    Handler handler2;
    /**
     * thread runs the detail request and thread2 the summary request; onStop interrupts and clears
     * thread.
     */
    Thread thread;
    Thread thread2;

    public void finish() {
        super.finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();

        if (thread != null) {
            thread.interrupt(); // 将线程中断
            thread = null; // 回收资源
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu Menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, Menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // 菜单栏

        AppMenu appmenu = new AppMenu();
        appmenu.ShowMenu(MyGoodsExpressDetail.this, item);
        return true;
    }


}
