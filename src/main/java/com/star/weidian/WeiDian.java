/*
 * Start screen of the app, which shows the installed version and the saved town name and routes to
 * the town center, town entry, about and QR screens. When the network is up, onCreate starts a
 * worker thread that asks the server for the newest version. If the server version is newer, it
 * either downloads the APK through ShowDownloadDialog and DownloadAPK or offers to install an
 * already downloaded copy. If not, it opens TownCenter, first saving a default province, city and
 * town chain when no town is stored. Worker threads that keep a Looper register it through
 * keepLooper, so onDestroy can quit it.
 */
package com.star.weidian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weidian.Footer.AboutWeidian;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.DataReturn;
import com.star.weidian.Global.GetNetState;
import com.star.weidian.TownCenter.TownCenter;
import com.star.weidian.WeiDianApp.EnterTown;
import com.star.weidian.WeiDianApp.WeidianQr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WeiDian extends Activity
{
	/**
	 * Set in onCreate and used as the context for the download dialog's builder and inflater and
	 * for the FileProvider lookup, so those calls only work after onCreate has run.
	 */
	private Context mContext;
	//下载相关的控制
	private Dialog mDownloadDialog;
	private ProgressBar mProgressBar;
	/**
	 * Percentage from 0 to 100, written by the download thread and read on the handler's thread
	 * when message 1 arrives.
	 */
	private int mProgress;
	/**
	 * Set by either cancel path of the download dialog; the download loop checks it before each
	 * read and stops writing once it is true.
	 */
	private boolean mIsCancel = false;
    Thread loadThread = null; // 线程
	
	//跳转线程
	Thread thread;
	// Looper of the version worker, which may show a dialog on its thread: quit when the screen is destroyed.
	private final List<Looper> loopers = new ArrayList<Looper>();
	/**
	 * Read and written only while holding the loopers lock, so a worker either registers before
	 * onDestroy quits the list or sees this flag and quits itself.
	 */
	private boolean destroyed;

	/**
	 * Must be called on a thread that has already called Looper.prepare, just before Looper.loop.
	 * If the screen is already gone, quitting first makes the following loop return at once
	 * instead of keeping the thread alive.
	 */
	private void keepLooper()
	{
		synchronized (loopers)
		{
			if (destroyed)
			{
				Looper.myLooper().quit();
			}
			else
			{
				loopers.add(Looper.myLooper());
			}
		}
	}
	
	/**
	 * Message 1 copies mProgress into the progress bar and message 2 closes the download dialog;
	 * both are sent only by the download thread in DownloadAPK.
	 */
	private Handler UpdateHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			switch(message.what)
			{
			case 1:
				mProgressBar.setProgress(mProgress);
				break;
			case 2:
				mDownloadDialog.dismiss();
				break;
			}
		}
	};
	
	//显示下载对话框
	protected void ShowDownloadDialog(String NewVersion, String apkSize, String updateContent, final String loadUrl, final String SavePath, final String FileName)
	{
		// Builds the download dialog and starts the transfer at the same time. Cancel and back
		// both set mIsCancel and delete the partial file.
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
		mAlertDialog.setTitle("下载新版本").setIcon(R.drawable.weidianlogo);
		mAlertDialog.setMessage("服务器已上传新版本，新版本号：" + NewVersion + "。安装包大小：" + apkSize + "MB，主要更新内容：" + updateContent + "。正在下载新版本，请稍候。");
		
		LayoutInflater mLInflater = LayoutInflater.from(mContext);
		View mView = mLInflater.inflate(R.layout.weidian_dialog_progress, null);
		mProgressBar = (ProgressBar)mView.findViewById(R.id.DownloadPB);
		mAlertDialog.setView(mView);
		// The download thread starts before the dialog is created and shown, so it is already
		// running while the dialog is built.
		DownloadAPK(loadUrl, SavePath, FileName);
		mAlertDialog.setNegativeButton("取消下载", new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				mIsCancel = true;
				// The path is built by plain concatenation, while DownloadAPK uses new
				// File(SavePath, FileName); both name the same file only when SavePath ends with a
				// separator.
				File mFile = new File(SavePath + FileName);
				if(mFile.exists())
				{
					mFile.delete();//删除文件
				}
			}
		});
		
		// 下载过程中取消
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
                mIsCancel = true;
                File mFile = new File(SavePath + FileName);
                if(mFile.exists())
                {
                	mFile.delete();//删除文件
                }
			}
        });
        mDownloadDialog = mAlertDialog.create();
        mDownloadDialog.show();
	}
	
	//下载安装包
	private void DownloadAPK(final String LoadUrl, final String SavePath, final String FileName)
	{
		// Streams the URL into SavePath/FileName on a new thread, in 1024-byte chunks. After each
		// read it posts message 1 to update the bar, and it posts message 2 at end of stream. Any
		// I/O error is printed and ends the thread without a message.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Without mounted external storage nothing is fetched and only a toast is
					// shown.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						File mFile = new File(SavePath);
						if(!mFile.exists())
						mFile.mkdir();
						URL url = new URL(LoadUrl);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						conn.connect();
						InputStream is = conn.getInputStream();
						int length = conn.getContentLength();
						File file = new File(SavePath, FileName);
						FileOutputStream fos = new FileOutputStream(file);
						int count = 0;
						byte buf[] = new byte[1024];
						while (!mIsCancel)
						{
							int numread = is.read(buf);
							count += numread;
							// Example: 512 bytes read of a 2048-byte content length gives (512 /
							// 2048) * 100 = 25. If the server sends no length, getContentLength
							// returns -1 and the percentage is not meaningful.
							mProgress = (int)(((float)count / length) * 100);
							UpdateHandler.sendEmptyMessage(1);
							// read returns -1 at end of stream; that ends the loop before the
							// write, so a negative count is never passed to fos.write.
							if (numread < 0)
							{
								// 下载完成，关闭下载对话框
								UpdateHandler.sendEmptyMessage(2);
								break;
							}
							fos.write(buf, 0, numread);
						}
						// Reached both after end of stream and after a cancel, so a cancelled
						// transfer still closes both streams.
						fos.close();
						is.close();
					}
					else
					{
						Toast.makeText(WeiDian.this, "SD卡未正常挂载，无法下载文件包！", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//安装APK
	private void ShowInstallDialog(final String NewVersion, String apkSize, String updateContent)
	{
		AlertDialog.Builder mUpdateDialog = new AlertDialog.Builder(this);
		mUpdateDialog.setTitle("安装新版本").setIcon(R.drawable.weidianlogo);
		mUpdateDialog.setMessage("微店新版本已下载，新版本号：" + NewVersion + "。安装包大小：" + apkSize + "MB，主要更新内容：" + updateContent + "。是否现在进行安装？");
		mUpdateDialog.setPositiveButton("确定安装", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				final String mPath = AppConfig.LocalWeiDianApp;
				// The file name is rebuilt from the formatted version, so it must match the name
				// the update check used when it decided the file already exists.
				final String mName = "WeiDian" + NewVersion + ".apk";
				File mFile = new File(mPath + mName);
				//判断文件是否存在
				if(!mFile.exists())
				{
					return;
				}
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				//判断是否是AndroidN以及更高的版本
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{  
					mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri contentUri = FileProvider.getUriForFile(mContext, "com.star.weidian.fileProvider", mFile);
                    mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
				else
				{
					// Before N a plain file URI works, and NEW_TASK is set for the installer
					// activity.
					mIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				
				startActivity(mIntent);
			}
		});
		mUpdateDialog.setNegativeButton("取消安装", new DialogInterface.OnClickListener() 
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		mUpdateDialog.show();
	}
	
	//获取当前版本号
	private String GetCurrentVersion()
	{
		// Returns the installed versionName, or an empty string if the package lookup fails; an
		// empty result makes the parseDouble in the update check throw, and that catch block
		// absorbs it.
		String VersionName = "";
		try
		{
			PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			VersionName = mPackageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return VersionName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weidian);
		mContext = this;
		
		//判断是否有存储的数据
		final SharedPreferences spid = this.getSharedPreferences("TownID", Context.MODE_PRIVATE);
		final SharedPreferences spname = this.getSharedPreferences("TownName", Context.MODE_PRIVATE);
		
		// getString falls back to an empty string, which the checks below treat as no town saved
		// yet.
		final String TownID = spid.getString("TownID", "");
		final String TownName = spname.getString("TownName", "");
		final GetNetState ns = new GetNetState();
		// Offline, no version check or automatic navigation happens; the screen just stays on its
		// buttons.
		if(ns.IsConnected(this))
		{
		new Thread(new Runnable ()
			{
			@Override
				public void run()
				{
					// This thread may build dialogs and toasts, which need a Looper on the calling
					// thread, so one is prepared here and run at the end through keepLooper.
					Looper.prepare();
					DataReturn mDataReturn = new DataReturn();
					String CurrentVersionStr = "GetNewVersion";
					// Expected layout: index 0 is the new version, 1 the APK size in MB, 2 the
					// update notes; a shorter array throws and is caught below.
					String[] ResultStr = mDataReturn.ReturnData(CurrentVersionStr);
					try
					{
						String NewVersion = ResultStr[0];
						String apkSize = ResultStr[1];
						String updateContent = ResultStr[2];
						// Versions are compared as numbers: server "2021.2" against installed
						// "2021.15" gives 2021.2 > 2021.15, so an update is offered.
						double NewVersionD = Double.parseDouble(NewVersion);
						double CurrentVersionD = Double.parseDouble(GetCurrentVersion());//获取当前软件版本
						if(NewVersionD > CurrentVersionD)
						{
							//有新版本，提示下载
							String FormatV = String.format("%.2f", NewVersionD);
							// With the example above, FormatV is "2021.20" and the file is
							// "WeiDian2021.20.apk" in the local app folder; the same name is
							// appended to the download URL.
							final String mPath = AppConfig.LocalWeiDianApp;
							final String mName = "WeiDian" + FormatV + ".apk";
							File mFile = new File(mPath + mName);
							final String loadUrl = "https://www.shop-app.example/WeiDianApp/" + mName;
							//判断文件是否存在
							if(!mFile.exists())
							{
								//不存在，下载APP
								ShowDownloadDialog(FormatV, apkSize, updateContent, loadUrl, mPath, mName);
							}
							else if(mFile.exists())
							{
								//已经下载，提示安装
								ShowInstallDialog(FormatV, apkSize, updateContent);
							}
						}
						else
						{
							// No town saved: a nested thread looks up the city and province for
							// town ID 1095, saves all six values, then opens TownCenter.
							if(TownID.equals("") || TownName.equals(""))
							{
								thread = new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										Looper.prepare();
										DataReturn mDataReturn = new DataReturn();
										//根据镇ID获取CityID
										String CityIDStr = "GetCityIDByTownID/" + "1095";
										// Each lookup feeds the next: the town gives CityID,
										// CityID gives the city name and ProvinceID, and
										// ProvinceID gives the province name; any missing result
										// throws and ends this thread.
										String[] CityIDResult = mDataReturn.ReturnData(CityIDStr);
										String CityID = CityIDResult[0];
										//根据CityID获取CityName
										String CityNameStr = "GetCityNameByCityID/" + CityID;
										String[] CityNameResult = mDataReturn.ReturnData(CityNameStr);
										String CityName = CityNameResult[0];
										//根据CityID获取ProvinceID
										String ProvinceIDStr = "GetProvinceIDByCityID/" + CityID;
										String[] ProvinceIDResult = mDataReturn.ReturnData(ProvinceIDStr);
										String ProvinceID = ProvinceIDResult[0];
										//根据ProvinceID获取ProvinceName
										String ProvinceNameStr = "GetProvinceNameByProvinceID/" + ProvinceID;
										String[] ProvinceNameResult = mDataReturn.ReturnData(ProvinceNameStr);
										String ProvinceName = ProvinceNameResult[0];
										String TownName = "靖西市城区";
										//保存名称
										SharedPreferences.Editor eProvinceID = WeiDian.this.getSharedPreferences("ProvinceID", Context.MODE_PRIVATE).edit();
										eProvinceID.putString("ProvinceID", ProvinceID);
										eProvinceID.commit();
										SharedPreferences.Editor eProvinceName = WeiDian.this.getSharedPreferences("ProvinceName", Context.MODE_PRIVATE).edit();
										eProvinceName.putString("ProvinceName", ProvinceName);
										eProvinceName.commit();
										SharedPreferences.Editor eCityID = WeiDian.this.getSharedPreferences("CityID", Context.MODE_PRIVATE).edit();
										eCityID.putString("CityID", CityID);
										eCityID.commit();
										SharedPreferences.Editor eCityName = WeiDian.this.getSharedPreferences("CityName", Context.MODE_PRIVATE).edit();
										eCityName.putString("CityName", CityName);
										eCityName.commit();
										SharedPreferences.Editor eTownID = WeiDian.this.getSharedPreferences("TownID", Context.MODE_PRIVATE).edit();
										eTownID.putString("TownID", "1095");
										eTownID.commit();
										SharedPreferences.Editor eTownName = WeiDian.this.getSharedPreferences("TownName", Context.MODE_PRIVATE).edit();
										eTownName.putString("TownName", TownName);
										eTownName.commit();
										
										Intent intent = new Intent(WeiDian.this, TownCenter.class);
										startActivity(intent);
										// Quitting before loop makes Looper.loop return at once,
										// so this thread ends right after starting the activity.
										Looper.myLooper().quit();
										Looper.loop();
									}
								});
								thread.start();
							}
							else
							{
								Intent intent = new Intent(WeiDian.this, TownCenter.class);
								startActivity(intent);
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// Runs even after an exception, so the worker's Looper is always either
					// registered for onDestroy or quit at once.
					keepLooper();
					Looper.loop();
				}
			}).start();
		}
		
		TextView mTextVersion = (TextView)findViewById(R.id.VersionTV);
		mTextVersion.setText(GetCurrentVersion());
		
		TextView mTextWeb = (TextView)findViewById(R.id.WebTV);
		mTextWeb.setOnClickListener(new TextView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//根据参数的目录打开相应的系统应用程序
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse("http://www.shop-app.example");
				intent.setData(data);
				startActivity(intent);
			}
		});
		
		TextView textTownName = (TextView)findViewById(R.id.TownNameTV);
		// Shows the stored name as read at creation; a name saved later by the worker thread is
		// not shown until the screen is recreated.
		textTownName.setText(TownName);
		
		Button btTownCenter = (Button)findViewById(R.id.TownCenterBT);
		btTownCenter.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (ns.IsConnected(WeiDian.this))
				{
					// Uses the values read in onCreate, so after the worker has saved a default
					// town this still sends the user to EnterTown until the screen is recreated.
					if(TownID.equals("") || TownName.equals(""))
					{
						Intent intent = new Intent(WeiDian.this, EnterTown.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(WeiDian.this, TownCenter.class);
						startActivity(intent);
					}
				}
				else
				{
					Toast.makeText(WeiDian.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button btEnterTown = (Button)findViewById(R.id.EnterTownBT);
		btEnterTown.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (ns.IsConnected(WeiDian.this))
				{
					Intent intent = new Intent(WeiDian.this, EnterTown.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(WeiDian.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button btAbout = (Button)findViewById(R.id.AboutBT);
		btAbout.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(WeiDian.this, AboutWeidian.class);
				startActivity(intent);
			}
		});
		
		Button btQRcode = (Button)findViewById(R.id.QRcodeBT);
		btQRcode.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//打开二维码显示页面
				Intent intent = new Intent(WeiDian.this, WeidianQr.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Marks the screen destroyed and quits every registered worker Looper under the same lock
	 * keepLooper uses, which lets those threads leave Looper.loop and end.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		synchronized (loopers)
		{
			destroyed = true;
			for (Looper looper : loopers)
			{
				looper.quit();
			}
			loopers.clear();
		}
	}
}
