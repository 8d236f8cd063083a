/*
 * Reads, shrinks and saves bitmaps, and turns picker Uris into file paths. loadImgThumbnail first
 * decodes only the bounds to choose a power-of-two sample size, then decodes at that size and
 * crops to exactly w by h. Saving writes JPEG either to the app's private files area or, through
 * SaveIcon, under its album path. Uri conversion handles file Uris directly and content Uris
 * through a media store query.
 */
package com.jalrodex.tuofu.utiles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片的读取、缩略与保存
 */
public class ImageUtils {

	/**
	 * 读取本地图片（完整路径）
	 */
	public static Bitmap getBitmap(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读取图片并裁成 w x h 的缩略图
	 */
	public static Bitmap loadImgThumbnail(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while the image would still be at least w by h after another halving.
		// For 1000x800 with a 200x200 target it goes 1 to 2 to 4 (250x200) and stops before 8
		// (125x100), so the decoded bitmap never falls below the target.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A file that cannot be decoded gives null here instead of reaching the thumbnail step.
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail scales and centre-crops the bitmap to exactly w by h.
		return ThumbnailUtils.extractThumbnail(bitmap, w, h);
	}

	/**
	 * 保存到应用私有目录（files）
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap)
			throws IOException {
		if (bitmap == null) {
			return;
		}
		// MODE_PRIVATE replaces any existing file of the same name in the app's files directory.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			// The stream is closed even if compress or flush throws; the exception still reaches
			// the caller.
			fos.close();
		}
	}

	/**
	 * 保存到SD卡头像目录（SaveIcon.readFromSdkard 读取的位置）
	 */
	public static void saveImageToSD(Context context, String fileName, Bitmap bitmap,
			int quality) throws IOException {
		if (bitmap == null) {
			return;
		}
		SaveIcon.save(bitmap, SaveIcon.ALBUM_PATH + fileName, quality);
	}

	/**
	 * file:// 形式的Uri直接取路径，其它返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// Other schemes, such as content, fall through to null; getAbsoluteImagePath handles
		// those.
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * content:// 形式的Uri从媒体库查出文件路径，查不到返回null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			// Only the first row is read. An empty cursor or a null query result leaves path null.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
