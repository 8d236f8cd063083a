// Stand-in for the share and sign-in SDK (Umeng Social): binds and unbinds platform accounts for
// the user centre. No platform is reachable here: a bind gives the platform an account named
// after it, an unbind drops it, and both report SUCCESS on the main thread.
package com.umeng.socialize.view.controller;

import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socom.net.o;

public class UserCenterController {

	/** a(): the request starts; a(status): its result. */
	public interface ASYNCListener {
		void a();

		void a(o.a status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void bind(final SnsPlatform platform, final ASYNCListener listener) {
		listener.a();
		handler.post(new Runnable() {
			@Override
			public void run() {
				platform.mAccount = new SnsAccount(platform.mName, null);
				listener.a(o.a.SUCCESS);
			}
		});
	}

	public void unbind(final SnsPlatform platform, final ASYNCListener listener) {
		listener.a();
		handler.post(new Runnable() {
			@Override
			public void run() {
				platform.mAccount = null;
				listener.a(o.a.SUCCESS);
			}
		});
	}
}
