// Stand-in for the share and sign-in SDK (Umeng Social): its log switch.
package com.umeng.socom;

public class Log {

	/** When true, the SDK writes what it does to the Android log. */
	public static boolean LOG;
}
