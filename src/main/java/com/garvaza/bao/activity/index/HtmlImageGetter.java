/*
 * Supplies Html.fromHtml with placeholder drawables that swap in the real bitmap once the image
 * loader finishes, scaled down to the TextView's content width. Each getDrawable call returns a
 * new UrlDrawable that starts with the default drawable; the load callback replaces its inner
 * drawable and sets the TextView text again so layout picks up the new bounds.
 */
package com.garvaza.bao.activity.index;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 把HTML里的图片加载进TextView: 先显示默认图, 下载完成后换成原图并按TextView宽度缩放
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private final TextView container;
	private final Drawable defaultDrawable;

	/**
	 * @param imgDir 原先保存下载图片的目录, 现由图片加载器的缓存代替
	 */
	public HtmlImageGetter(TextView container, String imgDir, Drawable defaultDrawable) {
		this.container = container;
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	public Drawable getDrawable(String source) {
		// getDrawable must return at once, so a wrapper is handed back now and filled in later.
		final UrlDrawable urlDrawable = new UrlDrawable();
		urlDrawable.setDrawable(defaultDrawable);
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				urlDrawable.setDrawable(new BitmapDrawable(container.getResources(), bitmap));
				// 重新设置文字, 让TextView按新图片的大小重新排版
				container.setText(container.getText());
			}
		});
		return urlDrawable;
	}

	/** 先占位, 图片到了再替换的Drawable */
	private class UrlDrawable extends BitmapDrawable {
		private Drawable drawable;

		@SuppressWarnings("deprecation")
		UrlDrawable() {
			super();
		}

		void setDrawable(Drawable d) {
			drawable = d;
			// A null drawable is still stored, so draw paints nothing and the old bounds stay.
			if (d == null) {
				return;
			}
			int width = d.getIntrinsicWidth(), height = d.getIntrinsicHeight();
			// Content width without padding; it is 0 or less before layout, and then no scaling
			// happens.
			int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
			if (maxWidth > 0 && width > maxWidth) {
				// Example: a 1200x800 image into 600 pixels becomes 600x400, keeping the aspect
				// ratio with integer division.
				height = height * maxWidth / width;
				width = maxWidth;
			}
			d.setBounds(0, 0, width, height);
			// The inner drawable and this wrapper get the same bounds because the text layout
			// sizes the image span from the wrapper.
			setBounds(0, 0, width, height);
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
