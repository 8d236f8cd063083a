package com.jalrodex.tuofu.utiles;

import android.content.Context;

/**
 * 录音缓存的单例。树中只用到 getInstance。
 */
public class MyCacheUtilRecoder {

	private static MyCacheUtilRecoder instance;
	private Context context;

	public static synchronized MyCacheUtilRecoder getInstance(Context context) {
		if (instance == null) {
			instance = new MyCacheUtilRecoder();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}
}
