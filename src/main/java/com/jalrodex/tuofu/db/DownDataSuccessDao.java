/*
 * Tracks download results in the down table as uuid and issuccess pairs. Each method opens the
 * shared DBHelpernew database for one statement and closes it afterwards. add records a pair,
 * delete and deleteAll remove rows, and find reports whether a uuid is stored with the code "0".
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 类名称：DownDataSuccessDao<br>
 * 类描述：下载数据操作成功表<br>
 */
public class DownDataSuccessDao {
	private DBHelpernew helper;
	private String table;
	
	public DownDataSuccessDao(Context context){
		helper = new DBHelpernew(context);
		table="down";
	}
	
	/**
	 * 插入标记数据
	 */
	public long add(String uuid,String code){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values=new ContentValues();
		
		values.put("uuid",uuid);
		values.put("issuccess",code);
		
		// Returns the new row id, or -1 when the insert fails; calling add again for the same uuid
		// adds another row.
		long result = db.insert(table, null, values);
		
		db.close();
		
		return result;
		
	}
	
	/**
	 * 删除标记数据
	 */
	public int delete(String uuid){
	
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Removes every row with this uuid and returns how many there were.
		int result = db.delete(table,"uuid=?",new String[] {uuid});
		
		db.close();
		
		return result;
	
	}
	
	/**
	 * 全部删除
	 */
	public void deleteAll(){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.execSQL("delete from down");
		
		db.close();
		
	}
	
	/**
	 * 查询标记数据
	 */
	public boolean find(String uuid){
		
		boolean result;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
	
		// Only the code "0" counts; a row for this uuid with any other issuccess value makes find
		// return false.
		Cursor cursor = db.query(table, null, "uuid = ? and issuccess = ?", new String[] {uuid,"0"},
				null, null, null);
		
		if (cursor.moveToNext()) {
			result = true;
			}
		else {
			result = false;
			}
		
		db.close();
		cursor.close();
		
		return result;
	}
}
