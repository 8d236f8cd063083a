// Stand-in for the share and sign-in SDK (Umeng Social): a picture to share, from a resource or a
// bitmap. Nothing is sent anywhere, so the picture is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
