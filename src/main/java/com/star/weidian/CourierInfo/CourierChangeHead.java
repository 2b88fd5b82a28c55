/*
 * Shows the courier head-change layout and then runs the courier login check; nothing else is
 * attached to this screen.
 */
package com.star.weidian.CourierInfo;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class CourierChangeHead extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courierinfo_change_head);

        LoginVerify loginVerify=new LoginVerify();
        loginVerify.CourierLoginVerify(this);
    }
}
