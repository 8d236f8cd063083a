/*
 * Reads essay records from write.db and reads, adds and removes comments in TPO.db through static
 * methods. Each method opens the database at a fixed path, does its work and closes it in a
 * finally block, so no connection is shared between calls. Queries run inside a transaction that
 * is marked successful right after rawQuery, and the rows are copied into WritesInfo or Comment
 * objects. Comments are tied to an essay through write_id: readComment puts write_id into each
 * Comment's id, and deleteComment matches that id back against write_id. Most failures are caught
 * and printed, and the lookup methods then return null.
 */
package com.jalrodex.tuofu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.tuofu.dbInfo.WritesInfo;
import com.jalrodex.tuofu.entities.Comment;

import java.util.ArrayList;
import java.util.List;

public class DBFrDBaseToApp
{
	
	
	/**
	 * 按标题查找文章
	 * 
	 * 
	 */
	public static WritesInfo selectedWriteFromDB(String exam_title)
	
	{
		// Opens write.db and looks up rows whose col_3 equals exam_title. Only the first match is
		// copied into a WritesInfo. The method returns null when no row matches or when any step
		// throws.
		SQLiteDatabase db = null;
		
		try
			{
				Cursor cursor = null;
				db = SQLiteDatabase
						.openOrCreateDatabase(
								"data/data/com.jalrodex.tuofu.a/databases/write.db",
								null);
				String sql = "SELECT * FROM write WHERE col_3=?";
				String[] paramList = new String[]
				{
					exam_title
				};
				db.beginTransaction();
				try
					{
						cursor = db.rawQuery(sql, paramList);
						db.setTransactionSuccessful();
					}
				catch (Exception e)
					{
						e.printStackTrace();						
					}
				finally
					{
						db.endTransaction();
					}
				// The getCount() > 0 check guards moveToFirst, and with several matching rows only
				// the first is read. Columns are read by position 0 to 12 from SELECT *, so this
				// mapping depends on the table's column order.
				if (cursor != null && cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						WritesInfo writesInfo = new WritesInfo();
						writesInfo.setExam_num(cursor
								.getString(0));
						writesInfo
								.setExam_time(cursor.getString(1));
						writesInfo
								.setExam_title(cursor.getString(2));
						writesInfo
								.setExam_class(cursor.getString(3));
						writesInfo
								.setView_point_agree_first(cursor.getString(4));
						writesInfo
								.setView_point_agree_second(cursor.getString(5));
						writesInfo
								.setView_point_agree_third(cursor.getString(6));
						writesInfo
								.setView_point_neutral_fourth(cursor.getString(7));
						writesInfo
								.setView_point_neutral_fifth(cursor.getString(8));
						writesInfo
								.setView_point_neutral_sixth(cursor.getString(9));
						writesInfo
								.setView_point_disagree_seventh(cursor.getString(10));
						writesInfo
								.setView_point_disagree_eighth(cursor.getString(11));
						writesInfo
								.setView_point_disagree_ninth(cursor.getString(12));
						cursor.close();
						return writesInfo;
					} 
				else
					{
						if (cursor != null && !cursor.isClosed())
							{
								cursor.close();
							}
					}
			}
		catch (Exception e)
			{
				e.printStackTrace();
			}
		finally
		{
			if (db != null)
			{
				try
				{
					db.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	
		// This line is reached when no row matched or an exception was caught, so callers must
		// check for null.
		return null;
	}
	
	
	
	/**
	 * 删除评论
	 * 
	 * 
	 */
	public static void deleteComment(Comment c)
	{
		// The Comment passed in is expected to come from readComment, where the id field carries
		// write_id rather than the row's _id.
		SQLiteDatabase db = null;
		try
		{
			db = SQLiteDatabase
					.openOrCreateDatabase(
							"data/data/com.jalrodex.tuofu.a/databases/TPO.db",
							null);
			db.beginTransaction();
			// The _id query only confirms that the comment table has rows. On an empty table the
			// delete is skipped and the transaction still commits.
			Cursor cursor = db.query("comment",
					new String[]
					{ "_id" }, null, null, null,
					null, null);
			if (cursor != null
					&& cursor.getCount() > 0)
			{
				// Every listed column must equal the Comment's values, so a comment is removed
				// only when all five fields match; getPraise is compared against the argument
				// column, and a missing avatar or name matches a stored null.
				db.delete(
						"comment",
						"write_id=? and comment=? and argument=? and student_icon is ? and student_name is ?",
						new String[]
						{ c.getId() + "",
								c.getComment(),
								c.getPraise() + "",
								c.getAvatar(),
								c.getUsername() });
			}
			cursor.close();
			try
			{
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				db.endTransaction();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
			{
				try
				{
					db.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/**
	 * 插入评论
	 * 
	 * 
	 */
	public static void insertComment(int write_id,
			String comment, int argue, String userName,
			String icon)
	{
		// Keeps the comment table at five rows or fewer across all essays. When it already holds
		// exactly five, the first row returned by the unordered _id query is deleted before the
		// insert, so 5 rows stay 5. With 4 rows nothing is removed and the count becomes 5, and a
		// count above five deletes nothing.
		SQLiteDatabase db = null;
		try
		{
			db = SQLiteDatabase
					.openOrCreateDatabase(
							"data/data/com.jalrodex.tuofu.a/databases/TPO.db",
							null);
			db.beginTransaction();
			Cursor cursor = db.query("comment",
					new String[]
					{ "_id" }, null, null, null,
					null, null);
			if (cursor != null
					&& cursor.getCount() > 0)
			{
				if (cursor.getCount() == 5)
				{
					cursor.moveToFirst();
					int id = cursor
							.getInt(cursor
									.getColumnIndex("_id"));
					db.delete(
							"comment",
							"_id=?",
							new String[]
							{ id + "" });
				}
			}
			cursor.close();
			ContentValues c = new ContentValues();
			c.put("write_id", write_id);
			c.put("student_name", userName);
			c.put("student_icon", icon);
			c.put("comment", comment);
			c.put("argument", argue);
			// The delete above and this insert run in the same transaction, and
			// setTransactionSuccessful commits them together.
			try
			{
				db.insert("comment", null, c);
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				db.endTransaction();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
			{
				try
				{
					db.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	
	/**
	 * 在数据库中查找评论
	 * 
	 * 
	 */
	public static List<Comment> readComment(int write_id)
	{
		// Loads every comment row whose write_id equals the argument, which is turned into a
		// string for the bound parameter, and builds one Comment per row.
		SQLiteDatabase db = null;
		try
		{
			Cursor cursor = null;
			db = SQLiteDatabase
					.openOrCreateDatabase(
							"data/data/com.jalrodex.tuofu.a/databases/TPO.db",
							null);
			List<Comment> list = new ArrayList<Comment>();
			String sql = "SELECT * FROM comment WHERE write_id=?";
			String[] paramList = new String[]
			{ write_id + "" };
			db.beginTransaction();
			try
			{
				cursor = db.rawQuery(sql, paramList);
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				db.endTransaction();
			}
			if (cursor != null
					&& cursor.getCount() > 0)
			{
				// When this essay has more than five comments, the first row of the cursor is
				// deleted from the table.
				if (cursor.getCount() > 5)
				{
					cursor.moveToFirst();
					int id = cursor
							.getInt(cursor
									.getColumnIndex("_id"));
					db.delete(
							"comment",
							"_id=?",
							new String[]
							{ id + "" });
				}
				// Rewinds to the first row. Stepping with moveToNext past the last row leaves the
				// position equal to getCount(), and that is the test that ends the loop.
				cursor.moveToFirst();
				while (true)
				{
					if (cursor.getPosition() == cursor
							.getCount())
					{
						cursor.close();
						break;
					} else
					{
						Comment comment = new Comment();
						// 名字和头像供 deleteComment 匹配这一行
						comment.setUsername(cursor.getString(cursor.getColumnIndex("student_name")));
						comment.setAvatar(cursor.getString(cursor.getColumnIndex("student_icon")));
						// The id is filled from write_id, not _id, so it identifies the essay.
						// deleteComment depends on this when it matches rows.
						comment.setId(cursor
								.getInt(cursor
										.getColumnIndex("write_id")));
						comment.setComment(cursor
								.getString(cursor
										.getColumnIndex("comment")));
						comment.setPraise(cursor
								.getInt(cursor
										.getColumnIndex("argument")));
						list.add(comment);
						cursor.moveToNext();
					}
				}
			} else
			{
				if (cursor != null
						&& !cursor.isClosed())
				{
					cursor.close();
				}
				// 没有评论时返回 null
				return null;
			}
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
			{
				try
				{
					db.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * 由类别查找所有该类别的文章
	 * 
	 * 
	 */
	public static List<WritesInfo> findClassAllInfo(String pointType)
	{
		// Returns every essay whose col_4 equals pointType, mapped by column position in the same
		// way as selectedWriteFromDB. If no row matches, the list comes back empty, and only a
		// caught exception gives null.
		SQLiteDatabase db = null;
		try
		{
			Cursor cursor = null;
			db = SQLiteDatabase
					.openOrCreateDatabase(
							"data/data/com.jalrodex.tuofu.a/databases/write.db",
							null);
			List<WritesInfo> writList = new ArrayList<WritesInfo>();
			String sql = "SELECT * FROM write WHERE col_4=?";
			String[] paramList = new String[]
			{ pointType };
			db.beginTransaction();
			try
			{
				cursor = db.rawQuery(sql, paramList);
				db.setTransactionSuccessful();
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
			if (cursor != null)
				{
					cursor.moveToFirst();
					// The end test is the same as in readComment: the loop stops once the cursor
					// position reaches getCount().
					while (true)
						{
							if (cursor.getPosition() == cursor
									.getCount())
								{
									cursor.close();
									break;
								}
							else
								{
									WritesInfo writesInfo = new WritesInfo();
									writesInfo
											.setExam_num(cursor
													.getString(0));
									writesInfo
											.setExam_time(cursor
													.getString(1));
									writesInfo
											.setExam_title(cursor
													.getString(2));
									writesInfo
											.setExam_class(cursor
													.getString(3));
									writesInfo
											.setView_point_agree_first(cursor
													.getString(4));
									writesInfo
											.setView_point_agree_second(cursor
													.getString(5));
									writesInfo
											.setView_point_agree_third(cursor
													.getString(6));
									writesInfo
											.setView_point_neutral_fourth(cursor
													.getString(7));
									writesInfo
											.setView_point_neutral_fifth(cursor
													.getString(8));
									writesInfo
											.setView_point_neutral_sixth(cursor
													.getString(9));
									writesInfo
											.setView_point_disagree_seventh(cursor
													.getString(10));
									writesInfo
											.setView_point_disagree_eighth(cursor
													.getString(11));
									writesInfo
											.setView_point_disagree_ninth(cursor
													.getString(12));
									writList.add(writesInfo);
									cursor.moveToNext();
								}
						}
				}
			return writList;
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				if (db != null)
				{
					try
					{
						db.close();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			return null;
	}


	/**
	 * For each number from 1 to 31, checks whether tableName in TPO.db holds exactly six rows
	 * whose name starts with that number and a hyphen. The list element at index i-1 holds the
	 * answer for i. For example, rows named 3-1 through 3-6 make element 2 true, and a row named
	 * 12-4 matches only the pattern 12-%, not 1-%.
	 */
	public static List<Boolean> tpoexist(String tableName)
	{
		List<Boolean> list = new ArrayList<Boolean>();
		Cursor c = null;
		SQLiteDatabase db = null;
		// 打开数据库
		db = SQLiteDatabase
				.openOrCreateDatabase(
						"data/data/com.jalrodex.tuofu.a/databases//TPO.db",
						null);
		try{
			for (int i=1;i<=31;i++){
				int count =0;
				c=db.rawQuery("select * from " + tableName + " where name like ? ", new String[]{i+"-"+"%"});
				while (c.moveToNext()) {	
					c.getInt(c
							.getColumnIndex("flag"));
					count++;
				}
				// Only exactly six matches give true; five or seven matches both give false.
				if (count == 6){
					list.add( true);
				}else{
					list.add(false);
				}
				c.moveToFirst();
				c.close();
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
			return null;
		}
		c.close();
		db.close();
		return list;
		
	}

}
