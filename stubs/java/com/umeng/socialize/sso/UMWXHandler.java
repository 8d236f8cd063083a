// Stand-in for the share and sign-in SDK (Umeng Social): the WeChat platform's settings; no
// WeChat app is reachable here, so they have no effect.
package com.umeng.socialize.sso;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
