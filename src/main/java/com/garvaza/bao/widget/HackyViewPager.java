/*
 * ViewPager whose touch interception swallows IllegalArgumentException from the superclass and
 * then declines to intercept, leaving the event to the child view.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager: 图片缩放时的多指手势会让ViewPager抛出IllegalArgumentException, 这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
