package com.garvaza.cruise.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 常量: 图片显示选项
 */
public class GarvazaConstans {
	/** 列表图片: 小圆角 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();
	/** 头像: 圆形 */
	public static DisplayImageOptions optionsHead = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(90)).build();
	/** 原图: 不带圆角 */
	public static DisplayImageOptions optionsNoRound = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/** 证件照片: 不缓存到内存 */
	public static DisplayImageOptions optionsPhoto = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).build();
}
