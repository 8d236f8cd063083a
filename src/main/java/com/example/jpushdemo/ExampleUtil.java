/*
 * Checks push tag and alias strings against one precompiled pattern, and shows short toasts by
 * posting them to the main looper.
 */
package com.example.jpushdemo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 推送标签（订阅的课程名）的工具
 */
public class ExampleUtil {

	/** 标签和别名只能由汉字、字母、数字、下划线和减号组成 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]*$");

	public static boolean isValidTagAndAlias(String s) {
		// The pattern ends in "*", so an empty string is also accepted.
		return TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * 可在任意线程调用，吐司在主线程显示
	 */
	public static void showToast(final String toast, final Context context) {
		// Posting to the main looper lets background threads call this, since a Toast needs a
		// thread with a Looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
