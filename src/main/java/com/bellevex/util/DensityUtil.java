package com.bellevex.util;

import android.content.Context;

/**
 * Converts between dp and px with the screen density of the given context.
 */
public class DensityUtil {
	/** dp 转 px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dpValue * scale);
	}

	/** px 转 dp，四舍五入 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(pxValue / scale);
	}
}
