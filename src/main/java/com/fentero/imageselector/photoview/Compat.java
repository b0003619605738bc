/*
 * Runs a Runnable on a View's queue after one 60 fps frame: 1000 / 60 = 16 ms by integer division.
 */
package com.fentero.imageselector.photoview;

import android.view.View;

/**
 * 辅助类
 */
public class Compat {

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	/**
	 * 按约60帧的间隔延迟执行
	 * @param view
	 * @param r
	 */
	public static void postOnAnimation(View view, Runnable r) {
		view.postDelayed(r, SIXTY_FPS_INTERVAL);
	}
}
