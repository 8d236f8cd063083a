/*
 * Keeps uuid and issuccess pairs in the downtpo table, with the same operations as
 * DownDataSuccessDao but on a separate table, so entries in one never affect the other. Each
 * method opens the shared DBHelpernew database, runs one statement and closes it again.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 类名称：DownTPOReListen<br>
 * 类描述：下载馆TPO重听所需数据表<br>
 */
public class DownTPOReListen {
	private DBHelpernew helper;
	private String table;
	
	public DownTPOReListen(Context context){
		helper = new DBHelpernew(context);
		table="downtpo";
	}
	
	/**
	 * 插入标记数据<br>
	 * 方法名称：add<br>
	 * 方法描述：添加<br>
	 * 参数备注：@param uuid
	 * 参数备注：@param code
	 * 参数备注：@return<br>
	 */
	public long add(String uuid,String code){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values=new ContentValues();
		
		values.put("uuid",uuid);
		values.put("issuccess",code);
		
		// db.insert returns the new row id, or -1 on failure; nothing stops a second row for the
		// same uuid.
		long result = db.insert(table, null, values);
		
		db.close();
		
		return result;
		
	}
	
	/**
	 * 删除标记数据<br>
	 * 方法名称：delete<br>
	 * 方法描述：删除<br>
	 * 参数备注：@param uuid
	 * 参数备注：@return<br>
	 */
	public int delete(String uuid){
	
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Removes every row with this uuid and returns their count, 0 when none matched.
		int result = db.delete(table,"uuid=?",new String[] {uuid});
		
		db.close();
		
		return result;
	
	}
	
	/**
	 * 全部删除<br>
	 * 方法名称：deleteAll<br>
	 * 方法描述：删除全部<br>
	 */
	public void deleteAll(){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.execSQL("delete from downtpo");
		
		db.close();
		
	}
	
	/**
	 * 查询标记数据<br>
	 * 方法名称：find<br>
	 * 方法描述：查询<br>
	 * 参数备注：@param uuid
	 * 参数备注：@return<br>
	 */
	public boolean find(String uuid){
		
		boolean result;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
	
		// find is true only when some row pairs this uuid with issuccess "0"; rows with other
		// codes are ignored.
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
