/*
 * Reads, downloads and writes avatar bitmaps, using one folder on external storage as the cache.
 * readFromSdkard decodes a cached file or returns null, and readIcon fetches a bitmap over HTTP or
 * returns null. saveFile writes a bitmap into the folder as a full-quality JPEG. A bitmap from
 * readIcon can be passed to saveFile under some file name, and a later readFromSdkard with the
 * same name then finds it without going to the network.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像在SD卡上的缓存，目录与 MoreActivity 的 ALBUM_PATH（查看头像）相同。
 */
public class SaveIcon {

	public static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/demoapp/";

	/**
	 * 读取SD卡上缓存的头像，没有时返回null
	 */
	public static Bitmap readFromSdkard(String fileName) {
		File file = new File(ALBUM_PATH + fileName);
		// A missing path or a directory returns null at once, without decoding anything.
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 从网络下载头像，失败返回null。在子线程调用，不操作 iv。
	 */
	public static Bitmap readIcon(String url, ImageView iv, Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, including a redirect, returns null. A body that is not an
			// image also ends as null, because decodeStream returns null for it.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把头像存到SD卡
	 */
	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		save(bm, ALBUM_PATH + fileName, 100);
	}

	static void save(Bitmap bm, String path, int quality) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		// The stream is closed in finally, so a failure while compressing does not leave the file
		// handle open. The exception still reaches the caller.
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
}
