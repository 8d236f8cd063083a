// Stand-in for the share and sign-in SDK (Umeng Social): sign-in through a platform's own app.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** Takes the result of the sign-in page; the stand-in never starts one. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
