/*
 * Records and looks up rows of the tpolearn table through DBHelpernew, opening the database and
 * closing it again inside each call.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * tpolearn 表：记录哪一套 TPO 已经打开学习过
 */
public class HavenLearn
{
	private static final String TABLENAME = "tpolearn";
	public static String USER_NAME = "name";
	public static String USER_FLAG = "flag";
	private DBHelpernew helper;

	public HavenLearn(Context context) {
		helper = new DBHelpernew(context);
	}

	/**
	 * 插入学习记录
	 */
	public void insert(String name, int flag) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(USER_NAME, name);
		values.put(USER_FLAG, flag);
		// No check for an existing row is made, so inserting the same name twice stores two rows;
		// isLearned still only asks whether any exists.
		db.insert(TABLENAME, null, values);
		db.close();
	}

	/**
	 * 这一套是否已经学习过
	 */
	public boolean isLearned(String name) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLENAME, null, USER_NAME + " = ?", new String[] { name }, null, null, null);
		// moveToNext is true when at least one row has this name, which is all the answer needs.
		boolean learned = cursor.moveToNext();
		cursor.close();
		db.close();
		return learned;
	}
}
