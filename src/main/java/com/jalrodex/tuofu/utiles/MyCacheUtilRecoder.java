/*
 * Keeps one lazily created shared instance and makes sure the recording cache directory exists
 * each time the instance is fetched.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;

import com.jalrodex.tuofu.constant.ConstantValue;

import java.io.File;

/**
 * 录音缓存的单例：取用时确保录音目录 ConstantValue.MyCachePath 存在。
 */
public class MyCacheUtilRecoder {

	private static MyCacheUtilRecoder instance;

	public static synchronized MyCacheUtilRecoder getInstance(Context context) {
		if (instance == null) {
			instance = new MyCacheUtilRecoder();
		}
		// This runs on every call, not only the first, so a directory deleted after the instance
		// was made is created again.
		new File(ConstantValue.MyCachePath).mkdirs();
		return instance;
	}
}
