/*
 * Shows the member search layout for a manager and runs the manager login check when the screen is
 * created; it holds no other logic.
 */
package com.star.weidian.ManagerMember;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ManagerSearchMember extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managermember_search_member);
		
		new LoginVerify().ManagerLoginVerify(ManagerSearchMember.this);

	}

}
