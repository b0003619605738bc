/*
 * create initializes ImageLoader if needed and returns the single FinalBitmap.
 */
package net.tsz.afinal;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 替代外部库 afinal 的 FinalBitmap (本地无可用的发布包):
 * create 准备好图片加载, 交给 universal-image-loader 去做.
 */
public class FinalBitmap {
	private static FinalBitmap mFinalBitmap;

	private FinalBitmap() {
	}

	public static synchronized FinalBitmap create(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap();
		}
		return mFinalBitmap;
	}
}
