/*
 * Records audio download results in the jijingrecord table as uuid, issuccess and name. Each call
 * opens the shared DBHelpernew database and closes it afterwards. add creates rows; delete removes
 * them by uuid and deleteAll removes them all; update changes them by name. find checks a uuid for
 * the code "0", and findname returns the uuid stored for a name wrapped in a DBUUID.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tuofu.entities.DBUUID;

/**
 * 类名称：jijingAudioSuccessDao<br>
 * 类描述：点击下载数据操作成功表<br>
 */
public class jijingAudioSuccessDao {
	private DBHelpernew helper;
	private String table;

	public jijingAudioSuccessDao(Context context){
		helper = new DBHelpernew(context);
		table="jijingrecord";
	}

	/**
	 * 插入标记数据
	 */
	public long add(String uuid,String code,String name){

		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values=new ContentValues();

		values.put("uuid",uuid);
		values.put("issuccess",code);
		values.put("name", name);

		long result = db.insert(table, null, values);

		db.close();

		return result;

	}

	/**
	 * 删除标记数据
	 */
	public int delete(String uuid){

		SQLiteDatabase db = helper.getWritableDatabase();

		int result = db.delete(table,"uuid=?",new String[] {uuid});

		db.close();

		return result;

	}

	/**
	 * 全部删除
	 */
	public void deleteAll(){

		SQLiteDatabase db = helper.getWritableDatabase();

		db.execSQL("delete from jijingrecord");

		db.close();

	}

	/**
	 * 更新数据
	 */
	public void update(String uuid,String code,String name){

		ContentValues values=new ContentValues();

		SQLiteDatabase db = helper.getWritableDatabase();

		values.put("uuid",uuid);
		values.put("issuccess",code);

		// Rows are chosen by name and get the new uuid and code while name stays the same; a name
		// with no row is not inserted.
		db.update(table, values, "name=?", new String[] {name});

		db.close();
	}

	/**
	 * 查询标记数据
	 */
	public boolean find(String uuid){

		boolean result;

		SQLiteDatabase db = helper.getReadableDatabase();


		// True only when this uuid is stored with issuccess "0".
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

	/**
	 * 通过name查找
	 */
	public DBUUID findname(String name){

		DBUUID dbuuid=new DBUUID();

		SQLiteDatabase db = helper.getReadableDatabase();


		Cursor cursor = db.query(table, null, "name = ?", new String[] {name},
				null, null, null);

		// When several rows share the name, the first row the cursor returns supplies the uuid;
		// with no match the result is false and setUuid is not called.
		if (cursor.moveToNext()) {
			dbuuid.setResult(true);
			dbuuid.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
		}
		else {
			dbuuid.setResult(false);
		}

		db.close();
		cursor.close();

		return dbuuid;
	}
}
