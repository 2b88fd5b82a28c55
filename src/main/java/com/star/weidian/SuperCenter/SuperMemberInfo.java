/*
 * Shows the super_member_info layout and nothing else; it loads no data and wires no handlers.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.R;

public class SuperMemberInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_member_info);
	}

}
