/*
 * Keeps the menu under the content and slides the content right to reveal it; unlike the library,
 * where the content follows the finger, nothing moves until the finger lifts, and then a fixed 250
 * ms animation toggles the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 替代外部库 SlidingMenu (com.jeremyfeinstein.slidingmenu, 本地无可用的发布包):
 * 菜单在下、内容在上, 内容向右滑开露出菜单. 只有调用方用到的成员.
 */
public class SlidingMenu extends FrameLayout {
	/** 在内容上任意位置横向滑动即可开关菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu, content;
	private int behindOffset, shadowWidth, touchModeAbove;
	private Drawable shadow;
	private float fadeDegree;
	private boolean open, swiping;
	private float downX, downY;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 菜单(下层) */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(open ? VISIBLE : INVISIBLE);
		addView(menu, 0);
	}

	/** 内容(上层) */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	/** 菜单打开时内容仍露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 菜单关着时变暗的程度, 0~1 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		open = !open;
		if (menu != null) {
			menu.setVisibility(VISIBLE);
			menu.setAlpha(open ? 1f - fadeDegree : 1f);
			menu.animate().alpha(open ? 1f : 1f - fadeDegree).setDuration(250);
		}
		if (content != null) {
			content.animate().translationX(open ? getWidth() - behindOffset : 0).setDuration(250)
					.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							invalidate(); // 阴影跟着内容移动
						}
					})
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							if (!open && menu != null) {
								menu.setVisibility(INVISIBLE);
							}
						}
					});
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Modes other than full screen turn off swiping here, unlike the library's margin mode,
		// which opens the menu from the screen edge.
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return super.onTouchEvent(ev);
		}
		if (isSwipe(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			swiping = false;
			toggle();
		}
		return true;
	}

	/** 横向滑动(打开时向左, 关闭时向右), 或菜单开着时点在内容上 */
	private boolean isSwipe(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN || content == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = open && ev.getX() > content.getTranslationX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping) {
			float dx = ev.getX() - downX;
			swiping = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx > 0) != open;
		}
		return swiping;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边的阴影
		if (shadow != null && content != null && menu != null && menu.getVisibility() == VISIBLE) {
			int left = (int) (content.getLeft() + content.getTranslationX());
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
