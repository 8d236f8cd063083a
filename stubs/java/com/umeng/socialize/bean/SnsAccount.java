// Stand-in for the share and sign-in SDK (Umeng Social): an account on a platform.
package com.umeng.socialize.bean;

public class SnsAccount {

	private final String userName;
	private final String accountIconUrl;

	public SnsAccount(String userName, String accountIconUrl) {
		this.userName = userName;
		this.accountIconUrl = accountIconUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccountIconUrl() {
		return accountIconUrl;
	}
}
