/*
 * Fits the image centered, then applies pinch zoom between 1x and 3x, dragging and double-tap zoom
 * through a support matrix; unlike the library, it has no fling.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.fentero.imageselector.photoview.Compat;

/**
 * 替代外部库 PhotoView (uk.co.senab.photoview, 本地无可用的发布包):
 * 可双指缩放、双击放大/还原、放大后拖动的ImageView. 只有调用方用到的构造方法;
 * 双击的缩放动画用图片选择器里同一份代码的 Compat.
 */
public class PhotoView extends ImageView {
	/**
	 * The library's default middle scale is 1.75, and its double tap steps through the middle and
	 * maximum scales; here a double tap only toggles between 2 and 1.
	 */
	private static final float MID_SCALE = 2f, MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix(); // 图片居中适应视图
	private final Matrix suppMatrix = new Matrix(); // 用户的缩放与拖动
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				new AnimatedZoom(getScale(), getScale() < MID_SCALE ? MID_SCALE : 1f, e.getX(), e.getY()).run();
				return true;
			}
		});
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			updateBaseMatrix();
		}
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	/** 合成矩阵; 图片比视图小时居中, 比视图大时不留空边 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = fix(rect.left, rect.right, getWidth()), dy = fix(rect.top, rect.bottom, getHeight());
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : (end < size ? size - end : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return false;
		}
		// 放大时拖动图片, 未放大时让外层ViewPager翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	/** 双击时约200毫秒的缩放动画 */
	private class AnimatedZoom implements Runnable {
		private final float from, to, x, y;
		private final long start = System.currentTimeMillis();

		AnimatedZoom(float from, float to, float x, float y) {
			this.from = from;
			this.to = to;
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (System.currentTimeMillis() - start) / 200f);
			float factor = (from + (to - from) * t) / getScale();
			suppMatrix.postScale(factor, factor, x, y);
			applyMatrix();
			if (t < 1f) {
				Compat.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
