// Stand-in for the share and sign-in SDK (Umeng Social): the share service. No platform is
// reachable here: a share is logged (when com.umeng.socom.Log.LOG is on) and reported to its
// listener as done (code 200) on the main thread; the signed-in user has no account.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private static SocializeConfig globalConfig = new SocializeConfig();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService() {
	}

	/** The config of every service. */
	public void setGlobalConfig(SocializeConfig config) {
		globalConfig = config;
	}

	public SocializeConfig getConfig() {
		return globalConfig;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		listener.onStart();
		if (com.umeng.socom.Log.LOG) {
			Log.i("UMSocial", "share to " + platform + ": " + shareContent + " " + shareMedia);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, entity);
			}
		});
	}

	public void getUserInfo(Context context, final FetchUserListener listener) {
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(200, new SocializeUser());
			}
		});
	}
}
