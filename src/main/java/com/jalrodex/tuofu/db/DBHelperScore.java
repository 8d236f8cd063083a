/*
 * Stores score and percent strings per name in table score through a DBHelpernew. Callers add rows
 * with insert, rewrite them with update, test for a name with find, and read one name's values
 * with findScore, which scans the cursor from query.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DBHelperScore{

	private DBHelpernew helper;
	private String sql;
	private static int version = 3;
	private String table = "score";
	private String ID = "_id";
	public String NAME = "name";
	public String SCORE = "score";
	public String PERCENT = "percent";
	private String sql_search;

	public DBHelperScore(Context context) {
		this.helper = new DBHelpernew(context);
	}

	/**
	 * Adds a new row even when the name already exists; find tells whether update fits instead.
	 */
	public void insert(String name, String score,String percent) {
		ContentValues c = new ContentValues();
		SQLiteDatabase s = this.helper.getWritableDatabase();
		c.put(NAME, name);
		c.put(SCORE, score);
		c.put(PERCENT, percent);
		s.insert(table, null, c);
		s.close();
	}

	/**
	 * Rewrites score and percent on every row with that name; if none match, nothing is changed or
	 * inserted.
	 */
	public void update(String name, String score,String percent) {
		ContentValues c = new ContentValues();
		SQLiteDatabase s = this.helper.getWritableDatabase();
		c.put(SCORE, score);
		c.put(PERCENT, percent);
		s.update(table, c, NAME + "=?", new String[] { name });
		s.close();
	}

	public Cursor query() {
		SQLiteDatabase s = this.helper.getReadableDatabase();
		Cursor c = s.query(table, new String[] { NAME, SCORE,PERCENT }, null, null,
				null, null, null);
		return c;
		
	}
	
	 	public boolean find(String name) {
			boolean f = false;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query(table, null, NAME + "= ?" , new String[] { name },null, null, null);
			if(cursor.moveToNext()) {
				f = true;
			}else {
				f = false;
			}
			db.close();
			cursor.close();
			return f;
		}


	/**
	 * Always returns two entries: score at index 0 and percent at 1. When several rows match, the
	 * last one read wins; with no match, both entries are null.
	 */
	public ArrayList<String> findScore(String cours_name){
		Cursor mCursor = query();
		String s_score = null,s_percent = null;
		for(mCursor.moveToFirst();!mCursor.isAfterLast();mCursor.moveToNext()){
			Log.i("zxc", "@1");
			Log.i("zxc", "@55");
			String co_name = mCursor.getString(mCursor.getColumnIndex(NAME));
			Log.i("zxc", "@66");
			if(co_name.equals(cours_name)){
				s_score = mCursor.getString(mCursor.getColumnIndex(SCORE));
				s_percent = mCursor.getString(mCursor.getColumnIndex(PERCENT));	
			}
			
		}	

		mCursor.close();
		ArrayList<String> s = new ArrayList<String>();
		s.add(s_score);
		s.add(s_percent);
		return s;
		
	}

	
	
	
	
	
}
