/*
 * Shows the member logout layout and runs the shared member login check when created; it has no
 * other behaviour.
 */
package com.star.weidian.MyselfCenter;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

//会员登出
public class MemberLogout extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myselfcenter_member_logout);

        //防止非法登录，否则退出登录
        LoginVerify loginVerify = new LoginVerify();
        loginVerify.MemberLoginVerify(this);
    }
}
