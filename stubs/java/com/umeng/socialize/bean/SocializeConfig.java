// Stand-in for the share and sign-in SDK (Umeng Social): the share settings. No platform app or
// sign-in page is reachable here, so the settings are taken and have no effect.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	/** Closes the SDK's progress toast; the stand-in shows none. */
	public void closeToast() {
	}

	public void supportQQPlatform(Activity activity, String targetUrl) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** No sign-in page is ever started here, so no request code belongs to a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void addFollow(SHARE_MEDIA platform, String uid) {
	}

	public void setOauthDialogFollowListener(MulStatusListener listener) {
	}
}
