/*
 * Opens the app's SQLite database by absolute path and queries userinfo for rows whose flag column
 * is "1". Only the first such row is read: its user_id, phone, icon and name are copied into a
 * Comment. If no row matches, the method returns null. Any exception is printed and also gives
 * null, and the database is closed on every path.
 */
package com.jalrodex.tuofu.utiles.tpo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tuofu.entities.Comment;

/**
 * 当前登录用户（userinfo 表中 flag=1 的一行）
 */
public class UserIdUtil {

	/**
	 * 返回登录用户的 id、手机号、头像和用户名；没有登录或读不到时返回 null
	 */
	public static Comment getUserInfo() {
		SQLiteDatabase db = null;
		try {
			// 与 DBHelperCollection 一样按路径打开，不需要 Context
			db = SQLiteDatabase.openOrCreateDatabase(
					"data/data/com.jalrodex.tuofu.a/databases/TPO.db", null);
			Cursor cursor = db.query("userinfo", new String[] { "user_id",
					"phone", "icon", "name" }, "flag = ?", new String[] { "1" },
					null, null, null);
			Comment comment = null;
			if (cursor.moveToFirst()) {
				comment = new Comment();
				comment.setUser_id_string(cursor.getString(0));
				comment.setPhone(cursor.getString(1));
				comment.setAvatar(cursor.getString(2));
				comment.setUsername(cursor.getString(3));
			}
			cursor.close();
			return comment;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
