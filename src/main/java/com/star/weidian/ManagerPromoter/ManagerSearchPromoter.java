/*
 * Shows the promoter search layout after the manager login check, with no handlers, threads or
 * views set up here.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ManagerSearchPromoter extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_search_promoter);
		new LoginVerify().ManagerLoginVerify(this);
	}
}
