/*
 * Shows the second promoter search screen: onCreate loads its layout and then runs the manager
 * login check against this activity.
 */
package com.star.weidian.ManagerPromoter;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ManagerSearchPromoter2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managerpromoter_search_promoter2);
		
		LoginVerify loginVerify=new LoginVerify();
		loginVerify.ManagerLoginVerify(this);
	}

}
