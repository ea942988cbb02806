/*
 * Converts dp to pixels using the display density of the given context; the singleton instance is
 * not needed because the conversion method is static.
 */
package com.dallavo.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	private static DensityUtil instance = new DensityUtil();

	private DensityUtil() {

	}

	public static DensityUtil getInstance() {
		return instance;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
