/*
 * Accepts a password only if the whole string is 6–16 ASCII letters or digits.
 */
package com.jalrodex.tuofu.utiles;

public class CheckPwd {
    public static String reg = "[0-9a-zA-Z]{6,16}";

    public static boolean checkPwd(String password) {
        return password.matches(reg);
    }
}
