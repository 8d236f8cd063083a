/*
 * Static read helpers that open database files directly by path under the app's databases folder.
 * readCategroy turns the rows of a table into More items filtered by category; the table has the
 * same name as its file. tpoexist counts, for each number from 1 to 31, the rows whose name starts
 * with that number and a dash. Both catch only NumberFormatException and return null when it
 * occurs.
 */
package com.jalrodex.tuofu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.tuofu.entities.More;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：DBOperation<br>
 * 类描述：数据库操作<br>
 */
public class DBOperation {

	private static SQLiteDatabase database;
	
	/**
	 * 读取categroy分类下词库
	 * 
	 * @param dbname
	 * @param categroy
	 * @return
	 */
	public static List<More> readCategroy(String dbname, String categroy) {
		Cursor cursor = null;
		List<More> data = new ArrayList<More>();
		try {
			// The table read has the same name as the file given in dbname; col_1 must hold an
			// integer string, col_2 the text and col_3 the category.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					"data/data/com.jalrodex.tuofu.a/databases/" + dbname, null);
			cursor = db.query(dbname, new String[] { "col_1", "col_2",
					"col_3" }, null, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Log.i("FWR",
						cursor.getString(cursor.getColumnIndex("col_2")));
				
				//"其他类"与"其它类"同等处理
				if (categroy.equals("其他类") || categroy.equals("其它类")) {
					if ("其他类".equals(cursor.getString(cursor
							.getColumnIndex("col_3")))
							|| "其它类".equals(cursor.getString(cursor
									.getColumnIndex("col_3")))) {
						More more = new More();
						// A col_1 value that is not an integer throws NumberFormatException, which
						// ends the scan and makes the method return null rather than a partial
						// list.
						more.setId(Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("col_1"))));
						more.setIntroduction(cursor.getString(cursor
								.getColumnIndex("col_2")));
						data.add(more);
					}
				} else {
					if (categroy.equals(cursor.getString(cursor
							.getColumnIndex("col_3"))))
					{
						More more = new More();
						more.setId(Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("col_1"))));
						more.setIntroduction(cursor.getString(cursor
								.getColumnIndex("col_2")));
						data.add(more);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	
	
	//统计编号1到31下的记录是否都已达到6条
		public static List<Boolean> tpoexist(String dbname) {
			Cursor cursor = null;
			List<Boolean> array = new ArrayList<Boolean>();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					"data/data/com.jalrodex.tuofu.a/databases//TPO.db", null);
			int count;
			int flag=0;
			try {
				for(int i=1;i<=31;i++){
					count=0;
			// The pattern i + "-%" matches names that start with the number and a dash, e.g. for i
			// = 3 it matches "3-1" and "3-6"; because of the dash, "31-1" does not match.
			cursor =	db.rawQuery("select * from "+dbname+" where name like ? ", new String[]{i+"-"+"%"});
			while (cursor.moveToNext()) {
				flag=cursor.getInt(cursor.getColumnIndex("flag"));
				count++;
			}
			// One entry is added per number, so the list has 31 entries, index 0 standing for
			// number 1; an entry is true when at least six rows match.
			if(count>=6){
				array.add(true);
			}else{
				array.add(false);
			}
			cursor.moveToFirst();
			cursor.close();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				array = null;
				return array;
			}
			cursor.close();
			db.close();
			return array;
		}
}
