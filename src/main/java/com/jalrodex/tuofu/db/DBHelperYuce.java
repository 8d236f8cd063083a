/*
 * Keeps one integer flag per user_id string in the yuce table of the shared DBHelpernew database.
 * insert and update_flag each open the database, write and close it. query returns an open cursor
 * over user_id and flag, which the caller must close. Traverse.flag and Traverse.update use these
 * methods to look up or create a row and later set its flag to 1.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBHelperYuce
{
	private static final int VERSION = 1;
	private String TABLENAME = "yuce";
	private static final String TABLENAME_tpo = "tpo";
	private static final String TABLENAME_push = "push";

	public static String ID = "_id";
	public static String USERID = "user_id";
	public static String USER_ICON = "icon";
	public static String USER_ICON_N = "icon_native";

	public static String USER_NAME = "name";
	public static String USER_PHONE = "phone";
	public static String USER_FLAG = "flag";

	private DBHelpernew helper;
	private String sql;

	public DBHelperYuce(Context context) {
		helper = new DBHelpernew(context);

	}

	/**
	 * Always inserts a row; callers such as Traverse.flag scan query() first so that a user_id is
	 * not added twice.
	 */
	public void insert(String mid, int flag) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(USERID, mid);
		values.put(USER_FLAG, flag);
		db.insert(TABLENAME, null, values);
		db.close();

	}

	public void update_flag(String id, int flag) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(USER_FLAG, flag);
		db.update(TABLENAME, values, USERID + "=?", new String[] { id });
		db.close();

	}

	private String sql_search;

	/**
	 * The database stays open so the returned cursor can still be read; the caller closes the
	 * cursor.
	 */
	public Cursor query() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLENAME, new String[] { USERID, USER_FLAG }, null, null, null, null, null);
		return cursor;

	}

}
