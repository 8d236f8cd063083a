/*
 * Contract for any source that can produce a Bitmap from a Context.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage
{
  Bitmap getBitmap(Context context);
}
