package com.garvaza.bao.util;

import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 常量: 图片显示选项
 */
public class Constants {
	/** 头像: 圆角 */
	public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(90)).build();
	/** 普通图片 */
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/** 个人主页的背景图, 下标即用户选择的背景 */
	public static int[] mRid = { R.drawable.user_bg_0, R.drawable.user_bg_1,
			R.drawable.user_bg_2, R.drawable.user_bg_3 };
}
