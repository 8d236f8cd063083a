/*
 * Keeps a local list of collected videos (name, id, icon, state) in table collection2 and ties it
 * to JPush tag subscriptions. Instance methods go through a DBHelpernew, while the static readers
 * open the database file directly by path, so they need no Context. A subscribe or unsubscribe
 * starts in implementCollection or cancelCollection, which check the network, turn a
 * comma-separated alias into a tag set and post it to the caller's Handler. The
 * getmHandler/getmHandleradapter variants receive that message, hand the tags to JPushInterface,
 * insert or delete the row by title, close the progress dialog and refresh the star, button or
 * adapter. mAliasCallback and cancelmTagsCallback react to the JPush result code.
 */
package com.jalrodex.tuofu.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.jpushdemo.ExampleUtil;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.Play;
import com.jalrodex.tuofu.utiles.http.NetWork;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DBHelperCollection{
	/**
	 * Each instance method opens its own database from this helper.
	 */
	private DBHelpernew helper;
	private String sql;
	/**
	 * Static so that the static readers can use the same table and column names as the instance
	 * methods.
	 */
	private static String table = "collection2";
	public static String ID = "_id";
	public static String NAME = "name";
	public static String NAME_ID = "id";
	public static String STATE = "video_state";
	public static String ICON = "icon";
	public DBHelperCollection(Context context) {
		this.helper = new DBHelpernew(context);
	}

	/**
	 * Adds a row without checking for an existing name, so calling it twice for one title stores
	 * two rows; delete(name) later removes both.
	 */
	public void insert(String name, int id,String icon,int state) {
		ContentValues c = new ContentValues();
		SQLiteDatabase s = this.helper.getWritableDatabase();
		c.put(NAME, name);
		c.put(NAME_ID, id);
		c.put(ICON, icon);
		c.put(STATE, state);
		s.insert(table, null, c);
		s.close();
	}
	/**
	 * Hands the open cursor to the caller, who must close it; the columns are id, name, icon,
	 * video_state, and _id is not among them.
	 */
	public Cursor query() {
		SQLiteDatabase s = this.helper.getReadableDatabase();
		Cursor c = s.query(table, new String[] { NAME_ID, NAME,ICON,STATE }, null, null,
				null, null, null);
		return c;
	}
	 	/**
	 	 * Returns true when at least one row has that name.
	 	 */
	 	public boolean find(String name) {
			boolean f = false;
			SQLiteDatabase db = helper.getReadableDatabase();
			// The name is bound as a selection argument, so it is matched exactly rather than
			// spliced into the SQL.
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
	 * Deletes at most one row: the first one the unordered query returns, matched by _id. On an
	 * empty table nothing is deleted.
	 */
	public void delete_push() {
		SQLiteDatabase s = this.helper.getWritableDatabase();
		Cursor cursor = s.query(table, new String[] { ID }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(ID));
			s.delete(table, ID + "=?", new String[] { id + "" });
		}
		cursor.close();
		s.close();
	}
	/**
	 * Removes every row with that name, duplicates included; zero matches is not an error.
	 */
	public void delete(String name) {
		SQLiteDatabase s = this.helper.getWritableDatabase();
		s.delete(table, NAME + "=?", new String[] { name });
	}

	/**
	 * Reads all collected entries; returns null when there are none or on error.
	 */
	public static List<Play> readCollection() {
		SQLiteDatabase db = null;
		try {
			// Opening by absolute path bypasses the helper; if the file or table is missing, the
			// query below throws, the cursor stays null and the method returns null.
			db = SQLiteDatabase.openOrCreateDatabase(
					"data/data/com.jalrodex.tuofu.a/databases/TPO.db",
					null);
			Cursor cursor = null;
			List<Play> list = new ArrayList<Play>();
			// A query that throws is only logged; cursor stays null and the null return below
			// follows.
			db.beginTransaction();
			try {
				cursor = db.query(table, new String[] { NAME_ID, NAME,ICON,STATE}, null,
                        null, null, null,null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Stops once moveToNext has stepped past the last row: with 3 rows, positions 0, 1
				// and 2 are read, and position 3 ends the loop.
				while (cursor.getPosition() != cursor.getCount()) {
					Play play = new Play();
					// Column mapping: id to id, icon to course_picture, name to title, video_state
					// to video_type.
					play.setId(cursor.getInt(cursor.getColumnIndex(NAME_ID)));
					play.setCourse_picture(cursor.getString(cursor.getColumnIndex(ICON)));
					play.setTitle(cursor.getString(cursor.getColumnIndex(NAME)));
					play.setVideo_type(cursor.getInt(cursor.getColumnIndex(STATE)));
					list.add(play);
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return path, including the early return with the list, after the
			// cursor has been fully read.
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The tags of getFromCollection ("A,B,") without title's own entry; a title that only
	 * contains it, or is contained in it, stays.
	 */
	public static String withoutTitle(CharSequence tags, String title) {
		// The leading comma lets the first entry match like the others. Example: tags "A,B," and
		// title "A" give ",A,B,", then ",B,", then "B,". Title "B" gives "A,". Every occurrence is
		// replaced, so a duplicated title disappears entirely. Empty tags give "".
		return ("," + tags).replace("," + title + ",", ",").substring(1);
	}

	/**
	 * Returns the collected names joined with ",", or null when the query failed.
	 */
	public  static StringBuilder getFromCollection(){
		// The builder is returned empty for an empty table, and null is returned only through the
		// failure paths.
		StringBuilder sb = new StringBuilder();
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(
					"data/data/com.jalrodex.tuofu.a/databases/TPO.db",
					null);
			Cursor cursor = null;
			List<String> list = new ArrayList<String>();
			db.beginTransaction();
			try {
				cursor = db.query(table, new String[] { ID, NAME,ICON,STATE}, null,
                        null, null, null,null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			if (cursor != null && cursor.getCount() == 0) {
				return sb;
			}
			// The trim happens only at a count of exactly 90. For example, 90 rows become 89 and
			// those 89 names are returned; 91 rows skip this branch.
			if(cursor != null && cursor.getCount() == 90){
				// The oldest row goes, and the names are read again without it.
				cursor.moveToFirst();
				int id = cursor.getInt(cursor.getColumnIndex(ID));		
				db.delete(table, ID + "=?", new String[] { id + "" });
				cursor.close();
				// Re-queried so that the loop below reads the table after the deletion.
				cursor = db.query(table, new String[] { ID, NAME, ICON, STATE }, null, null, null, null, null);
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Every name is followed by a comma, for example "A,B,", which is the format
				// withoutTitle expects.
				while (cursor.getPosition() != cursor.getCount()) {
					String name = cursor.getString(cursor.getColumnIndex(NAME));
					sb.append(name);
					sb.append(",");
					cursor.moveToNext();
				}
				cursor.close();
				return sb;
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 订阅分类
	 *
	 * @param context  上下文对象
	 * @param mHandler  handler对象
	 * @param MSG_SET_ALIAS_TAG  tag表示
	 * @param mProgressDialog  进度条
	 * @param alias  具体的要订阅的分类名字
	 */
	public static void implementCollection(Context context,Handler mHandler,
										   int MSG_SET_ALIAS_TAG,ProgressDialog mProgressDialog,String alias) {
		// Without a network, the user is told, the dialog is closed and no message is posted, so
		// no handler step runs.
		if(!NetWork.netIsAvailable(context)){
			Toast.makeText(context, "订阅失败，请连接你的网络", Toast.LENGTH_SHORT).show();
			if(mProgressDialog.isShowing()){
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
			}
			return;
		}else {
			//通过填写交互来获取tag
			if (!TextUtils.isEmpty(alias)) {
				// String.split drops trailing empty pieces, so "A,B," yields A and B. An empty
				// piece in the middle is passed to isValidTagAndAlias like any other.
				String[] sArray = alias.split(",");
				// LinkedHashSet keeps the input order and drops repeated tags.
				Set<String> tagSet = new LinkedHashSet<String>();
				Log.i("fwr111", "tag-----------------"+alias);
				for (String sTagItme : sArray) {
					// The first invalid piece aborts the whole call, so no tag from this alias is
					// sent.
					if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
						Toast.makeText(
								context,
								R.string.error_tag_gs_empty,
								Toast.LENGTH_SHORT).show();
						if(mProgressDialog.isShowing()){
							mProgressDialog.cancel();
							mProgressDialog.dismiss();
						}
						return;
					}
					tagSet.add(sTagItme);
				}
				// The getmHandler variants act only on what values 1002 and 1003, so
				// MSG_SET_ALIAS_TAG must be 1002 for this message to be handled.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS_TAG ,tagSet));
			} else {
				Toast.makeText(
						context,
						R.string.error_tag_empty,
						Toast.LENGTH_SHORT).show();
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				return;
			}

		}
	}
	/**
	 * 取消订阅分类
	 *
	 * @param context  上下文对象
	 * @param mHandler  handler对象
	 * @param MSG_miss_ALIAS_TAG  tag表示
	 * @param mProgressDialog  进度条
	 * @param alias  要取消订阅的分类名字
	 */
	public static void cancelCollection(Context context,Handler mHandler,int MSG_miss_ALIAS_TAG,ProgressDialog mProgressDialog,String alias){
		if(!NetWork.netIsAvailable(context)){
			Toast.makeText(context, "订阅失败，请检查你的网络", Toast.LENGTH_SHORT).show();
			if(mProgressDialog.isShowing()){
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
			}
			return;
		}else{
			//通过填写交互来获取tag
			Set<String> tagSet = new LinkedHashSet<String>();
			// Unlike implementCollection, a null or blank alias is not rejected: an empty set is
			// posted.
			if (alias == null || alias.trim().length() == 0) {
				tagSet.clear();
			}else{
				String []sArray =alias.split(",");
				for (String sTagItme : sArray) {
					if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
						Toast.makeText(
								context,
								R.string.error_tag_gs_empty,
								Toast.LENGTH_SHORT).show();
						if(mProgressDialog.isShowing()){
							mProgressDialog.cancel();
							mProgressDialog.dismiss();
						}
						return;
					}
					tagSet.add(sTagItme);
				}
			}
			// MSG_miss_ALIAS_TAG must be 1003 for the getmHandler variants to unsubscribe.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_miss_ALIAS_TAG, tagSet));
		}
	}


	/**
	 * 给tag赋值，添加tag或删除tag的回调，可根据code来处理
	 * @param code
	 */
	public static void mAliasCallback(int code,Context context,ProgressDialog mProgressDialog, DBHelperCollection collection,Play video,int state,ImageView img_level_collection) {
		String logs="";
		switch (code) {
			case 0:
				logs = "订阅成功，届时会向您推送直播消息";
				img_level_collection.setImageResource(R.drawable.star_highlighted);
				Log.i("fwr", logs);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				// The row is written only on success and without a duplicate check.
				collection.insert(video.getTitle(), video.getId(),
						video.getCourse_picture(), state);
				break;
			case 6002:
				logs = "订阅失败，请检查你的网络";
				Log.i("fwr", logs + code);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				img_level_collection
						.setImageResource(R.drawable.star_normal);
				break;
			default:
				logs = "订阅失败，请检查你的网络";
				Log.e("fwr", logs + "---------");
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				img_level_collection
						.setImageResource(R.drawable.star_normal);
				break;
		}
		ExampleUtil.showToast(logs, context);
	}


	/**
	 * 给tag赋值，添加tag或删除tag的回调，可根据code来处理
	 * @param code
	 * @param video
	 * @param collection
	 */
	public static void cancelmTagsCallback(int code,Context context,ProgressDialog mProgressDialog, DBHelperCollection collection, Play video,ImageView img_level_collection){
		String logs="";
		switch (code) {
			case 0:
				logs = "取消订阅成功";
				Log.i("fwr", logs);
				img_level_collection
						.setImageResource(R.drawable.star_normal);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				collection.delete(video.getTitle());
				break;
			case 6002:
				logs = "取消订阅失败，请检查你的网络";
				Log.i("fwr", logs);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				img_level_collection
						.setImageResource(R.drawable.star_highlighted);

				break;
			default:
				logs = "取消订阅失败，请检查你的网络";
				Log.e("fwr", logs);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				img_level_collection
						.setImageResource(R.drawable.star_highlighted);
				break;
		}
		ExampleUtil.showToast(logs, context);
	}

	/**
	 * For 1002 the tag set goes to JPush with mAliasCallback, and the row (state 1) is inserted
	 * here right after the call returns, independently of the code that callback later receives.
	 * For 1003 the rows are deleted here in the same way. Any other what value is only logged.
	 */
	public static void getmHandler(Message msg,Context context,
								   TagAliasCallback mAliasCallback,
								   TagAliasCallback mTagsCallback,
								   DBHelperCollection collection, Play video,
								   ProgressDialog mProgressDialog,
								   ImageView img_level_collection){

		switch (msg.what) {
			case 1002:
				Log.d("fwr", "Set tags in handler.");
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj, mAliasCallback);
				String logs = "订阅成功，届时会向您推送直播消息";
				collection.insert(video.getTitle(), video.getId(),
						video.getCourse_picture(), 1);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				img_level_collection.setImageResource(R.drawable.star_highlighted);
				ExampleUtil.showToast(logs, context);
				break;
			case 1003:

				Log.d("fwr", "quxiao tags in handler.");
				// Logs each tag only; the set itself is passed on unchanged.
				for (String tag : (Set<String>) msg.obj) {
					Log.d("fwr", "quxiao tags in ." + tag);
				}
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj, mTagsCallback);
				logs = "取消订阅成功";
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				collection.delete(video.getTitle());
				img_level_collection
						.setImageResource(R.drawable.star_normal);
				ExampleUtil.showToast(logs, context);
				break;
			default:
				Log.i("fwr", "Unhandled msg - " + msg.what);
		}
	}


	/**
	 * Same flow as the previous overload, but without a result callback. It stores state 2 and
	 * restyles a Button's background and text color instead of a star image.
	 */
	public static void getmHandler(Message msg,
								   Context context,DBHelperCollection collection, ProgressDialog mProgressDialog, Button img_info_collection,
								   String title,  int id,
								   String course_picture){
		switch (msg.what) {
			case 1002:
				Log.d("fwr", "Set tags in handler.");
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj);
				String logs = "订阅成功，届时会向您推送直播消息";
				collection.insert(title, id,
						course_picture, 2);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				img_info_collection.setBackgroundResource(R.drawable.bg_update_light_high);
				img_info_collection.setTextColor(context.getResources().getColor(R.color.white));
				ExampleUtil.showToast(logs, context);
				break;
			case 1003:

				Log.d("fwr", "quxiao tags in handler.");
				for (String tag : (Set<String>) msg.obj) {
					Log.d("fwr", "quxiao tags in ." + tag);
				}
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj);
				logs = "取消订阅成功";
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				collection.delete(title);
				img_info_collection.setBackgroundResource(R.drawable.bg_update_light_normal);
				img_info_collection.setTextColor(context.getResources().getColor(R.color.black));
				ExampleUtil.showToast(logs, context);
				break;
			default:
				Log.i("fwr", "Unhandled msg - " + msg.what);
		}
	}
	/**
	 * The caller supplies the stored state as level. notifyDataSetChanged comes last, so the list
	 * redraws after the row has been inserted or deleted.
	 */
	public static void getmHandleradapter(Message msg,
										   Context context,DBHelperCollection collection, ProgressDialog mProgressDialog,
										   String title,  int id,
								   		  String course_picture,int level,BaseExpandableListAdapter adapter){
		switch (msg.what) {
			case 1002:
				Log.d("fwr", "Set tags in handler.");
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj);
				String logs = "订阅成功，届时会向您推送直播消息";
				collection.insert(title, id,
						course_picture, level);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				ExampleUtil.showToast(logs, context);
				adapter.notifyDataSetChanged();
				break;
			case 1003:

				Log.d("fwr", "quxiao tags in handler.");
				for (String tag : (Set<String>) msg.obj) {
					Log.d("fwr", "quxiao tags in ." + tag);
				}
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj);
				logs = "取消订阅成功";
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				collection.delete(title);
				ExampleUtil.showToast(logs, context);
				adapter.notifyDataSetChanged();
				break;
			default:
				Log.i("fwr", "Unhandled msg - " + msg.what);
		}
	}
	/**
	 * Identical to the previous overload except that it refreshes a flat BaseAdapter instead of an
	 * expandable one.
	 */
	public static void getmHandleradapter(Message msg,
										  Context context,DBHelperCollection collection, ProgressDialog mProgressDialog,
										  String title,  int id,
										  String course_picture,int level,BaseAdapter adapter){
		switch (msg.what) {
			case 1002:
				Log.d("fwr", "Set tags in handler.");
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj);
				String logs = "订阅成功，届时会向您推送直播消息";
				collection.insert(title, id,
						course_picture, level);
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				ExampleUtil.showToast(logs, context);
				adapter.notifyDataSetChanged();
				break;
			case 1003:

				Log.d("fwr", "quxiao tags in handler.");
				for (String tag : (Set<String>) msg.obj) {
					Log.d("fwr", "quxiao tags in ." + tag);
				}
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj);
				logs = "取消订阅成功";
				if(mProgressDialog.isShowing()){
					mProgressDialog.cancel();
					mProgressDialog.dismiss();
				}
				collection.delete(title);
				ExampleUtil.showToast(logs, context);
				adapter.notifyDataSetChanged();
				break;
			default:
				Log.i("fwr", "Unhandled msg - " + msg.what);
		}
	}
}
