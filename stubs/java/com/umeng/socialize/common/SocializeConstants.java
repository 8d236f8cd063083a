// Stand-in for the share and sign-in SDK (Umeng Social): its settings.
package com.umeng.socialize.common;

public class SocializeConstants {

	/** When true, a failed request shows its error code. Nothing fails in the stand-in. */
	public static boolean SHOW_ERROR_CODE;
}
