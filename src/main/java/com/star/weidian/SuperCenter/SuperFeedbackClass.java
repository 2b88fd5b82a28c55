/*
 * Shows the super_feedback_class layout only; it keeps no state and sets up no handlers.
 */
package com.star.weidian.SuperCenter;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.R;

public class SuperFeedbackClass extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_feedback_class);
	}
}
