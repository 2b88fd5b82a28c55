/*
 * Shows the all-couriers layout, then runs LoginVerify's manager check on this Activity. No data
 * is loaded or bound here.
 */
package com.star.weidian.ManagerCourier;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ManagerAllCourier extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managercourier_all_courier);
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.ManagerLoginVerify(this);
    }
}
