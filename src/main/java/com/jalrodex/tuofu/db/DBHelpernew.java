/*
 * Creates and upgrades the single TPO.db SQLite database that the other classes in this package
 * share, each by building its own instance. On first open, onCreate builds ten tables, each with
 * an autoincrement _id key. When the version rises, onUpgrade runs the same statements with if not
 * exists. Missing tables are added that way, while existing tables keep their rows and their
 * columns unchanged.
 */
package com.jalrodex.tuofu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelpernew extends SQLiteOpenHelper
{

	private static final String TAG = "DBHelper";
	private static String NAME = "TPO.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices with an older database;
	 * a number below the stored version makes opening fail.
	 */
	private static Integer VERSION = 21;

	public DBHelpernew(Context context) {
		super(context, NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match the ones the other classes use, e.g. yuce(user_id, flag)
		// for DBHelperYuce and uuid/issuccess in down and downtpo for the download classes.
		db.execSQL("create table yuce (_id integer primary key autoincrement,user_id varchar(50),flag int)");
		db.execSQL("create table score (_id integer primary key autoincrement,name varchar(50),score varchar,percent varchar)");
		db.execSQL("create table collection2 (_id integer primary key autoincrement,name varchar(50),icon varchar,video_state int,id int)");
		db.execSQL("create table userinfo (_id integer primary key autoincrement,user_id varchar(50),icon varchar,icon_native varchar,name varchar,phone varchar,flag int)");
		db.execSQL("create table tpo (_id integer primary key autoincrement,name varchar(50),flag int)");
		db.execSQL("create table downtpo (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		db.execSQL("create table down (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		db.execSQL("create table jijingrecord (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50),name varchar(50))");
		db.execSQL("create table comment (_id integer primary key autoincrement,write_id integer,comment varchar,argument integer,student_icon varchar,student_name varchar)");
		db.execSQL("create table tpolearn (_id integer primary key autoincrement,name varchar(50),flag int)");
		Log.i(TAG, "DBHelper\u05b4\ufffd\ufffd\ufffd\ufffdonCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// if not exists makes each statement do nothing for a table already present, so an upgrade
		// never drops data; a column changed here will not reach an existing table, since only
		// absent tables are created.
		db.execSQL("create table if not exists yuce (_id integer primary key autoincrement,user_id varchar(50),flag int)");
		db.execSQL("create table if not exists score (_id integer primary key autoincrement,name varchar(50),score varchar,percent varchar)");
		db.execSQL("create table if not exists collection2 (_id integer primary key autoincrement,name varchar(50),icon varchar,video_state int,id int)");
		db.execSQL("create table if not exists userinfo (_id integer primary key autoincrement,user_id varchar(50),icon varchar,icon_native varchar,name varchar,phone varchar,flag int)");
		db.execSQL("create table if not exists tpo (_id integer primary key autoincrement,name varchar(50),flag int)");
		db.execSQL("create table if not exists downtpo (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		db.execSQL("create table if not exists down (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		db.execSQL("create table if not exists jijingrecord (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50),name varchar(50))");
		db.execSQL("create table if not exists comment (_id integer primary key autoincrement,write_id integer,comment varchar,argument integer,student_icon varchar,student_name varchar)");
		db.execSQL("create table if not exists tpolearn (_id integer primary key autoincrement,name varchar(50),flag int)");
		Log.i(TAG, "DBHelper\u05b4\ufffd\ufffd\ufffd\ufffdonUpgrade");
	}

}
