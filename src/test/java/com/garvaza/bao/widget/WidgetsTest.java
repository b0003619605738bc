/*
 * Drives SwipeRefreshLayout and SideBar with synthetic touch events inside a Robolectric activity
 * and counts their callbacks. swipe builds a laid-out layout around a ListView of the given
 * length, optionally scrolled to the last row, and installs listeners that raise the shared
 * counters. drag sends a press, one move at the midpoint and a release. JUnit creates a fresh
 * instance for each test method, so both counters start at zero in every test.
 */
package com.garvaza.bao.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 下拉刷新/上拉加载的规则, 字母索引条的触摸查找 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Written only by the listeners installed in swipe; the tests read them to count callbacks.
	 */
	private int refreshes, loads;

	private SwipeRefreshLayout swipe(int items, boolean atEnd) {
		SwipeRefreshLayout layout = new SwipeRefreshLayout(activity);
		ListView list = new ListView(activity);
		String[] data = new String[items];
		Arrays.fill(data, "店铺");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, data));
		layout.addView(list, new ViewGroup.LayoutParams(-1, -1));
		activity.setContentView(layout);
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		layout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loads++;
			}
		});
		// BOTH lets one layout report pull-down refresh and pull-up load; the load-no-full flag is
		// set on every layout built here, including the three-row one in the load test.
		layout.setMode(SwipeRefreshLayout.Mode.BOTH);
		layout.setLoadNoFull(true);
		// A fixed 480x800 measure and layout gives the list real child positions, which the layout
		// needs to tell whether the list is at its top or its end.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		// setSelection alone does not reposition the children, so a second measure and layout pass
		// is run before any drag.
		if (atEnd) {
			list.setSelection(items - 1);
			layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			layout.layout(0, 0, 480, 800);
		}
		return layout;
	}

	private static void drag(View view, float fromY, float toY) {
		// The events are 10 ms apart, and the single move sits halfway between the two points: a
		// drag from 100 to 500 moves through 300.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	@Test
	public void pullDownAtTopRefreshesOnceUntilDone() {
		SwipeRefreshLayout layout = swipe(50, false);
		drag(layout, 100, 500);
		drag(layout, 100, 500); // 刷新中, 不再回调
		assertEquals(1, refreshes);
		layout.setRefreshing(false);
		// A 30-pixel pull is expected to stay below the refresh distance, so the count is
		// unchanged.
		drag(layout, 100, 130); // 拉得太短
		assertEquals(1, refreshes);
		drag(layout, 100, 500);
		assertEquals(2, refreshes);
		// Pulling up while the list is at its top must not fire the load listener.
		drag(layout, 500, 100); // 在顶部上拉不加载
		assertEquals(0, loads);
	}

	@Test
	public void pullUpAtEndLoadsNextPageOnlyWhenAllowed() {
		SwipeRefreshLayout layout = swipe(50, true);
		// From 600 to 100 is an upward pull, and the list has been scrolled to its last row.
		drag(layout, 600, 100);
		drag(layout, 600, 100); // 加载中
		assertEquals(1, loads);
		layout.setLoading(false);
		layout.setCanLoad(false); // 没有下一页了
		// Loading has been cleared, so the count staying at 1 is due only to setCanLoad(false).
		drag(layout, 600, 100);
		assertEquals(1, loads);
		layout.setCanLoad(true);
		drag(layout, 600, 100);
		assertEquals(2, loads);
		assertEquals(0, refreshes);

		// Three rows take less than the 800-pixel height, and the count staying at 2 below shows
		// no load comes from this list.
		SwipeRefreshLayout shortList = swipe(3, true); // 不满一屏
		drag(shortList, 600, 100);
		assertEquals(2, loads);
	}

	@Test
	public void sideBarReportsTheLetterUnderTheFinger() {
		SideBar bar = new SideBar(activity, null);
		TextView dialog = new TextView(activity);
		final List<String> letters = new ArrayList<String>();
		bar.setTextView(dialog);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// Per the expected list, y=5 and y=8 fall on index 0 "A", y=25 on index 2 "C" and y=265 on
		// index 26 "#".
		bar.layout(0, 0, 30, 270); // 27个字母, 每个10像素高
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 8, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 25, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 265, 0));
		// The move to y=8 stays on "A" and adds no entry, so the listener is expected to fire only
		// when the letter changes.
		assertEquals(Arrays.asList("A", "C", "#"), letters);
		assertEquals("#", dialog.getText().toString());
		// y=400 lies below the 270-pixel bar and must add no letter; the release then hides the
		// dialog.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0)); // 条外
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals(3, letters.size());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
