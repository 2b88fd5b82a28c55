/*
 * Shows the head-change layout and then runs the promoter login check, with no other behaviour.
 */
package com.star.weidian.PromoterInfo;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class PromoterChangeHead extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promoterinfo_change_head);
        // The login check runs only after the layout has been set.
        LoginVerify login = new LoginVerify();
        login.PromoterLoginVerify(this);
    }
}
