// Stand-in for afinal's image loader: display() shows the loading image, reads the picture from
// the URL (or a local file path) on a background thread and puts it into the view on the main
// thread, or the failure image if it cannot be read.
package net.tsz.afinal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	// the last address asked for each view, so that a recycled list row shows only its own image
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	public void display(View view, String uri) {
		display(view, uri, 0, 0);
	}

	/** width and height, when not 0, are the size the picture is scaled to. */
	public void display(final View view, final String uri, final int width, final int height) {
		wanted.put(view, uri);
		if (loadingImage != 0) {
			setImage(view, loadingImage);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = load(uri);
				if (b != null && width > 0 && height > 0) {
					b = Bitmap.createScaledBitmap(b, width, height, true);
				}
				final Bitmap bitmap = b;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(uri, wanted.get(view))) {
							return;
						}
						if (bitmap != null) {
							setImage(view, bitmap);
						} else if (loadfailImage != 0) {
							setImage(view, loadfailImage);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (uri == null) {
			return null;
		}
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setImage(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static void setImage(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
