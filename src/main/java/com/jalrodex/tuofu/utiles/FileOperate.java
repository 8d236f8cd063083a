/*
 * Checks and creates folders on storage and logs each outcome. createFolder keeps its flag and
 * File in static fields that all callers share.
 */
package com.jalrodex.tuofu.utiles;

import android.util.Log;

import java.io.File;

public class FileOperate {

	private static boolean mkdir;
	private static File file;

	private static final String TAG="FileOperate";

	public static boolean createFolder(String appName){
		// The flag is reset first, so a folder that already exists reports false; only a folder
		// made by this call returns true.
		mkdir = false;									//创建文件夹标识
		file = new File(appName);
		if(!file.exists()){								//判断APP文件夹是否存在
		    mkdir = file.mkdir();						//创建名字为APP的空文件夹
		}
		Log.i(TAG, "判断SD卡上是否创建文件夹成功:"+mkdir);
		return mkdir;
	}
	public static boolean isFile(String url) {
		File file = new File(url);                                //判断是否已经缓存在SD卡
		boolean exists = false;
		Log.i(TAG, "判断SD卡上的缓存文件是否存在"+url);
		// Directories are excluded, so a folder at url counts as no cached file.
		if (file!=null&&file.exists() && !file.isDirectory()) {
			exists = true;
			Log.i(TAG, "判断SD卡上的缓存文件存在"+url);
		}
		return exists;
	}
}
