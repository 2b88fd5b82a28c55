/*
 * Shows the ownercenter_store_transfer layout and then runs the shared member login check, with no
 * further handling of its own.
 */
package com.star.weidian.OwnerCenter;

import android.app.Activity;
import android.os.Bundle;

import com.star.weidian.Global.LoginVerify;
import com.star.weidian.R;

public class StoreTransfer extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ownercenter_store_transfer);
        //进入此页面前的登录验证
        LoginVerify mLoginVerify = new LoginVerify();//调用全局当中的登录验证方法
        mLoginVerify.MemberLoginVerify(this);//登录检测
    }
}
