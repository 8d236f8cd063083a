/*
 * Checks whether a package is installed, and builds a view Intent aimed at one fixed activity of
 * an app-market package.
 */
package com.jalrodex.tuofu.utiles;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 360手机助手相关：判断应用是否安装，以及打开360市场的 Intent。
 * com.evnevo.more.util.GetUri 继承本类。
 */
public class GetUri {

	/**
	 * 手机上是否装有包名为 packageName 的应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and that
			// exception is the only signal used here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 用360手机助手打开 url（下载/详情页）
	 */
	public Intent getIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// With an explicit component, the intent goes only to that activity. If its package is
		// absent, startActivity throws ActivityNotFoundException, so isAvilible can be checked
		// first.
		intent.setComponent(new ComponentName("com.qihoo.appstore",
				"com.qihoo.appstore.activities.SearchDistributionActivity"));
		intent.setData(Uri.parse(url));
		return intent;
	}
}
