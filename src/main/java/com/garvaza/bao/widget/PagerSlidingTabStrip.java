/*
 * Tab row for a ViewPager inside a horizontal scroll view: setViewPager registers a page-change
 * listener and builds one clickable TextView per page title, and clicking a tab switches the pager
 * to that page. While pages scroll, the listener records position and offset, scrolls the strip
 * along and redraws; onDraw then paints an indicator interpolated between the current and next
 * tab, an underline across the tabs and dividers between them. Style setters store a value and
 * either restyle every tab or only redraw.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏: 点标签翻页, 翻页时指示条跟着移动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * currentPosition and currentPositionOffset are shared between the page listener and onDraw;
	 * the offset runs from 0 to 1 as the next page slides in.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private final Paint paint = new Paint();

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight, underlineHeight, dividerWidth, tabPadding;
	private int textSize, textColor = 0xFF666666, selectedTextColor = 0xFF666666;
	private int tabBackgroundResId;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets weighted tabs stretch to the full width; willNotDraw false is needed
		// or onDraw would be skipped for this view group.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// Sizes are given in dp and sp and converted here: at density 2 the indicator is 16 px,
		// the underline 4 px, the divider 2 px and the padding 48 px.
		indicatorHeight = (int) (8 * density);
		underlineHeight = (int) (2 * density);
		dividerWidth = (int) density;
		tabPadding = (int) (24 * density);
		textSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any page-change listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// The strip scrolls toward the next tab in step with the swipe: a tab at left
					// 200 and width 120 at offset 0.5 scrolls to 260.
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Building the tabs here means the pager must already have its adapter.
		notifyDataSetChanged();
	}

	/** 按ViewPager的页标题重建标签 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// pager must be set first; this is the only place tabs are created, so call it again after
		// the adapter's page count or titles change.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Resetting the offset draws the indicator under the selected tab with no partial slide.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand each tab gets weight 1 and zero width, sharing the width equally;
			// otherwise tabs wrap their text and the strip may scroll.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// The selected color follows the pager's current item rather than currentPosition, so
			// it changes on onPageSelected, not mid-swipe.
			tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Returning early with no tabs avoids a null child below.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// 指示条, 翻页中在两个标签间插值
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft(), right = current.getRight();
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend of edges: at offset 0.25, a current tab with left 0 and a next tab with
			// left 100 give left 25.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		// 底线
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// 分割线
		if (dividerColor != Color.TRANSPARENT) {
			paint.setColor(dividerColor);
			for (int i = 0; i < count - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				// Dividers cover the middle half of the height, from height/4 to 3*height/4, and
				// none is drawn after the last tab.
				canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + dividerWidth, height * 3 / 4, paint);
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	/**
	 * Color and height setters only redraw because they affect onDraw alone; setters that change
	 * tab text or layout go through updateTabStyles.
	 */
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/** 文字大小(像素) */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	/** 标签的背景资源, 0为无背景 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
