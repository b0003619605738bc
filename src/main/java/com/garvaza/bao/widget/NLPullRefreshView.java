/*
 * Vertical LinearLayout that puts a refresh header above its content, hidden by a negative top
 * margin equal to its 50 dp height. onInterceptTouchEvent takes over a gesture once the finger
 * moves down past the touch slop while the second child cannot scroll further up. onTouchEvent
 * then turns the drag into the header's margin and starts a refresh when released at zero or more.
 * The header stays shown while refreshing, until the owner calls finishRefresh.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的容器: 内容(如ScrollView)在顶部时向下拉, 露出头部, 松开后刷新
 */
public class NLPullRefreshView extends LinearLayout {

	/** 刷新回调, 刷新完成后调用finishRefresh() */
	public interface RefreshListener {
		void onRefresh(NLPullRefreshView view);
	}

	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private float downY;

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** 刷新完成, 收起头部 */
	public void finishRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
		setHeaderMargin(-headerHeight);
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// Clamped to plus or minus headerHeight: with a 50 px header, a 300 px pull gives 100,
		// held at 50.
		lp.topMargin = Math.max(Math.min(margin, headerHeight), -headerHeight);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Index 1 because the header was inserted at index 0 in the constructor.
			View content = getChildAt(1);
			// canScrollVertically(-1) false means the content is at its top; a missing child
			// counts as being at the top.
			return !refreshing && ev.getY() - downY > touchSlop
					&& (content == null || !content.canScrollVertically(-1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Swallows every touch while a refresh runs, so the header cannot be moved.
		if (refreshing) {
			return true;
		}
		// downY comes from ACTION_DOWN in onInterceptTouchEvent, so the pull is measured from the
		// first touch.
		int margin = (int) ((ev.getY() - downY) / 2) - headerHeight;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderMargin(margin);
			header.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Same threshold as the label: a release at margin 0 or more refreshes.
			if (margin >= 0 && refreshListener != null) {
				refreshing = true;
				setHeaderMargin(0);
				header.setText("正在刷新...");
				refreshListener.onRefresh(this);
			} else {
				setHeaderMargin(-headerHeight);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}
}
