package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.star.weidian.R;

public class SuperManagerVerify extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_manager_verify);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.super_admin_verify, menu);
		return true;
	}
}
