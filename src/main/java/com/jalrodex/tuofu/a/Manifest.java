/*
 * Holds the JPush message permission name as a string constant.
 */
package com.jalrodex.tuofu.a;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalrodex.tuofu.permission.JPUSH_MESSAGE";
    }
}
