/*
 * Reports whether external storage is currently mounted by comparing Environment's state string
 * with MEDIA_MOUNTED.
 */
package com.jalrodex.tuofu.utiles;

import android.os.Environment;

public class SdcardEx {
	/**
	 *********************************** 
	 * @描述：检测SD卡是否存在
	 * @return false:不存在 true:存在
	 *********************************** 
	 */
	public static boolean ExistSDCard() {
		    //判断SD卡是否已经被加载上
			if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			//存在SD卡
			return true;
		} else
			return false;
	}
}
