/*
 * An ImageView that loads a bitmap from a URL on a new thread for each call and posts the result
 * back to the main looper. Each call stores its request in currentImage, and a finished download
 * is applied only if its request is still that latest one. So a view reused for several URLs ends
 * up showing the last URL set, not whichever download happened to finish last. On failure it shows
 * fallbackResource if one was given; otherwise it keeps the loading image.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示网络图片的 ImageView：先显示 loadingResource，子线程下载，
 * 成功显示图片，失败显示 fallbackResource。
 */
public class SmartImageView extends ImageView {

	/** 最近一次请求，列表复用时丢弃过时的结果 */
	private SmartImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, final Integer fallbackResource, Integer loadingResource) {
		final SmartImage image = new UrlImage(url);
		// This is set before the thread starts, so any earlier download that is still running
		// finds itself stale when it posts.
		currentImage = image;
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				// Views may only be changed on the main thread, so the result is posted there.
				// currentImage is also read only on that thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (image != currentImage) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		}.start();
	}

	/** 从url下载的图片，失败为null */
	private static class UrlImage implements SmartImage {
		private final String url;

		UrlImage(String url) {
			this.url = url;
		}

		public Bitmap getBitmap(Context context) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				// getInputStream throws for error statuses. The catch turns that into null, and
				// the caller then shows the fallback.
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
