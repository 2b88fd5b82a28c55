/*
 * Screen that shows the managerinfo_change_head layout and then runs the manager login check. It
 * has no further logic.
 */
package com.star.weidian.ManagerInfo;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class ManagerChangeHead extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerinfo_change_head);

        // 管理员登录验证
        LoginVerify loginverify = new LoginVerify();
        loginverify.ManagerLoginVerify(this);
    }
}
