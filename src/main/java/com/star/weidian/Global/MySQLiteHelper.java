/*
 * Opens or creates the local database file WeiDian.db at version 1 without creating any table.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地SQLite数据库：购物车(Shopcar)、快送车(Goodsvan)、运送车(GoodsTruck)和并送车(GoodsCom)。
 * 各数据表由加入界面在第一次加入时创建（create table if not exists），清空时删除；
 * 数据表不存在即表示车是空的，所以这里创建数据库时不建表。
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "WeiDian.db";	// 数据库文件名
	private static final int DB_VERSION = 1;			// 数据库版本

	public MySQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 数据表由使用它们的界面按需创建
	}

	/**
	 * Empty, so raising DB_VERSION would only update the stored version number and leave the
	 * existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
