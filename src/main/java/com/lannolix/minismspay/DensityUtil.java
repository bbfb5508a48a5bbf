/*
 * Converts dip to whole pixels by multiplying by the display density and rounding; for example, 10
 * dip at density 1.5 gives 15.
 */
package com.lannolix.minismspay;

import android.content.Context;

// dip转像素
final class DensityUtil {

	private DensityUtil() {
	}

	static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dip * scale);
	}
}
