/*
 * Returns a new SocializeConfig on each call, so settings added to one instance are not seen by
 * later callers.
 */
package com.jalrodex.share;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * 友盟分享的全局配置。各平台（QQ、微信等）由分享页面在分享前加到这个配置上。
 */
public class SocializeConfigDemo {

	public static SocializeConfig getSocialConfig(Context context) {
		return new SocializeConfig();
	}
}
