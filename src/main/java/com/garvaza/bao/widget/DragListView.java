/*
 * ListView with a built-in pull-to-refresh header and a load-more footer, both plain TextViews.
 * The header is hidden by a negative top padding equal to its own height; dragging down from the
 * top raises that padding, and releasing at zero or more starts a refresh. Load more runs when
 * scrolling stops with the footer as the last visible row, or when the footer is tapped. The flags
 * refreshing, loadingMore and loadEnd keep the two actions from overlapping or repeating, and the
 * owner resets them through onRefreshComplete and onLoadMoreComplete.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView. 自带一个头部(下拉刷新)和一个底部(加载更多)
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header, footer;
	private final int headerHeight;
	private OnRefreshLoadingMoreListener listener;
	/**
	 * refreshing blocks new pulls and load more; loadEnd stays set until a later
	 * onLoadMoreComplete(false).
	 */
	private boolean refreshing, loadingMore, loadEnd;
	private float downY;
	private boolean dragging;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, padding, 0, padding);
		header.setText("下拉刷新");
		// measure(0, 0) is an unspecified measure, giving the header's natural height, padding
		// included, before any layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Added as selectable, unlike the header, so a tap reaches the footer's click listener.
		addFooterView(footer, null, true);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	/** 刷新完成, 收起头部 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		header.setPadding(0, top, 0, header.getPaddingBottom());
	}

	/** 加载完成; isEnd为true时已全部加载, 不再加载更多 */
	public void onLoadMoreComplete(boolean isEnd) {
		loadingMore = false;
		loadEnd = isEnd;
		footer.setText(isEnd ? "已全部加载" : "加载更多");
	}

	private void loadMore() {
		// Only one load at a time, none after the end, and none during a refresh.
		if (listener == null || loadingMore || loadEnd || refreshing) {
			return;
		}
		loadingMore = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so count - 1 is the footer's position.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Only a gesture that starts with the first row (the header) visible can pull.
			dragging = !refreshing && getFirstVisiblePosition() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance, offset by the hidden height: with a 60 px header, a 100 px
			// pull gives -10 and a 140 px pull gives 10, which shows 松开刷新.
			int top = (int) ((ev.getY() - downY) / 2) - headerHeight;
			if (dragging && top > -headerHeight) {
				// Capped so the top padding never exceeds the header's height.
				setHeaderTop(Math.min(top, headerHeight));
				header.setText(top >= 0 ? "松开刷新" : "下拉刷新");
				// Consumes the move so the list does not scroll while the header is pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Padding at zero or more means the header was fully shown on release.
			if (dragging && header.getPaddingTop() >= 0 && listener != null) {
				refreshing = true;
				setHeaderTop(0);
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderTop(-headerHeight);
			}
			dragging = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
