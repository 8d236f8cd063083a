/*
 * Downloads a URL to a cache file and records completed downloads. down uses the static dao that
 * getInstance sets, so the instance should come from getInstance. save is also used by MyCacheTPO
 * and writes to dir plus the URL's last path segment. The dao is written only after save returns
 * true.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.util.Log;

import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.db.DownDataSuccessDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 口语音频的下载缓存：文件存到 ConstantValue.MyCachePath_out + url最后一段，
 * 下载完整后在 down 表记 (url, "0")。
 */
public class MyCacheUtil {

	private static final String TAG = "MyCacheUtil";
	private static MyCacheUtil instance;
	/** 已下载完整的url */
	public static DownDataSuccessDao dao;

	public static synchronized MyCacheUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MyCacheUtil();
		}
		// 每次取用时按当前 Context 建 dao
		dao = new DownDataSuccessDao(context.getApplicationContext());
		return instance;
	}

	public boolean ExistSDCard() {
		return SdcardEx.ExistSDCard();
	}

	/**
	 * 子线程下载 url，完成后 cb.callBack(1)，失败 cb.callBack(2)（在子线程回调）
	 */
	public void down(final String url, final CallBackInterface cb) {
		new Thread() {
			public void run() {
				boolean ok = save(url, ConstantValue.MyCachePath_out);
				if (ok) {
					dao.add(url, "0");
				}
				// 1 means saved and recorded, 2 means failed. The callback runs on the download
				// thread, so any UI update must be moved to the main thread.
				cb.callBack(ok ? 1 : 2);
			}
		}.start();
	}

	/**
	 * 把 url 下载到 dir + url.substring(url.lastIndexOf("/"))，成功返回true
	 */
	static boolean save(String url, String dir) {
		File file = new File(dir + url.substring(url.lastIndexOf("/")));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read wait are capped at 10 seconds; a timeout throws and is
			// handled like any other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 status returns false before any directory or file is created.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// mkdirs creates any missing cache directories. Its result is ignored, and a failure
			// surfaces as an exception when the output stream is opened.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.i(TAG, "下载失败 " + url, e);
			// 不留下不完整的文件，免得按文件存在当作已缓存
			file.delete();
			return false;
		}
	}
}
