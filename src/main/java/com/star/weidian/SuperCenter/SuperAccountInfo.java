/*
 * Shows a fixed screen: it sets the super_account_info layout and inflates the matching options
 * menu, reading no extras and doing no other work.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.star.weidian.R;

//超级管理员个人信息界面
public class SuperAccountInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_account_info);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.super_account_info, menu);
		return true;
	}

}
