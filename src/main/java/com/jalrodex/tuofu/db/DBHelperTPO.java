/*
 * Reads and writes rows of the tpo table, each a name with an integer flag, in the database that
 * DBHelpernew creates. insert_tpo and update_flag open the database through the helper, write one
 * statement and close it again. query returns an open cursor over name and flag. findname opens
 * the database file directly by its path and returns the stored flag, or -1 when the name has no
 * row.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBHelperTPO
{
	private static final int VERSION = 4;
	private static final String DB = "TPO.db";
	private static final String TABLENAME = "tpo";
	public static String ID = "_id";
	public static String USER_NAME = "name";
	public static String USER_FLAG = "flag";
	private DBHelpernew helper;

	public DBHelperTPO(Context context) {
		helper = new DBHelpernew(context);

	}

	private String sql;

	/**
	 * Adds a new row even when the name is already present, so duplicates are possible; findname
	 * then reads whichever matching row the cursor yields first.
	 */
	public void insert_tpo(String name, int flag) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(USER_NAME, name);
		values.put(USER_FLAG, flag);
		db.insert(TABLENAME, null, values);
		db.close();

	}

	public void update_flag(String name, int flag) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		values.put(USER_FLAG, flag);
		// Sets the flag on every row with this name; a name with no row changes nothing and
		// inserts nothing.
		db.update(TABLENAME, values, USER_NAME + "=?", new String[] { name });
		db.close();

	}

	/**
	 * The database is left open so the cursor can still be read; the caller must close the cursor.
	 */
	public Cursor query() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLENAME, new String[] { USER_NAME, USER_FLAG }, null, null, null, null, null);
		return cursor;

	}

	private String sql_search;
	public int findname(String name) {
		int flag;
		// Opens the file by path instead of through helper, so the tpo table is there only once
		// DBHelpernew has created it.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("data/data/com.jalrodex.tuofu.a/databases//TPO.db", null);
		Cursor cursor = db.query(TABLENAME, null, USER_NAME + " = ?", new String[] { name }, null, null, null);
		if (cursor.moveToNext()) {
			flag = cursor.getInt(cursor.getColumnIndex(USER_FLAG));

		}
		else {
			// -1 is returned when no row has this name.
			flag = -1;
		}
		db.close();
		cursor.close();
		return flag;

	}

}
