/*
 * Shows the head-change layout after running the member login check, and offers the shared app
 * menu, whose item handling is passed to AppMenu.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ChangeHead extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myselfcenter_change_head);
		new LoginVerify().MemberLoginVerify(ChangeHead.this);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppMenu am = new AppMenu();
		am.ShowMenu(ChangeHead.this, item);
		return true;
	}
}
