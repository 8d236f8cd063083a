package com.jalrodex.tuofu.utiles;

import android.content.Context;
import android.graphics.Bitmap;

public abstract interface SmartImage
{
  /**
   * Produces a bitmap on demand, given a context to load it with.
   */
  public abstract Bitmap getBitmap(Context context);
}
