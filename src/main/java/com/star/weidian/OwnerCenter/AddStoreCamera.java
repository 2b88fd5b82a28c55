/*
 * Lets the owner choose how to photograph a new store. It reads the department id, category id and
 * category name from the starting intent. Each camera button shows a reminder dialog, and its
 * confirm button passes those three values on unchanged: to AddStorePicture for the WeiDian
 * camera, or to AddStorePicture2 for the system camera. The photo album button only shows a
 * notice. The login check and the shared app menu are set up as on the other owner screens.
 */
package com.star.weidian.OwnerCenter;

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

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class AddStoreCamera extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 得到主页面 */
		setContentView(R.layout.ownercenter_add_store_camera);

		/* 程序登录验证 */
		LoginVerify objLogOinVerify = new LoginVerify();
		objLogOinVerify.MemberLoginVerify(AddStoreCamera.this);

		/* 获取传递过来的部门编号 分类编号 分类名称 */
		Bundle extras = this.getIntent().getExtras();
		// The intent must carry extras, because getExtras returns null when it has none and this
		// line then throws. Missing keys just give null strings, which are passed on as they are.
		final  String  DepartmentID = extras.getString("DepartmentID");
		final  String  CategoryID = extras.getString("CategoryID");
		final  String  CategoryName = extras.getString("CategoryName");

		/* 点击WeiDian相机按钮 */
		Button BtnWeiDianCamera = (Button) findViewById(R.id.WeiDianCameraBT);
		BtnWeiDianCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling closes the dialog and starts nothing; only the confirm button moves
				// on.
				new AlertDialog.Builder(AddStoreCamera.this)
						.setTitle("操作提示：")
						.setMessage("请您先走到商店门口，再进行操作。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								/* 选择WeiDian相机 */
								Intent intent = new Intent(AddStoreCamera.this, AddStorePicture.class);
								/* 要传递的数据 */
								Bundle extras = new Bundle();
								// The same three keys that were read above, so the next screen can
								// read the values back under the same names.
								extras.putString("DepartmentID", DepartmentID);
								extras.putString("CategoryID", CategoryID);
								extras.putString("CategoryName", CategoryName);
								intent.putExtras(extras);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		
		/* 点击SystemCamera按钮 */
		Button BtnSystemCamera = (Button) findViewById(R.id.SystemCameraBT);
		BtnSystemCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AddStoreCamera.this)
						.setTitle("操作提示：")
						.setMessage("请您先走到商店门口，再进行操作。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								/* 选择系统相机 */
								Intent intent = new Intent(AddStoreCamera.this, AddStorePicture2.class );
								/* 要传递的数据 */
								Bundle extras = new Bundle();
								// Identical to the WeiDian camera branch except for the target
								// activity, AddStorePicture2.
								extras.putString("DepartmentID", DepartmentID);
								extras.putString("CategoryID", CategoryID);
								extras.putString("CategoryName", CategoryName);
								intent.putExtras(extras);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});

		/* 点击手机相册按钮 */
		Button BtnPhonePicture = (Button) findViewById(R.id.PhonePictureBT);
		BtnPhonePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AddStoreCamera.this)
								.setTitle("操作提示：")
								.setMessage("获取相片功能正在开发中。。。")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which)
											{

											}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

/*-----------------------------App菜单部分----------------------------------*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app_menu; returning true lets it be shown.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}
	/* 菜单响应 */
	public boolean onOptionsItemSelected(MenuItem item) {
		/* 实例化菜单类 */
		AppMenu objAppMenu = new AppMenu();
		// Menu items go to AppMenu, and true is always returned, so the base class never handles
		// them.
		objAppMenu.ShowMenu(AddStoreCamera.this,item);
		return true;
	}

}
