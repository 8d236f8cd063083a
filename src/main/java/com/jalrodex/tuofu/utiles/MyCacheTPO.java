/*
 * Singleton that downloads a URL on a new thread through MyCacheUtil.save into the TPO cache
 * directory. The URL is recorded through DownTPOReListen only when save reports success.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;

import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.db.DownTPOReListen;

/**
 * TPO重听音频的下载缓存：文件存到 ConstantValue.MyCachePathTPO + url最后一段，
 * 下载完整后在 downtpo 表记 (url, "0")。
 */
public class MyCacheTPO {

	private static MyCacheTPO instance;
	/** 已下载完整的url */
	public static DownTPOReListen dao;

	public static synchronized MyCacheTPO getInstance(Context context) {
		if (instance == null) {
			instance = new MyCacheTPO();
		}
		// 每次取用时按当前 Context 建 dao
		dao = new DownTPOReListen(context.getApplicationContext());
		return instance;
	}

	/**
	 * 子线程下载 url
	 */
	public void down(final String url) {
		// No result is reported to the caller; a failed download simply leaves the URL unrecorded.
		new Thread() {
			public void run() {
				if (MyCacheUtil.save(url, ConstantValue.MyCachePathTPO)) {
					// The static dao is read when the thread runs, so a later getInstance call may
					// already have replaced it.
					dao.add(url, "0");
				}
			}
		}.start();
	}
}
