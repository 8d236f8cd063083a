package com.jalrodex.tuofu.constant;

/**
 * 全局路径参数，由用到的界面赋值
 */
public class GloableParameters {
	/**
	 * All three are null until a screen assigns them.
	 */
	public static String cacheDir;// 内部缓存目录
	public static String dataDir;// SD 卡缓存目录
	public static String fileCacheDir;// 要创建的缓存文件夹
}
