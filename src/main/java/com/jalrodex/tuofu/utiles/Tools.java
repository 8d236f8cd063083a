/*
 * Wraps a Bitmap as a Drawable, and copies database files bundled under the assets "db/" folder
 * into the app's databases directory. A file is copied only when the destination does not exist
 * yet. If a copy fails partway, both streams are closed and the partial file is deleted, so the
 * next call starts over.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Tools 类
 */
public class Tools {
	/**
	 * @return 将Bitmap转成Drawable
	 */
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 复制文件到 手机路径下
	 */
	public static void CopyDataFromAssetToPhone(Context context, String filename) {
		// The copy runs only when the target file is missing, so an existing file is never
		// overwritten, even if the asset has changed.
		boolean exists = new File("data/data/com.jalrodex.tuofu.a/databases/" + filename).exists();
		InputStream is = null;
		OutputStream os = null;

		try {
			if (!exists) {
				File dir = new File("data/data/com.jalrodex.tuofu.a/databases/");
				if (!dir.exists()) {
					// mkdir creates only the last directory level and does not create missing
					// parents.
					dir.mkdir();
				}
				is = context.getAssets().open("db/" + filename);
				os = new FileOutputStream("data/data/com.jalrodex.tuofu.a/databases/" + filename);

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the stream, which ends the loop. Each chunk writes
				// exactly the length bytes read, so the final partial buffer does not add stale
				// bytes.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				os.flush();
				os.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dropCutCopy(is, os, filename);
		}
	}

	public static void DataFromAsset_Tongue(Context context, String filename) {
		boolean exists = new File("data/data/com.jalrodex.tuofu.a/databases/" + filename).exists();
		InputStream is = null;
		OutputStream os = null;

		try {
			if (!exists) {
				File dir = new File("data/data/com.jalrodex.tuofu.a/databases/");
				if (!dir.exists()) {
					dir.mkdir();
				}
				is = context.getAssets().open("db/kouyujingpin.db");
				os = new FileOutputStream("data/data/com.jalrodex.tuofu.a/databases/" + filename);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				os.flush();
				os.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dropCutCopy(is, os, filename);
		}
	}

	/**
	 * A copy cut short is closed and removed, so the next call copies it again.
	 */
	private static void dropCutCopy(InputStream is, OutputStream os, String filename) {
		try {
			if (os != null) os.close();
			if (is != null) is.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new File("data/data/com.jalrodex.tuofu.a/databases/" + filename).delete();
	}
}
