/*
 * Sends a URL-encoded form POST and returns the response body as text. Post first calls
 * getRequestData to turn the map into a "key=value&key=value" body. It then writes those bytes to
 * the connection and, only when the status is 200, passes the response stream to
 * dealResponseResult to read it into a String. Any other status, or an IOException along the way,
 * makes Post return null, so callers must check for null.
 */
package com.jalrodex.tuofu.utiles.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PostComment {
	Map params = new HashMap();

	public String Post(HashMap<String, String> params, String urlString) {

		String result = null;
		byte[] data = getRequestData(params, "utf-8").toString().getBytes();
		try {
			Log.i("haha", 1 + urlString);
			URL url = new URL(urlString);
			Log.i("haha", 2 + "");
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			Log.i("haha", 3 + "");
			httpURLConnection.setConnectTimeout(20000);
			Log.i("haha", 4 + "");
			httpURLConnection.setDoInput(true);
			Log.i("haha", 5 + "");
			httpURLConnection.setDoOutput(true);
			Log.i("haha", 6 + "");
			httpURLConnection.setRequestMethod("POST");
			Log.i("haha", 7 + "");
			httpURLConnection.setUseCaches(false);
			Log.i("haha", 8 + "");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length is set from the same byte array that is written later in this method,
			// so the header matches the body exactly.
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			Log.i("haha", 9 + "");
			httpURLConnection.connect();
			OutputStream outputStream = httpURLConnection.getOutputStream();
			Log.i("haha", 10 + "");
			outputStream.write(data);
			Log.i("haha", 11 + "");
			// getResponseCode sends the request and waits for the reply. Only 200 fills result;
			// any other code, including other 2xx codes, leaves it null.
			int response = httpURLConnection.getResponseCode();
			Log.i("haha", 12 + "");
			if (response == HttpURLConnection.HTTP_OK) {
				Log.i("haha", 13 + "");
				InputStream inptStream = httpURLConnection.getInputStream();
				Log.i("haha", 14 + "");
				result = dealResponseResult(inptStream);
			}
		} catch (IOException e) {
			// Timeouts, unreachable hosts and read errors end up here and are only printed, so the
			// method falls through and returns null.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Only values are URL-encoded; keys are appended as they are. For example, {q="a b"} becomes
	 * "q=a+b". An empty map makes deleteCharAt(-1) throw, and the catch below returns an empty
	 * buffer.
	 */
	public StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {

			for (Map.Entry<String, String> entry : params.entrySet()) {

				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode)).append("&");
			}

			// Removes the '&' that the loop adds after the last pair.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("haha", stringBuffer + "");
		return stringBuffer;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
	 * platform default charset. If a read fails, the bytes gathered so far are still returned.
	 */
	public String dealResponseResult(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(byteArrayOutputStream.toByteArray());
	}
}
