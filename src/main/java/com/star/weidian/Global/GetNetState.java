/*
 * Asks the system connectivity service for the active network and reports whether it is connected.
 * A missing service, or no active network, counts as offline.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络状态：各界面在访问服务器之前先判断网络是否可以连接。
 */
public class GetNetState {

	/**
	 * 当前有可用的网络连接时返回true，否则返回false。
	 * @param context 调用界面的上下文
	 */
	public boolean IsConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();	// 当前活动的网络
		return info != null && info.isConnected();
	}
}
