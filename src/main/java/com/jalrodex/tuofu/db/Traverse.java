/*
 * Static helpers that scan a helper's query() cursor in Java for a matching row, then insert or
 * update through that same helper. traverse upserts a user keyed by phone. traverseLook and
 * traverseLook_noticon test whether a name is in the collection table, and traverseLook also sets
 * a star icon. traverseScore upserts a score by name, and flag and update read and set the per-id
 * flag in yuce. Each scan stops at the first match, so in the worst case it reads every row.
 */
package com.jalrodex.tuofu.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.ImageView;

import com.jalrodex.tuofu.a.R;

public class Traverse
{

	public static void traverse(Context context, DBHelper db, String name,
			String id, String icon, String phone, int flag, String icon_n) {
		boolean samename = false;
		// Users are matched by phone, not by name: a row with the same phone gets flag 1 and a new
		// icon, name and user id, otherwise a new row is inserted with the given flag.
		Cursor cursor = db.query();
		switch (cursor.getCount()) {
		case 0:
			cursor.close();
			Log.i("icon", name + "");
			Log.i("icon", icon + "");
			db.insert(id, name, icon, phone, flag, icon_n);
			break;

		default:
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String rowPhone = cursor.getString(cursor
						.getColumnIndex(DBHelper.USER_PHONE));
				if (phone.equals(rowPhone)) {
					samename = true;
					break;
				}
				else {
					samename = false;
					cursor.moveToNext();
				}
			}
			if (samename) {
				db.update_flag(phone, 1);
				db.update_icon_aly(icon, phone);
				db.update_name(name, phone);
				Log.i("fwr", "ididid:" + id);
				db.update_userid(id, phone);
			}
			else {
				db.insert(id, name, icon, phone, flag, icon_n);
			}
			cursor.close();
			break;
		}

	}

	public static boolean traverseLook(ImageView coll, Context context, DBHelperCollection db, String name) {
		boolean samename = false;
		Cursor cursor = db.query();
		switch (cursor.getCount()) {
		case 0:
			cursor.close();
			// An empty collection table always means the star is shown unlit.
			coll.setImageResource(R.drawable.star_normal);
			return false;

		default:
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String rowName = cursor.getString(cursor
						.getColumnIndex(DBHelperCollection.NAME));
				if (name.equals(rowName)) {
					samename = true;
					break;
				}
				else {
					samename = false;
					cursor.moveToNext();
				}
			}
			cursor.close();
			if (samename) {
				coll.setImageResource(R.drawable.star_highlighted);
				return true;
			}
			else {
				coll.setImageResource(R.drawable.star_normal);
				return false;
			}
		}

	}
	/**
	 * Same lookup as traverseLook, without changing any view.
	 */
	public static boolean traverseLook_noticon( Context context, DBHelperCollection db, String name) {
		boolean samename = false;
		Cursor cursor = db.query();
		switch (cursor.getCount()) {
		case 0:
			cursor.close();
			return false;

		default:
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String rowName = cursor.getString(cursor
						.getColumnIndex(DBHelperCollection.NAME));
				if (name.equals(rowName)) {
					samename = true;
					break;
				}
				else {
					samename = false;
					cursor.moveToNext();
				}
			}
			cursor.close();
			if (samename) {
				return true;
			}
			else {
				return false;
			}
		}

	}
	/**
	 * The scan overwrites samename whenever the table has rows, and the empty case never reads it,
	 * so the value passed in has no effect.
	 */
	public static void traverseScore(Context context, boolean samename, DBHelperScore db, String name, String score, String percent) {
		
		Cursor cursor = db.query();
		switch (cursor.getCount()) {
		case 0:
			db.insert(name, score, percent);
			break;

		default:
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String rowName = cursor.getString(cursor
						.getColumnIndex(db.NAME));
				if (name.equals(rowName)) {
					samename = true;
					break;
				}
				else {
					samename = false;
					cursor.moveToNext();
				}
			}
			if (samename) {
				db.update(name, score, percent);
			}
			else {
				db.insert(name, score, percent);
			}
			
			break;
		
	}
		cursor.close();

}
	
	/**
	 * Returns the stored flag for id, adding a row with flag 0 when none exists: a first call for
	 * id 7 inserts ("7", 0) and returns 0, and after update(db, 7) it returns 1.
	 */
	public static int flag(DBHelperYuce db, int id){
		boolean samename = false;
		Cursor cursor = db.query();
		int flag=0;
		switch(cursor.getCount()){
		case 0:
			db.insert(String.valueOf(id), 0);
			flag=0;
			break;
			
			default:
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					String rowId = cursor.getString(cursor
							.getColumnIndex(DBHelperYuce.USERID));
					if (String.valueOf(id).equals(rowId)) {
						samename = true;
						flag=cursor.getInt(cursor.getColumnIndex(DBHelperYuce.USER_FLAG));
						break;
					}
					else {
						samename = false;
						flag=0;
						cursor.moveToNext();
						
					}
				}
				if(!samename){
					db.insert(String.valueOf(id), 0);	
					flag=0;
				}
				break;
		}
		cursor.close();
		Log.i("bbb", "flag"+flag);
		return flag;
		
	}
	
	/**
	 * Sets flag 1 for id; update_flag already matches every row with that id, so with duplicate
	 * rows the same update runs once per duplicate, and an absent id changes nothing.
	 */
	public static void update(DBHelperYuce db, int id){
		Cursor cursor = db.query();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String rowId = cursor.getString(cursor
					.getColumnIndex(DBHelperYuce.USERID));
			if (String.valueOf(id).equals(rowId)) {
				db.update_flag(String.valueOf(id), 1);	
				Log.i("bbb", "flag\ufffd\ufffd\ufffd\u00b3\u0279\ufffd");
			}
			cursor.moveToNext();
		}
		cursor.close();
	}
	
}
