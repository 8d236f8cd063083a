// Stand-in for the share and sign-in SDK (Umeng Social): the signed-in user.
package com.umeng.socialize.bean;

public class SocializeUser {

	/** The platform account the user signed in with, or null. */
	public SnsAccount mLoginAccount;
}
