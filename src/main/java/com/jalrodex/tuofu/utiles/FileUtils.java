/*
 * Splits paths into a file name and an extension by plain string search.
 */
package com.jalrodex.tuofu.utiles;

public class FileUtils {
	/**
	 * 路径最后一个 "/" 之后的部分，如 "a/b/c.jpg" 得 "c.jpg"
	 */
	public static String getFileName(String filePath) {
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	/**
	 * 扩展名（不含点），没有扩展名时为空串
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		String name = getFileName(fileName);
		int point = name.lastIndexOf(".");
		// Because the name is taken first, dots in directory names are ignored: "a.b/c" has no dot
		// in "c" and gives "", while "x.tar.gz" gives "gz".
		return point < 0 ? "" : name.substring(point + 1);
	}
}
