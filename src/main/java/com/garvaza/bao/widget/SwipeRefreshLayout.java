/*
 * Frame layout that watches touches on its first child to trigger pull-to-refresh and
 * pull-to-load: a drag starting where the child cannot scroll up and released more than 48dp lower
 * calls the refresh listener, and a drag starting where it cannot scroll down and released more
 * than 48dp higher calls the load listener. Either action sets a busy flag that blocks both until
 * the caller clears it with setRefreshing(false) or setLoading(false). While busy, dispatchDraw
 * paints a striped bar at the top or bottom and redraws every 150 ms to rotate the colors.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载更多的布局, 内含一个可滚动的列表(ListView、ScrollView等)
 */
public class SwipeRefreshLayout extends FrameLayout {

	/** 可用的拉动方向 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** 下拉刷新 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 上拉加载 */
	public interface OnLoadListener {
		void onLoad();
	}

	private Mode mode = Mode.BOTH;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean refreshing, loading;
	private boolean canLoad = true; // 还有下一页
	private boolean loadNoFull; // 内容不满一屏时不可上拉
	/**
	 * Default stripe colors as ARGB ints; setColor replaces them with resolved color resources.
	 */
	private int[] colors = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444 };
	private final Paint paint = new Paint();
	private final int pullDistance; // 触发刷新或加载的拉动距离
	private float downY;
	private boolean atTop, atEnd;
	private int frame; // 进度条动画的帧

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** 进度条的四种颜色(颜色资源) */
	@SuppressWarnings("deprecation")
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		colors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** true: 列表内容不满一屏时不可上拉加载 */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	/** 是否还有下一页可加载 */
	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View target = getChildAt(0);
		if (target != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Scroll edges are sampled only at touch down, so a drag that reaches the top
				// mid-gesture does not count as a pull.
				downY = ev.getY();
				atTop = !target.canScrollVertically(-1);
				atEnd = !target.canScrollVertically(1);
				break;
			case MotionEvent.ACTION_UP:
				// At density 2 pullDistance is 96 px, so releasing 120 px below the down point
				// from the top triggers a refresh.
				float dy = ev.getY() - downY;
				if (atTop && dy > pullDistance) {
					pullDown();
				} else if (atEnd && dy < -pullDistance) {
					pullUp(target);
				}
				// Both flags are cleared so a later up without a fresh down cannot fire again.
				atTop = atEnd = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				atTop = atEnd = false;
				break;
			}
		}
		// Events always reach the child too; this class only observes the drag and never consumes
		// it.
		return super.dispatchTouchEvent(ev);
	}

	private void pullDown() {
		// Refresh is skipped while either action is running, so refresh and load never overlap.
		if (refreshListener == null || refreshing || loading || mode == Mode.PULL_FROM_END) {
			return;
		}
		setRefreshing(true);
		refreshListener.onRefresh();
	}

	private void pullUp(View target) {
		if (loadListener == null || loading || refreshing || !canLoad || mode == Mode.PULL_FROM_START) {
			return;
		}
		// 在底部又能向上滚动, 说明内容满一屏
		if (loadNoFull && !target.canScrollVertically(-1)) {
			return;
		}
		// The busy flag is set before the callback, so a listener that finishes at once and calls
		// setLoading(false) leaves the final state idle.
		setLoading(true);
		loadListener.onLoad();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!refreshing && !loading) {
			return;
		}
		// 刷新时顶部、加载时底部画一条轮换颜色的进度条
		int h = (int) (4 * getResources().getDisplayMetrics().density);
		int top = refreshing ? 0 : getHeight() - h;
		// The width is split into equal stripes; integer division can leave up to colors.length-1
		// pixels unpainted at the right.
		int w = getWidth() / colors.length;
		for (int i = 0; i < colors.length; i++) {
			// Offsetting by frame shifts each color one stripe left per redraw: at frame 1, stripe
			// 0 takes colors[1].
			paint.setColor(colors[(i + frame) % colors.length]);
			canvas.drawRect(i * w, top, (i + 1) * w, top + h, paint);
		}
		frame++;
		// Scheduling another redraw from dispatchDraw keeps the animation going; it stops once
		// both flags are false and the early return skips this.
		postInvalidateDelayed(150);
	}
}
