/*
 * Static helpers that show a short or long toast, skipping the call when the context is null, and
 * convert dip to pixels.
 */
package com.garvaza.bao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用工具: 提示与尺寸换算
 */
public class CommonTools {

	/** 短时提示 */
	public static void showToast1(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** 长时提示 */
	public static void showToast2(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/** dip转换为px */
	public static int dip2px(Context context, float dpValue) {
		// Unlike the toast helpers, there is no null check here, so a null context throws.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
		// 1.5 gives 15.0+0.5=15.5, cast to 15; 3dp gives 4.5+0.5=5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
