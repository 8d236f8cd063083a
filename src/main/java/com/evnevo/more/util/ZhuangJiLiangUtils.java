/*
 * Reads the device id from the telephony service and this app's own versionName from the package
 * manager, both through the given Context.
 */
package com.evnevo.more.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 装机量统计用的手机标识和版本号
 */
public class ZhuangJiLiangUtils {

	/**
	 * 手机的设备号（IMEI）
	 */
	public static String getPhoneId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		return tm.getDeviceId();
	}

	/**
	 * 本应用的 versionName，取不到时为空串
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
