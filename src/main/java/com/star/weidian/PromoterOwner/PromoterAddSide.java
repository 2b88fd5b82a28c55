/*
 * Shows a ware's name and a side picture saved on the device, loads the ware's current side count
 * in the background, and on the add button uploads the picture and submits a new side record.
 * onCreate reads WaresID, WaresName, TownID, StoreID and PictureName from the intent extras, and
 * PictureName.jpg must already exist in the TownID/StoreID/WaresID folder under
 * AppConfig.LocalSidePicture. Worker threads update the screen only through handler2 or by showing
 * toasts on their own prepared Looper. Each submit worker registers its Looper through holdLooper,
 * and onDestroy quits every registered Looper, which is what lets those threads finish.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.Login.PromoterAccess;
import com.star.weidian.R;

import java.util.ArrayList;
import java.util.List;

public class PromoterAddSide extends Activity {
	/**
	 * Loopers of submit workers that are still inside Looper.loop(); this list and destroyed are
	 * only read or changed while holding the lock on loopers.
	 */
	private final List<Looper> loopers = new ArrayList<Looper>();
	private boolean destroyed = false;

	//工作线程的Looper留到界面销毁时退出，其中的Toast才能显示
	private void holdLooper() {
		synchronized (loopers) {
			// If the screen is already gone, the Looper is quit before loop() starts, so the
			// worker's later loop() returns at once instead of waiting for a quit that will never
			// come.
			if (destroyed) {
				Looper.myLooper().quit();
			} else {
				loopers.add(Looper.myLooper());
			}
		}
	}

	/**
	 * thread is reused: first for the side count lookup, then reassigned on each add tap to the
	 * detail-and-submit worker.
	 */
	Thread thread=null,thread2=null;
	Handler handler2;
	QMUITopBarLayout mTopBar;

	private void initTopBar() {
	  mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
            	    PromoterAddSide.this.finish();
	      }
	  });
	  mTopBar.setTitle("添加侧面信息");
	  // The overflow button opens ReturnPromoterCenter without finishing this screen.
	  mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
            	    Intent intent=new Intent(PromoterAddSide.this, ReturnPromoterCenter.class);
			startActivity(intent);
	      }
	  });
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMUIStatusBarHelper.translucent(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.promoterowner_add_side, null);
		ButterKnife.bind(this,contentView);
		initTopBar();
		setContentView(contentView);

		LoginVerify login=new LoginVerify();
		login.PromoterLoginVerify(this);
		Bundle bundle=this.getIntent().getExtras();
		final String WaresID=bundle.getString("WaresID");
		final String WaresName=bundle.getString("WaresName");

		TextView WaresNametv=(TextView)findViewById(R.id.WaresNameTV);
		WaresNametv.setText(WaresName);

		String TownID=bundle.getString("TownID");
		final String StoreID=bundle.getString("StoreID");
		String PictureName=bundle.getString("PictureName");
		// Same folder layout that PromoterAddSidePicture writes to, so PictureSrc points at the
		// photo it just saved; decodeFile gives null if the file is missing, which leaves the
		// ImageView empty.
		final String PicturePath= AppConfig.LocalSidePicture +TownID+"/"+StoreID+"/"+WaresID+"/";
		String PictureSrc=PicturePath+PictureName+".jpg";
		Bitmap bm= BitmapFactory.decodeFile(PictureSrc);
		ImageView PictureIV=findViewById(R.id.PictureIV);
		PictureIV.setImageBitmap(bm);
		GetNetState netstate;
		final TextView SideCounttv=(TextView)findViewById(R.id.SideCountTV);
		// Created on the main thread, so handleMessage runs there and may touch SideCounttv; it
		// expects a "SideCount" string in the message data.
		handler2=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b=msg.getData();
				String count=b.getString("SideCount");
				SideCounttv.setText(count);
			}
		};
		netstate=new GetNetState();
		if (netstate.IsConnected(this)==true)
		{
			final DataReturn dataReturn=new DataReturn();
			thread=new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					// ReturnData returns an array or null; only the first element is used as the
					// count, and a null result leaves the text view unchanged.
					String[] str=dataReturn.ReturnData("GetSideCountByWaresID/"+WaresID);
					if (str!=null)
					{
						Message msg=handler2.obtainMessage();
						Bundle b=new Bundle();
						b.putString("SideCount",str[0]);
						msg.setData(b);
						handler2.sendMessage(msg);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			thread.start();
		}
		else
		{
			Toast.makeText(PromoterAddSide.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
		}

		final EditText SideNameET=(EditText)findViewById(R.id.SideNameET);;
		final EditText DescriptionET=(EditText)findViewById(R.id.DescriptionET);

		SharedPreferences sp=getSharedPreferences("MemberID",MODE_PRIVATE);
		// Each value is stored in its own preferences file named after its key; a missing entry
		// becomes an empty string and is still sent in the submit path.
		final String OwnerID=sp.getString("MemberID","");
		sp=getSharedPreferences("MemberName",MODE_PRIVATE);
		final String OwnerName=sp.getString("MemberName","");
		sp=getSharedPreferences("PromoterID",MODE_PRIVATE);
		final String PromoterID=sp.getString("PromoterID","");
		sp=getSharedPreferences("PromoterName",MODE_PRIVATE);
		final String PromoterName=sp.getString("PromoterName","");

		final Button AddSideButton=(Button)findViewById(R.id.AddSideBT);
		AddSideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String SideName=SideNameET.getText().toString().trim();
				String Description=DescriptionET.getText().toString().trim();
				// Both fields are trimmed first, so input made only of spaces counts as empty.
				if ((SideName.equals(""))||(Description.equals("")))
				{
					Toast.makeText(PromoterAddSide.this,"请您输入完整的信息!",Toast.LENGTH_SHORT).show();
				}
				else {
					GetNetState netstate=new GetNetState();
					if (netstate.IsConnected(PromoterAddSide.this)==true) {
						Toast.makeText(PromoterAddSide.this,"正在添加信息，请稍候...",Toast.LENGTH_SHORT).show();
						// Blocks a second tap from starting another upload and submit pair;
						// nothing in this class makes the button clickable again.
						AddSideButton.setClickable(false);
						thread2=new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								holdLooper();
								// The server target is built from AppConfig.ServerSidePicture and
								// the same TownID, StoreID, WaresID and PictureName as the local
								// file, so upload and record refer to one picture.
								String serverfilename="AddPicture/"+AppConfig.ServerSidePicture +TownID+"\\"+StoreID+"\\"+WaresID+"\\/"+PictureName+".jpg";
								String sourcefilename=PicturePath+PictureName+".jpg";
								DataSubmit datasubmit=new DataSubmit();
								datasubmit.FileSend(serverfilename,sourcefilename);
								Toast.makeText(PromoterAddSide.this,"图片正在上传中，请稍候。",Toast.LENGTH_LONG).show();
								Looper.loop();
							}
						});
						thread2.start();
						thread=new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								holdLooper();
								try {
									// sleep is static, so this pauses the current worker for 5000
									// ms before querying; it does not wait for thread2 to finish
									// the upload.
									thread.sleep(5000);
								}catch (Exception err){err.printStackTrace();}
								DataReturn dataReturn=new DataReturn();
								String[] str=dataReturn.ReturnData("SelectWaresDetailByWaresID201801/"+WaresID);

								// More than 20 elements means at least 21, covering indexes 0
								// through 20 read below; a shorter or null reply goes to the
								// failure toast.
								if (str!=null && str.length>20)
								{
									String str1=str[0];
									String str2=str[1];
									String str3=str[2];
									String str4=str[3];
									String str5=str[4];
									String str6=str[5];
									String str7=str[6];
									String str8=str[7];
									String str9=str[8];
									String str10=str[9];
									String str11=str[10];
									String str12=str[11];
									String str13=str[12];
									String str14=str[13];
									String str15=str[14];
									String str16=str[15];
									String str17=str[16];
									String str18=str[17];
									String str19=str[18];
									String str20=str[19];
									String str21=str[20];

									PromoterAccess precheck=new PromoterAccess();
									Boolean Access=precheck.PromoterAccessByName(PromoterName);
									if (Access==true)
									{
										DataSubmit submitDataToServer=new DataSubmit();
										// Segments are joined with "/" in this order: picture
										// name, side name, description, the 21 detail values,
										// owner ID and name, promoter ID and name.
										String result = submitDataToServer.SubmitData("PromoterAddSideInfo/"+PictureName+"/"+SideName+"/"+Description+"/"+
												str1+"/"+str2+"/"+str3+"/"+str4+"/"+str5+"/"+str6+"/"+str7+"/"+str8+"/"+str9+"/"+str10+"/"+
												str11+"/"+str12+"/"+str13+"/"+str14+"/"+str15+"/"+str16+"/"+str17+"/"+str18+"/"+str19+"/"+
												str20+"/"+str21+"/"+OwnerID+"/"+OwnerName+"/"+PromoterID+"/"+PromoterName);
										// Only "OK" and "NO" produce a toast; any other reply
										// leaves the worker silent.
										if (result.equals("OK"))
										{
											Toast.makeText(PromoterAddSide.this,"恭喜您，添加侧面信息成功！",Toast.LENGTH_LONG).show();
											Intent intent=new Intent(PromoterAddSide.this, PromoterWaresList.class);
											// Copies the incoming extras (WaresID, TownID and the
											// rest) and adds KindID taken from detail index 20.
											Bundle bundle=new Bundle(getIntent().getExtras());
											bundle.putString("KindID",str21);
											intent.putExtras(bundle);
											startActivity(intent);
										}
										else if (result.equals("NO"))
										{
											Toast.makeText(PromoterAddSide.this,"很抱歉，添加侧面信息失败了！",Toast.LENGTH_SHORT).show();
										}
									}
									else
									{
										Toast.makeText(PromoterAddSide.this,"很抱歉，您的用户名已失效！",Toast.LENGTH_SHORT).show();
									}
								}
								else
								{
									Toast.makeText(PromoterAddSide.this,"很抱歉，添加侧面信息失败了！",Toast.LENGTH_SHORT).show();
								}
								// Keeps the thread alive so its toasts can be shown; the loop ends
								// only when onDestroy, or holdLooper after destroy, quits this
								// Looper.
								Looper.loop();
							}
						});
						thread.start();
					}
					else
					{
						Toast.makeText(PromoterAddSide.this,"网络无法连接！",Toast.LENGTH_SHORT).show();
					}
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
	}

	protected void onDestroy() {
		super.onDestroy();
		// destroyed is set under the same lock holdLooper uses, so a worker that registers after
		// this point quits its own Looper rather than being left running.
		synchronized (loopers) {
			destroyed = true;
			for (Looper looper : loopers) {
				looper.quit();
			}
			loopers.clear();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Every item goes to AppMenu.ShowMenu, and returning true marks the selection as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AppMenu appMenu=new AppMenu();
		appMenu.ShowMenu(PromoterAddSide.this,item);
		return true;
	}
}
