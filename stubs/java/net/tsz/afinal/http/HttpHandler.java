// Stand-in for afinal's request task: downloads a URL into a file and reports progress, success
// or failure to its callback on the main thread.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

public class HttpHandler implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean isResume;
	private final AjaxCallBack<File> callBack;

	public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		this.url = url;
		this.target = new File(target);
		this.isResume = isResume;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		int status = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			long have = isResume && target.exists() ? target.length() : 0;
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			status = conn.getResponseCode();
			if (status == 416) {
				// the file is already whole
				post(null, target, 0);
				return;
			}
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + status);
			}
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? have : 0;
			long length = conn.getContentLength();
			final long count = length < 0 ? -1 : current + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= 1000) {
						last = now;
						postLoading(count, current);
					}
				}
				postLoading(count, current);
			} finally {
				out.close();
				in.close();
			}
			post(null, target, 0);
		} catch (IOException e) {
			post(e, null, status);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postLoading(final long count, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void post(final Throwable t, final File file, final int status) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (t == null) {
					callBack.onSuccess(file);
				} else {
					callBack.onFailure(t, status, t.getMessage());
				}
			}
		});
	}
}
