/*
 * Emptiness check in which whitespace that trim removes also counts as empty, so "  " is empty.
 */
package com.jalrodex.tuofu.utiles;

public class StringUtils {
	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
