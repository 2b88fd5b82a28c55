/*
 * Shows a form for an order's delivery details, prefilled from a saved post record, and submits it
 * to the server either as a change or as a new order post. onCreate reads OrderID, WaresName and
 * PostID from the Intent. A worker thread then fetches the post record and hands its eleven fields
 * to a main-thread Handler, which fills the views. On the button, a second worker thread asks the
 * server whether a post exists for the order, then branches to an update or to an insert that also
 * carries fields fetched for the order. Submit threads keep a Looper so they can show Toasts, and
 * those loopers are collected so onDestroy can end them.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class AddOrderPost extends Activity {

	/**
	 * Holds the most recently started worker thread; each fetch or submit replaces it, and onStop
	 * interrupts only this one.
	 */
	Thread thread = null;
	/**
	 * Created in onCreate without a Looper argument, so it binds to the main thread and
	 * handleMessage runs where views may be changed.
	 */
	Handler handler;

	@BindView(R.id.topbar)
	QMUITopBarLayout mTopBar;

	/**
	 * Must run after ButterKnife.bind, since mTopBar is null until then; the left logo closes the
	 * screen and the right overflow icon opens ReturnCenter.
	 */
	private void initTopBar() {
		mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitle("添加订单邮递");

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddOrderPost.this, ReturnCenter.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View rootView = inflater.inflate(R.layout.shoppercenter_add_order_post,null);
		ButterKnife.bind(this,rootView);
		initTopBar();
		// Setting the content view here is what lets the findViewById calls below find the form
		// fields.
		setContentView(rootView);
		LoginVerify lv = new LoginVerify();
		lv.MemberLoginVerify(AddOrderPost.this);

		// The Intent must carry extras; without them pm is null and the next line throws.
		// WaresName is only forwarded to MyOrderPost on the change branch.
		Bundle pm = this.getIntent().getExtras();
		final String OrderID = pm.getString("OrderID");
		final String WaresName = pm.getString("WaresName");
		final String PostID = pm.getString("PostID");

		final EditText PostNameET = (EditText)findViewById(R.id.PostNameET);
		final TextView ProvinceNametv = (TextView)findViewById(R.id.ProvinceNameTV);
		final TextView CityNametv = (TextView)findViewById(R.id.CityNameTV);
		final TextView TownNametv = (TextView)findViewById(R.id.TownNameTV);
		final EditText SignAddressET = (EditText)findViewById(R.id.SignAddressET);
		final EditText RegisterAddressET = (EditText)findViewById(R.id.RegisterAddressET);
		final TextView Longitudetv = (TextView)findViewById(R.id.LongitudeTV);
		final TextView Latitudetv = (TextView)findViewById(R.id.LatitudeTV);
		final EditText RealNameET = (EditText)findViewById(R.id.RealNameET);
		final EditText MobileET = (EditText)findViewById(R.id.MobileET);
		final EditText PhoneET = (EditText)findViewById(R.id.PhoneET);
		final EditText RemarkET = (EditText)findViewById(R.id.RemarkET);

		// Copies the Bundle keys written by the fetch thread into the form; RemarkET is left
		// untouched, so the remark must be typed before submitting.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				PostNameET.setText(msg.getData().getString("PostName"));
				ProvinceNametv.setText(msg.getData().getString("ProvinceName"));
				CityNametv.setText(msg.getData().getString("CityName"));
				TownNametv.setText(msg.getData().getString("TownName"));
				SignAddressET.setText(msg.getData().getString("SignAddress"));
				RegisterAddressET.setText(msg.getData().getString("RegisterAddress"));
				Longitudetv.setText(msg.getData().getString("Longitude"));
				Latitudetv.setText(msg.getData().getString("Latitude"));
				RealNameET.setText(msg.getData().getString("RealName"));
				MobileET.setText(msg.getData().getString("Mobile"));
				PhoneET.setText(msg.getData().getString("Phone"));
			}
		};

		// A missing preference yields an empty string, which is then sent as-is in the insert
		// path.
		SharedPreferences sp1 = getSharedPreferences("MemberName",MODE_PRIVATE);
		final String MemberName = sp1.getString("MemberName","");

		final GetNetState ns = new GetNetState();
		// The fetch runs only when connected; otherwise the fields stay unfilled and a Toast
		// reports no network.
		if (ns.IsConnected(AddOrderPost.this)){
			thread = new Thread(new Runnable(){
				public void run(){
					// The Looper is quit right after the message is sent, so the following loop()
					// returns at once because quit was already requested.
					Looper.prepare();
					//获取我的邮递信息
					DataReturn dr = new DataReturn();
					// Expects at least eleven values in the order PostName, ProvinceName,
					// CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,
					// RealName, Mobile, Phone; a shorter array throws
					// ArrayIndexOutOfBoundsException on this thread.
					String[] re = dr.ReturnData("GetPostDetailByPostID/" + PostID);
					Message msg = handler.obtainMessage();
					Bundle bd = new Bundle();
					bd.putString("PostName",re[0]);
					bd.putString("ProvinceName",re[1]);
					bd.putString("CityName",re[2]);
					bd.putString("TownName",re[3]);
					bd.putString("SignAddress",re[4]);
					bd.putString("RegisterAddress",re[5]);
					bd.putString("Longitude",re[6]);
					bd.putString("Latitude",re[7]);
					bd.putString("RealName",re[8]);
					bd.putString("Mobile",re[9]);
					bd.putString("Phone",re[10]);
					msg.setData(bd);
					// Sending through the handler moves the values to the main thread, where the
					// views are updated.
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});thread.start();
		}else{
			Toast.makeText(AddOrderPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
		}

		SharedPreferences sp2 = getSharedPreferences("MemberID",MODE_PRIVATE);
		final String MemberID = sp2.getString("MemberID","");
		Button mBtnAddPostInfo = (Button)findViewById(R.id.AddPostBT);
		mBtnAddPostInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String PostName = PostNameET.getText().toString().trim();
				String ProvinceName = ProvinceNametv.getText().toString();
				String CityName = CityNametv.getText().toString();
				String TownName = TownNametv.getText().toString();
				String SignAddress = SignAddressET.getText().toString().trim();
				String RegisterAddress = RegisterAddressET.getText().toString().trim();
				String Longitude = Longitudetv.getText().toString();
				String Latitude = Latitudetv.getText().toString();
				String RealName = RealNameET.getText().toString().trim();
				String Mobile = MobileET.getText().toString().trim();
				String Phone = PhoneET.getText().toString().trim();
				String Remark = RemarkET.getText().toString().trim();
				// Province, city, town, longitude and latitude come from TextViews without
				// trimming and are not checked; every typed field, Remark included, must be
				// non-blank after trim.
				if (PostName.equals("") || SignAddress.equals("") || RegisterAddress.equals("") || RealName.equals("") || Mobile.equals("") || Phone.equals("") || Remark.equals("")){
					Toast.makeText(AddOrderPost.this, "请您输入完整信息!", Toast.LENGTH_SHORT).show();
				}else{
					if (ns.IsConnected(AddOrderPost.this)){
						thread = new Thread(new Runnable(){
							public void run(){
								// Toast.makeText on this thread needs a Looper; holdLooper later
								// keeps it running so the Toasts can show.
								Looper.prepare();
								//把信息写入数据库
								DataSubmit ds = new DataSubmit();
								// A reply of "OK" takes the change branch and "NO" the insert
								// branch; any other reply shows nothing and starts no screen.
								String reds = ds.SubmitData("WaresPostExist/" + OrderID);
								if (reds.equals("OK")){
									// Text fields are percent-encoded so a space or slash stays
									// inside one path segment, e.g. a PostName of "A B" becomes
									// "A%20B"; Longitude, Latitude and OrderID are appended
									// unencoded.
									String back = ds.SubmitData("ChangeWaresPostByOrderID/"+Uri.encode(PostName)+"/"+Uri.encode(ProvinceName)+"/"+Uri.encode(CityName)+"/"+Uri.encode(TownName)+"/"+Uri.encode(SignAddress)+"/"+Uri.encode(RegisterAddress)+"/"+Longitude+"/"+Latitude+"/"+Uri.encode(RealName)+"/"+Uri.encode(Mobile)+"/"+Uri.encode(Phone)+"/"+Uri.encode(Remark)+"/"+OrderID);
									if (back.equals("OK")){
										Toast.makeText(AddOrderPost.this, "恭喜您，修改订单邮寄成功！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(AddOrderPost.this, MyOrderPost.class);
										Bundle bd1 = new Bundle();
										bd1.putString("OrderID",OrderID);
										bd1.putString("WaresName",WaresName);
										intent.putExtras(bd1);
										startActivity(intent);
									}else{
										Toast.makeText(AddOrderPost.this, "很抱歉，修改订单邮寄失败了！", Toast.LENGTH_SHORT).show();
									}
								}else if(reds.equals("NO")){
									//获取订单基本信息
									DataReturn dr = new DataReturn();
									// Indexes 0 to 9 of the reply supply the order fields copied
									// into the insert request; fewer than ten values throw here.
									String red2s[] = dr.ReturnData("GetOrderInfoByOrderID201801/"+OrderID);
									String OrderInfoID = red2s[0];
									String OrderWaresName = red2s[1];
									String OrderMemberID = red2s[2];
									String BargainAmount = red2s[3];
									String MemberBuyID = red2s[4];
									String MemberBuyName = red2s[5];
									String BuyPrice = red2s[6];
									String SellPrice = red2s[7];
									String TransID = red2s[8];
									String TransName = red2s[9];
									String back = ds.SubmitData("AddOrderPost/"+Uri.encode(PostName)+"/"+Uri.encode(ProvinceName)+"/"+Uri.encode(CityName)+"/"+Uri.encode(TownName)+"/"+Uri.encode(SignAddress)+"/"+Uri.encode(RegisterAddress)+"/"+Longitude+"/"+Latitude+"/"+Uri.encode(RealName)+"/"+Uri.encode(Mobile)+"/"+Uri.encode(Phone)+"/"+Uri.encode(Remark)+"/"+OrderInfoID+"/"+OrderWaresName+"/"+OrderMemberID+"/"+BargainAmount+"/"+MemberBuyID+"/"+MemberBuyName+"/"+BuyPrice+"/"+SellPrice+"/"+TransID+"/"+TransName+"/"+MemberID+"/"+MemberName+"/"+OrderID);
									if (back.equals("OK")){
										Toast.makeText(AddOrderPost.this, "恭喜您，添加订单邮寄成功！", Toast.LENGTH_SHORT).show();
										Intent iet = new Intent(AddOrderPost.this,MyOrderPost.class);
										Bundle bdc = new Bundle();
										bdc.putString("OrderID",OrderID);
										// The next screen gets the name returned for the order
										// rather than the WaresName passed in.
										bdc.putString("WaresName",OrderWaresName);
										iet.putExtras(bdc);
										startActivity(iet);
									}else{
										Toast.makeText(AddOrderPost.this, "很抱歉，添加订单邮寄失败了！", Toast.LENGTH_SHORT).show();
									}
								}
								// Registers this thread's Looper before looping so onDestroy can
								// quit it; loop() then keeps the thread alive to process the
								// Toasts posted above.
								holdLooper();
								Looper.loop();
							}
						});
						thread.start();
					}else{
						Toast.makeText(AddOrderPost.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu am = new AppMenu();
		am.ShowMenu(AddOrderPost.this,item);
		return true;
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
		// Threads that reached holdLooper end when onDestroy quits their loopers, whether or not
		// they were interrupted here.
		if(thread != null){
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Loopers of submit threads that are still looping; this list is also the lock that guards
	 * destroyed.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed = false;

	/**
	 * Checking destroyed and adding under the same lock as onDestroy means a looper registered
	 * after the sweep is quit at once instead of being missed.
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
		synchronized (loopers) {
			// Setting destroyed inside the lock makes any later holdLooper call quit its own
			// looper.
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}
}
