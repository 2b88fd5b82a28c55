package com.star.weidian.Global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each pref name is both the file name and the key, so every file holds exactly one string.
 * Writing the same pref again overwrites it.
 */
public class SpUtils {

	/**
	 * 缓存时间，1天，单位秒
	 */
	public static final int TIME_DAY = 60 * 60 * 24;

	/**
	 * 默认缓存时间，1小时
	 */
	public static final int TIME_HOUR = 60 * 60;

	/**
	 * 默认缓存时间，1分钟
	 */
	public static final int TIME_MINUTES = 60;

	/**
	 * 默认缓存时间，1秒
	 */
	public static final int TIME_SECOND = 1;

	/**
	 * 最大时限
	 */
	public static final int TIME_MAX = Integer.MAX_VALUE;

	/**
	 * 时间转化单位
	 */
	public static final int DURATION_UNIT = 1000;

	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	/**
	 * 设置方法一：储存在以pref命名的sp文件中，键也为pref
	 * @param pref
	 * @param text
	 */
	public void setString(Context context, String pref, String text) {
		// 每一个缓存文件对应一个编码器
		sp = context.getSharedPreferences(pref, context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(pref, text);
		// commit writes on the calling thread, and its boolean result is ignored.
		editor.commit();//投放
	}

	/**
	 * 设置方法二：同方法一
	 * @param pref
	 * @param text
	 * @param mode	未使用
	 */
	public void setString(Context context, String pref, String text, int mode) {
		// 每一个缓存文件对应一个编码器
		sp = context.getSharedPreferences(pref, context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(pref, text);
		editor.commit();//投放
	}

	/**
	 * 读取缓存
	 * @param context:操作的Context对象
	 * @param pref:sp文件名，同时作为键
	 * @param mode:未使用
	 * @return 缓存的值，不存在时为空字符串
	 */
	public String getString(Context context, String pref, String mode) {
		// The mode argument is ignored. An unknown pref returns "" rather than null.
		sp = context.getSharedPreferences(pref, context.MODE_PRIVATE);
		return sp.getString(pref, "");
	}

	/**
	 * 判断缓存文件是否有效
	 * @param deadline:设置的过期时间，单位秒
	 * @param duration：缓存保存时的时间，单位毫秒
	 * @return true不超时，false超时
	 */
	public boolean isTimeOut(int deadline,long duration){
		// Despite the name, true means the entry is still valid. For example, saved 90,000 ms ago
		// with a deadline of 60 gives 90 < 60, so false. Integer division truncates, so 59,999 ms
		// counts as 59 s.
		long time = duration;
		//System.currentTimeMillis() 获取程序的时间，精确到毫秒
		long currTime = System.currentTimeMillis();
		//转化后的单位为秒
		time = (currTime - time) / DURATION_UNIT;

		return time < deadline;
	}

}
