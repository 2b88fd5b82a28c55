/*
 * Gives each role one public check, and every check funnels into Verify with that role's
 * preference keys and login screen. Verify reads the name and the ID, each from a preference file
 * named after its own key. It starts the login activity only when both are empty.
 */
package com.star.weidian.Global;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.star.weidian.Login.CourierLogin;
import com.star.weidian.Login.DelivererLogin;
import com.star.weidian.Login.ManagerLogin;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.Login.PromoterLogin;

/**
 * 登录验证：各角色的界面在onCreate中调用。
 * 登录成功时，各登录界面把名称和编号分别保存在以键命名的SharedPreferences文件中
 * （如MemberName/MemberID），退出登录时清空为""。
 * 名称和编号都为空时表示该角色没有登录，则打开该角色的登录界面。
 */
public class LoginVerify {

	// 会员登录验证
	public void MemberLoginVerify(Activity activity) {
		Verify(activity, "MemberName", "MemberID", MemberLogin.class);
	}

	// 快递员登录验证
	public void CourierLoginVerify(Activity activity) {
		Verify(activity, "CourierName", "CourierID", CourierLogin.class);
	}

	// 运送员登录验证
	public void DelivererLoginVerify(Activity activity) {
		Verify(activity, "DelivererName", "DelivererID", DelivererLogin.class);
	}

	// 管理员登录验证
	public void ManagerLoginVerify(Activity activity) {
		Verify(activity, "ManagerName", "ManagerID", ManagerLogin.class);
	}

	// 推广员登录验证
	public void PromoterLoginVerify(Activity activity) {
		Verify(activity, "PromoterName", "PromoterID", PromoterLogin.class);
	}

	// 读取保存的名称和编号，都为空时转向登录界面
	private void Verify(Activity activity, String NameKey, String IDKey, Class<?> LoginClass) {
		SharedPreferences NameSP = activity.getSharedPreferences(NameKey, Activity.MODE_PRIVATE);
		String Name = NameSP.getString(NameKey, "");
		SharedPreferences IDSP = activity.getSharedPreferences(IDKey, Activity.MODE_PRIVATE);
		String ID = IDSP.getString(IDKey, "");
		// A saved name with an empty ID, or the reverse, counts as logged in. A key that is absent
		// reads as "" through the default value.
		if (Name.equals("") && ID.equals("")) {
			Intent intent = new Intent(activity, LoginClass);
			// The calling activity is not finished, so it keeps running beneath the login screen.
			activity.startActivity(intent);
		}
	}
}
