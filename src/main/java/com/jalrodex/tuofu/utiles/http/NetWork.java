/*
 * Reads the active network from ConnectivityManager to tell whether any link is up and whether it
 * is Wi-Fi or mobile. It also performs a blocking HTTP GET that buffers the whole body before
 * decoding it as UTF-8. The GET can wait up to 20 s to connect and 20 s for each read, so it
 * belongs off the main thread.
 */
package com.jalrodex.tuofu.utiles.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态和 GET 请求
 */
public class NetWork {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean netIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型：1 wifi，2 移动数据，-1 没有网络
	 */
	public static int getAPNType(Context context) {
		// The value stays -1 also when a connected network is neither Wi-Fi nor mobile.
		int netType = -1;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return netType;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			netType = 2;
		}
		return netType;
	}

	/**
	 * 同步 GET，返回应答内容（UTF-8）；非 200 或出错返回 null
	 */
	public static String getContentFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
			// Decoding happens only after all bytes are gathered, so a multi-byte UTF-8 character
			// split across two chunks still decodes correctly.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every path, including the early null for a non-200 status and any
			// exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
