/*
 * Keeps small app settings and the signed-in user's details in five private SharedPreferences
 * files, each opened once in the constructor. Every save method takes a fresh editor from its own
 * file, puts one key and commits it. The matching read method returns a fixed default when that
 * key was never saved. One user file holds the phone, name, id, icon address and a boolean flag
 * under separate keys. The others hold one value each: a logo flag, a wifi setting, a one-way
 * boolean and the stored install version.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedSave_user {

	/**
	 * Shared by every save method and replaced on each call, so it only ever holds the editor from
	 * the most recent save.
	 */
	SharedPreferences.Editor editor;
	Context context;
	SharedPreferences share_logo;
	SharedPreferences shareuser;
	SharedPreferences wifi;
	SharedPreferences yingyongbao;
	SharedPreferences install_number;

	/**
	 * The files are opened here, so all later reads and writes go through these five handles
	 * rather than through the Context passed to the save methods.
	 */
	public SharedSave_user(Context context) {
		this.wifi = context.getSharedPreferences("xiaomatuofu_wifi",
				Context.MODE_PRIVATE);
		this.shareuser = context.getSharedPreferences("xiaomatuofu_user",
				Context.MODE_PRIVATE);
		this.share_logo = context.getSharedPreferences("xiaomatuofu_logo1",
				Context.MODE_PRIVATE);
		this.yingyongbao = context.getSharedPreferences(
				"xiaomatuofu_yingyongbao", Context.MODE_PRIVATE);
		this.install_number = context.getSharedPreferences(
				"xiaomatuofu_install_number", Context.MODE_PRIVATE);
	}

	public void toSave_logo(Context context, int flag) {
		this.editor = this.share_logo.edit();
		this.editor.putInt("flag_new", flag);
		// commit() writes synchronously, so a read_logo call made right after this returns the new
		// value.
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	public void toSave_wifi(Context context, int flag) {
		this.editor = this.wifi.edit();
		this.editor.putInt("wifi", flag);
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	public int read_wifi() {
		return this.wifi.getInt("wifi", 0);
	}

	public boolean read_yyb() {
		return this.yingyongbao.getBoolean("yyb", false);
	}

	/**
	 * Only ever writes true; nothing in this class sets the key back, so read_yyb stays true once
	 * this has run.
	 */
	public void toSave_yyb(Context context) {
		this.editor = this.yingyongbao.edit();
		this.editor.putBoolean("yyb", true);
		this.editor.commit();
		Log.i("ccc", "保存成功");
	}

	public int read_logo() {
		// The default of -1 lets callers tell "never saved" apart from any flag value they store,
		// such as 0.
		return this.share_logo.getInt("flag_new", -1);
	}

	public void toSave_user(Context context, String phone) {
		this.editor = this.shareuser.edit();
		this.editor.putString("phone", phone);
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	public void toSave_user_name(Context context, String name) {
		this.editor = this.shareuser.edit();
		this.editor.putString("phone_name", name);
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	public void toSave_user_id(Context context, String user_id) {
		this.editor = this.shareuser.edit();
		this.editor.putString("phone_id", user_id);
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	public String read_user_id() {
		return this.shareuser.getString("phone_id", "");
	}

	public String read_user() {
		// When no phone has been saved, this returns the fixed placeholder string rather than null
		// or an empty string.
		return this.shareuser.getString("phone", "无");
	}

	public String read_user_name() {
		return this.shareuser.getString("phone_name", "");
	}

	public String read_user_icon() {
		return this.shareuser.getString("url", "http://ewrt.jpg");
	}

	public boolean read_user_flag() {
		return this.shareuser.getBoolean("phone_flag", false);
	}

	/**
	 * The Boolean is auto-unboxed by putBoolean, so passing null throws a NullPointerException
	 * before anything is written.
	 */
	public void toSave_user_flag(Context context, Boolean flag) {
		this.editor = this.shareuser.edit();
		this.editor.putBoolean("phone_flag", flag);
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	public void toSave_user_icon(String icon) {
		this.editor = this.shareuser.edit();
		this.editor.putString("url", icon);
		this.editor.commit();
		Log.i("info", "保存成功");
	}

	/**
	 * Stores the version name that the install count was sent for under "value".
	 */
	public void tosave_install_number(String versation) {
		editor = this.install_number.edit();
		this.editor.putString("value", versation);
		this.editor.commit();
	}

	public String read_install_number() {
		// Returns null until tosave_install_number has run, then the version name it stored.
		return this.install_number.getString("value", null);
	}
}
