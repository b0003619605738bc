/*
 * Tests the date wheel, whose title and result are compared with day(n), today plus n days in the
 * screen's yyyy年MM月dd日 format, so the expectations follow the date of the run.
 */
package com.garvaza.bao.activity.user;

import static com.garvaza.bao.activity.home.Screen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvaza.step.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 日期滚轮: 从今天起 15 天, 上拖一格选下一天, 确定后把所选日期交回 */
@RunWith(RobolectricTestRunner.class)
public class WheelCanMessageListTest {

	/**
	 * Calendar.add carries over month and year ends, so an offset past the end of a month gives a
	 * day in the next month.
	 */
	private static String day(int after) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, after);
		return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
	}

	@Test
	public void dragPicksNextDayAndReturnsIt() {
		WheelCanMessageList wheel = Robolectric.buildActivity(WheelCanMessageList.class,
				new Intent(RuntimeEnvironment.getApplication(), WheelCanMessageList.class).putExtra("DateIndex", 2)).setup().get();
		TextView title = (TextView) wheel.findViewById(R.id.lbl_title);
		assertEquals(day(2), title.getText().toString());

		View data = wheel.findViewById(R.id.id_data);
		// Scaled by screen density so the drag covers the same distance on any display.
		int step = (int) (45 * data.getResources().getDisplayMetrics().density); // 略多于一项的高度
		// Press, move up by step, then release at the same point, an upward drag of just over one
		// row, which moves the wheel to the next day.
		data.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		data.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
		data.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200 - step, 0));
		// After the drag the title carries a trailing space, and the assertion keeps it.
		assertEquals(day(3) + " ", title.getText().toString());

		click(wheel.getWindow().getDecorView(), "确定");
		assertTrue(wheel.isFinishing());
		// 确定 finishes the screen with result code 203, returning the date without the trailing
		// space and its index, 3.
		assertEquals(203, shadowOf(wheel).getResultCode());
		assertEquals(day(3), shadowOf(wheel).getResultIntent().getStringExtra("DataName"));
		assertEquals(3, shadowOf(wheel).getResultIntent().getIntExtra("DataIndex", 0));
	}

	@Test
	public void withoutDateIndexSaysParameterError() {
		WheelCanMessageList wheel = Robolectric.buildActivity(WheelCanMessageList.class).setup().get();
		// Without a DateIndex extra the screen shows 参数错误！ yet still sets its title to today.
		assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
		assertEquals(day(0), ((TextView) wheel.findViewById(R.id.lbl_title)).getText().toString());
	}
}
