/*
 * Passes both calls unchanged to the com.jalrodex.tuofu.utiles.http class of the same name, so
 * results and failures are that class's.
 */
package com.evnevo.more.util;

import android.content.Context;

/**
 * 网络工具，交给 com.jalrodex.tuofu.utiles.http.NetWork 处理
 */
public class NetWork {

	public static boolean netIsAvailable(Context context) {
		return com.jalrodex.tuofu.utiles.http.NetWork.netIsAvailable(context);
	}

	public static String getContentFromUrl(String url) {
		return com.jalrodex.tuofu.utiles.http.NetWork.getContentFromUrl(url);
	}
}
