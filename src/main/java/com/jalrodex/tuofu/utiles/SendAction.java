package com.jalrodex.tuofu.utiles;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Sends Google Analytics events and screen views through the tracker for the account id held in
 * uid.
 */
public class SendAction {

	// uid是你的GA帐号
	static String uid = "UA-XXXXXXXX-X";

	/***
	 * 发送一个事件统计
	 * 
	 * @param activity
	 * @param main
	 * @param categroy
	 * @param action
	 * @param label
	 */
	public static void message(Context activity, String main, String categroy,
			String action, String label) {
		Tracker t = GoogleAnalytics.getInstance(activity).getTracker(uid);
		// The screen name is stored on the shared tracker, so it also applies to later hits that
		// do not set their own.
		t.set("&cd", main); // 设置当前页面名称

		t.send(MapBuilder.createEvent(
				categroy, // Event category (required)
				action, // Event action (required)
				label, // Event label
				null) // Event value
				.build());
	}

	/***
	 * 发送一个页面浏览统计
	 * 
	 * @param activity
	 * @param main
	 */
	public static void message1(Context activity, String main) {
		Tracker t = GoogleAnalytics.getInstance(activity).getTracker(uid);
		t.set("&cd", main); // 设置当前页面名称
		// Reports only a screen view under the name set just above.
		t.send(MapBuilder.createAppView().build());

	}
}
