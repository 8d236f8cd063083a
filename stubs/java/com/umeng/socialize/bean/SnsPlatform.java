// Stand-in for the share and sign-in SDK (Umeng Social): a platform shown in the user centre.
package com.umeng.socialize.bean;

public class SnsPlatform {

	public final String mName;
	/** icon when bound, and when not */
	public final int mIcon;
	public final int mGrayIcon;
	/** the bound account, or null */
	public SnsAccount mAccount;

	public SnsPlatform(String name, int icon, int grayIcon) {
		mName = name;
		mIcon = icon;
		mGrayIcon = grayIcon;
	}
}
