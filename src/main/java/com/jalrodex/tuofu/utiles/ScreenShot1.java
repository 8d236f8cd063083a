/*
 * Draws the activity's whole decor view into an ARGB bitmap and returns a copy with the status-bar
 * strip cut off the top. savePic writes a bitmap to a path as PNG and prints IO errors instead of
 * throwing them.
 */
package com.jalrodex.tuofu.utiles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取当前界面（去掉状态栏）并可保存为PNG
 */
public class ScreenShot1 {

	public Bitmap takeScreenShot_new(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap
		// throw.
		Bitmap whole = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(whole));
		// 状态栏高度
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// frame.top is where the visible window starts below the status bar. For example, a 1920
		// px decor with top 72 gives a result 1848 px tall. The clamp keeps the y offset from
		// going negative.
		int statusBarHeight = Math.max(frame.top, 0);
		return Bitmap.createBitmap(whole, 0, statusBarHeight, whole.getWidth(),
				whole.getHeight() - statusBarHeight);
	}

	public void savePic(Bitmap b, String strFileName) {
		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			b.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
