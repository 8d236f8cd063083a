/*
 * Deletes depth first, because File.delete removes only empty folders; the first failed delete
 * stops the walk and returns false.
 */
package com.evnevo.more.util;

import java.io.File;

public class ClearCache {
	/**
	 * 递归删除目录（或文件）。dir 为null（如没有外部缓存目录）时返回false。
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!deleteDir(child)) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
