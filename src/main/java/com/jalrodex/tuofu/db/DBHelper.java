/*
 * Stores and updates user profile rows in the userinfo table, using databases taken from the
 * DBHelpernew created in the constructor. Each write method gets a writable database, performs one
 * insert or update and closes it. The update methods find their rows by phone number. query hands
 * back an open cursor, while findUserId reads the first row that carries a given flag.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tuofu.entities.DBentity;

public class DBHelper
{
	/**
	 * Column names of userinfo, used as the keys for ContentValues and in the where clauses.
	 */
	public static String ID = "_id";
	public static String USERID = "user_id";
	public static String USER_ICON = "icon";
	public static String USER_ICON_N = "icon_native";
	public static String USER_NAME = "name";
	public static String USER_PHONE = "phone";
	public static String USER_FLAG = "flag";

	private static final String TABLENAME = "userinfo";
	private static final int VERSION = 3;
	private DBHelpernew helper;
	private String table;
	private String sql;
	private String sql_search;

	public DBHelper(Context context)
	{
		helper = new DBHelpernew(context);
	}

	/**
	 * 插入数据
	 * 
	 * @param name
	 * @param phone
	 * @param flag
	 */
	public void insert(String userid, String name, String icon, String phone,
			int flag, String icon_n)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		cv.put(USERID, userid);
		cv.put(USER_ICON, icon);
		cv.put(USER_NAME, name);
		cv.put(USER_PHONE, phone);
		cv.put(USER_ICON_N, icon_n);
		cv.put(USER_FLAG, flag);
		db.insert(TABLENAME, null, cv);
		db.close();
	}

	/**
	 * 插入数据
	 * 
	 * @param name
	 * @param flag
	 */
	public void insert(String name, int flag)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only name and flag are put into the ContentValues, so every other column of the new row
		// is left to the table's own defaults.
		cv.put(USER_NAME, name);
		cv.put(USER_FLAG, flag);
		db.insert(TABLENAME, null, cv);
		db.close();
	}

	/**
	 * 修改标志位
	 * 
	 * @param phone
	 * @param flag
	 */
	public void update_flag(String phone, int flag)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		cv.put(USER_FLAG, flag);
		// Every row with this phone number gets the new value, and when no row matches nothing
		// changes. The other update methods behave the same way.
		db.update(TABLENAME, cv, USER_PHONE + "=?", new String[]
		{ phone });
		db.close();
	}

	/**
	 * 修改数据
	 * 
	 * @param name
	 * @param phone
	 */
	public void update_name(String name, String phone)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		cv.put(USER_NAME, name);
		db.update(TABLENAME, cv, USER_PHONE + "=?", new String[]
		{ phone });
		db.close();
	}

	/**
	 * 修改userid数据
	 * 
	 * @param userid
	 * @param phone
	 */
	public void update_userid(String userid, String phone)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		cv.put(USERID, userid);
		db.update(TABLENAME, cv, USER_PHONE + "=?", new String[]
		{ phone });
		db.close();
	}

	/**
	 * 修改icon_native数据
	 * 
	 * @param icon
	 * @param phone
	 */
	public void update_icon(String icon, String phone)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		cv.put(USER_ICON_N, icon);
		db.update(TABLENAME, cv, USER_PHONE + "=?", new String[]
		{ phone });
		db.close();
	}

	/**
	 * 修改icon数据
	 * 
	 * @param icon
	 * @param phone
	 */
	public void update_icon_aly(String icon, String phone)
	{
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		cv.put(USER_ICON, icon);
		db.update(TABLENAME, cv, USER_PHONE + "=?", new String[]
		{ phone });
		db.close();
	}

	/**
	 * 查询表中所有数据
	 */
	public Cursor query()
	{
		// The database is left open because the returned cursor still reads from it, so the caller
		// is responsible for closing the cursor.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLENAME, new String[]
		{ USERID, USER_ICON, USER_NAME, USER_PHONE, USER_FLAG, USER_ICON_N },
				null, null, null, null, null);
		return cursor;
	}

	/**
	 * 通过标志位查找用户名
	 */
	public DBentity findUserId(int flag)
	{
		// Returns id 1 with name set from the user_id column, not the name column, of the first
		// row whose flag matches. It returns id -1 when no row matches. For example, flag 1 with a
		// single such row gives that row's user_id as the name.
		DBentity dBentity = new DBentity();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLENAME, null, USER_FLAG + " = ?",
				new String[]
				{ flag + "" }, null, null, null);
		if (cursor.moveToNext())
		{
			dBentity.setId(1);
			dBentity.setName(cursor.getString(cursor.getColumnIndex(USERID)));
		} else
		{
			dBentity.setId(-1);
		}
		db.close();
		cursor.close();
		return dBentity;
	}
}
