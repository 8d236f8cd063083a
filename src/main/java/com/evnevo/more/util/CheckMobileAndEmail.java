/*
 * Both checks use String.matches, which needs the whole string to match; a null argument throws.
 */
package com.evnevo.more.util;

public class CheckMobileAndEmail {
	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1\\d{10}");
	}

	/**
	 * 邮箱：name@domain.suffix
	 */
	public static boolean checkEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
