/*
 * Converts density-independent pixels to physical pixels using the screen density.
 */
package com.jalrodex.tuofu.utiles;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp 转成像素，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
