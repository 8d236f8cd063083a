/*
 * Holds one abstract AsyncTask that opens the URL on a background thread and decodes a Drawable
 * from the stream. The result, or null after any exception, reaches onComplate on the UI thread.
 */
package com.jalrodex.share;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享相关的辅助类
 */
public class MockDataHelper {

	/**
	 * 在后台下载网络图片，完成后在主线程回调 onComplate；下载失败时回调 null
	 */
	public static abstract class BindNETiMGTask extends AsyncTask<Void, Void, Drawable> {
		private String url;

		public BindNETiMGTask(String url) {
			this.url = url;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				Drawable drawable = Drawable.createFromStream(in, url);
				in.close();
				return drawable;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// onPostExecute runs on the main thread, so onComplate implementations may touch views
			// directly.
			onComplate(result);
		}

		public abstract void onComplate(Drawable drawable);
	}
}
