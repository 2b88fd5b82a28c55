/*
 * Lets the user edit a combined goods delivery. On open it loads the post's details by PostID on a
 * background thread and passes them to a main-thread Handler, which fills the form. On button
 * press it checks that the editable fields are filled and sends every field plus CombineNumber in
 * one encoded path from a second background thread. The launching Intent must carry both the
 * CombineNumber and PostID extras. Worker threads call Looper.prepare so they can show Toasts, and
 * the submit thread keeps its looper alive through holdLooper until onDestroy quits it.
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

public class ChangeGoodsCombine extends Activity {
    /**
     * Set by ButterKnife.bind through the generated view binding, so it is null until onCreate has
     * called bind.
     */
    QMUITopBarLayout mTopBar;
    /**
     * Must run after ButterKnife.bind, because it dereferences mTopBar. The left logo closes this
     * screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar(){
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo,0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		mTopBar.setTitle("更改并单配送");
		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow,R.id.topbar_right_change_button).
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_ReturnCenter = new Intent(ChangeGoodsCombine.this,ReturnCenter.class);
						startActivity(intent_ReturnCenter);
					}
				});
    }
	/**
	 * Created in onCreate on the main thread, so its messages are handled there, where the form
	 * views may be touched.
	 */
	Handler handler;
	/**
	 * Shared by the loader and submit workers, so it only ever refers to the most recently started
	 * one.
	 */
	Thread thread;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
        // Inflated by hand so that ButterKnife can bind mTopBar and initTopBar can use it before
        // the view is installed; swapping these steps would dereference a null top bar.
        View rootView  = LayoutInflater.from(this).inflate(R.layout.shoppercenter_change_goods_combine,null);
        ButterKnife.bind(this,rootView);
        initTopBar();
		setContentView(rootView);
		new LoginVerify().MemberLoginVerify(this);
		// getExtras returns null when the Intent carries no extras, so launching this screen
		// without CombineNumber and PostID fails here or later.
		Bundle bundle = this.getIntent().getExtras();
		final String CombineNumber = bundle.getString("CombineNumber");
		final String PostID = bundle.getString("PostID");
		final EditText PostNameET = (EditText) findViewById(R.id.PostNameET);
		final TextView ProvinceNametv = (TextView) findViewById(R.id.ProvinceNameTV);
		final TextView CityNametv = (TextView) findViewById(R.id.CityNameTV);
		final TextView TownNametv = (TextView) findViewById(R.id.TownNameTV);
		final EditText SignAddressET = (EditText) findViewById(R.id.SignAddressET);
		final EditText RegisterAddressET = (EditText) findViewById(R.id.RegisterAddressET);
		final TextView Longitudetv = (TextView) findViewById(R.id.LongitudeTV);
		final TextView Latitudetv = (TextView) findViewById(R.id.LatitudeTV);
		final EditText RealNameET = (EditText) findViewById(R.id.RealNameET);
		final EditText MobileET = (EditText) findViewById(R.id.MobileET);
		final EditText PhoneET = (EditText) findViewById(R.id.PhoneET);
		final EditText RemarkET = (EditText) findViewById(R.id.RemarkET);
		//取得网点明细信息
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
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
				RemarkET.setText("无");
			};
		};
		//取得会员姓名
		final SharedPreferences MemberNameDate = getSharedPreferences("MemberName",MODE_PRIVATE);
		String MemberName = MemberNameDate.getString("MemberName","");
		//判断网络是否可用
		final GetNetState ns = new GetNetState();
		if(ns.IsConnected(this)) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Prepares a looper so that code running on this worker can create Toasts or
					// Handlers.
					Looper.prepare();
					DataReturn getPostDetail = new DataReturn();
					// The response array is read by position: indexes 0 to 10 must hold post name,
					// province, city, town, sign address, register address, longitude, latitude,
					// real name, mobile and phone, in that order.
					String[] PostDetailArray = getPostDetail.ReturnData("GetPostDetailByPostID/" + PostID);
					// A null result sends no message, so the form simply stays empty.
					if (PostDetailArray != null) {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("PostName",PostDetailArray[0]);
						bundle.putString("ProvinceName",PostDetailArray[1]);
						bundle.putString("CityName",PostDetailArray[2]);
						bundle.putString("TownName",PostDetailArray[3]);
						bundle.putString("SignAddress",PostDetailArray[4]);
						bundle.putString("RegisterAddress",PostDetailArray[5]);
						bundle.putString("Longitude",PostDetailArray[6]);
						bundle.putString("Latitude",PostDetailArray[7]);
						bundle.putString("RealName",PostDetailArray[8]);
						bundle.putString("Mobile",PostDetailArray[9]);
						bundle.putString("Phone",PostDetailArray[10]);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					// Quitting before loop makes loop return at once, so this worker ends right
					// after posting its message.
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
		else{
			Toast.makeText(this,"网络无法连接！",Toast.LENGTH_SHORT).show();
		}
		SharedPreferences MemberIDDate = getSharedPreferences("MemberID",MODE_PRIVATE);
		String MemberID = MemberIDDate.getString("MemberID","");
		//提交更改并单信息
		Button ChangeCombineButton = (Button) findViewById(R.id.ChangeCombineBT);
		// A final alias, so the anonymous listener and the worker thread can reach the button.
		final Button finalChangeCombineButton = ChangeCombineButton;
		ChangeCombineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the editable fields are trimmed; the province, city, town and coordinate
				// labels are sent as shown.
				final String PostName = PostNameET.getText().toString().trim();
				final String ProvinceName = ProvinceNametv.getText().toString();
				final String CityName = CityNametv.getText().toString();
				final String TownName = TownNametv.getText().toString();
				final String SignAddress = SignAddressET.getText().toString().trim();
				final String RegisterAddress = RegisterAddressET.getText().toString().trim();
				final String Longitude = Longitudetv.getText().toString();
				final String Latitude = Latitudetv.getText().toString();
				final String RealName = RealNameET.getText().toString().trim();
				final String Mobile = MobileET.getText().toString().trim();
				final String Phone = PhoneET.getText().toString().trim();
				final String Remark = RemarkET.getText().toString().trim();
				// Only the seven edit boxes are checked for emptiness. The province, city, town,
				// longitude and latitude labels can be empty and are still submitted.
				if(!PostName.equals("")&&!SignAddress.equals("")&&!RegisterAddress.equals("")
						&&!RealName.equals("")&&!Mobile.equals("")&&!Phone.equals("")&&!Remark.equals("")){
					//判断网络是否可用
					if(ns.IsConnected(ChangeGoodsCombine.this)) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								// The Toast can be shown from this worker only because
								// Looper.prepare ran just above.
								Toast.makeText(ChangeGoodsCombine.this,"正在更改信息，请稍候...",Toast.LENGTH_SHORT).show();
								finalChangeCombineButton.setClickable(false);
								DataSubmit submit = new DataSubmit();
								// Each value is Uri.encoded as its own path segment, so user text
								// cannot shift the segments. For example, a post name of "A/B" is
								// sent as "A%2FB", and CombineNumber stays the last segment.
								String Result = submit.SubmitData("ChangeGoodsCombineByCombineNumber/"+Uri.encode(PostName)+"/"+Uri.encode(ProvinceName)
										+"/"+Uri.encode(CityName)+"/"+Uri.encode(TownName)+"/"+Uri.encode(SignAddress)+"/"+Uri.encode(RegisterAddress)+"/"+Uri.encode(Longitude)+"/"+Uri.encode(Latitude)
										+"/"+Uri.encode(RealName)+"/"+Uri.encode(Mobile)+"/"+Uri.encode(Phone)+"/"+Uri.encode(Remark)+"/"+Uri.encode(CombineNumber));
								// On "OK" it opens MyGoodsCombineInfo for the same CombineNumber;
								// any other result shows a failure Toast and makes the button
								// clickable again.
								if(Result.equals("OK")){
									Intent intent = new Intent(ChangeGoodsCombine.this,MyGoodsCombineInfo.class);
									Bundle bundle = new Bundle();
									bundle.putString("CombineNumber",CombineNumber);
									intent.putExtras(bundle);
									startActivity(intent);
									Toast.makeText(ChangeGoodsCombine.this,"恭喜您，修改货物配送成功！",Toast.LENGTH_LONG).show();
								}
								else{
									Toast.makeText(ChangeGoodsCombine.this,"很抱歉，修改货物配送失败了！",Toast.LENGTH_SHORT).show();
									finalChangeCombineButton.setClickable(true);
								}
								// Registers this worker's looper before entering loop, so the
								// Toasts can still be shown; the loop runs until onDestroy quits
								// it.
								holdLooper();
								Looper.loop();
							}
						});
						thread.start();
					}
					else{
						Toast.makeText(ChangeGoodsCombine.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(ChangeGoodsCombine.this,"请您输入完整信息!",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void finish() {
		super.finish();
	}
	
	protected void onPause() {
		super.onPause();
	}
	protected void onStop() {
		super.onStop();
		//销毁线程
		if(null != thread) {
			thread.interrupt();
			thread = null;
		}
	}
	/**
	 * Loopers of submit workers that are still looping. Access is guarded by synchronizing on this
	 * list.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Read and written only while the loopers lock is held, so a worker and onDestroy cannot
	 * interleave.
	 */
	private boolean destroyed = false;

	/**
	 * If the screen is already destroyed, the caller's looper is quit right away, so its following
	 * loop returns; otherwise the looper is stored for onDestroy.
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

	/**
	 * Sets destroyed and quits every stored looper under the same lock, so a worker that reaches
	 * holdLooper later quits its own looper instead of registering it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Fills the options menu from the shared app menu layout.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hands every selected item to AppMenu and always reports the selection as handled.
		AppMenu appMenu = new AppMenu();
		appMenu.ShowMenu(this,item);
		return true;
	}
}
