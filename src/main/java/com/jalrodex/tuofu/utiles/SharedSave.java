/*
 * Persists settings in two private SharedPreferences files that the singleton opens once: three
 * boolean switches in one, and an int under "sid" in the other. Reads fall back to true for each
 * switch and 0 for the id when nothing was saved.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class SharedSave {
	static SharedPreferences sharedPreferences;
	static SharedPreferences sharedPreferences1;
	static Editor editor;
	static Context context;
	private static SharedSave instance = null;

	/**
	 * The first context fixes both files; contexts passed on later calls are ignored.
	 */
	public static SharedSave getInstance(Context context) {
		if (instance == null) {
			instance = new SharedSave(context);
		}
		return instance;
	}

	private SharedSave(Context context) {
		sharedPreferences = context
				.getSharedPreferences("xiaomatuofu", Context.MODE_PRIVATE);
		sharedPreferences1 = context.getSharedPreferences("xiaomatuofu1",
				Context.MODE_PRIVATE);
	}

	public void toSave(Context context, boolean message, boolean voice,
			boolean shake) {

		// The editor is a shared static, replaced on each save.
		editor = sharedPreferences1.edit();
		editor.putBoolean("message", message);
		editor.putBoolean("voice", voice);
		editor.putBoolean("shake", shake);
		editor.commit();
		Log.i("info", "保存成功");
	}

	/**
	 * Returns the three switches in the order message, voice, shake.
	 */
	public boolean[] fromRead() {
		boolean message = sharedPreferences1.getBoolean("message", true);
		boolean voice = sharedPreferences1.getBoolean("voice", true);
		boolean shake = sharedPreferences1.getBoolean("shake", true);
		return new boolean[] { message, voice, shake };
	}
	public int readId() {
		return sharedPreferences.getInt("sid", 0);
	}
	/**
	 * commit writes synchronously before the method returns.
	 */
	public void saveId(Context context,int id) {
		editor = sharedPreferences.edit();
		editor.putInt("sid",id);
		editor.commit();
		Log.i("info", "保存成功");
	}
}
