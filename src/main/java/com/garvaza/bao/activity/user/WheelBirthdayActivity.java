/*
 * Lets the user pick a birthday on three wheels (year from 1950 to the current year, month, day)
 * and hands it back to the caller. onCreate binds the views, then initView reads the starting
 * Year, Month and Day from the intent extras, fills the year and month wheels, builds the day
 * wheel through updateDays and registers this activity as change listener on all three wheels.
 * Every wheel change goes through onChanged, which rebuilds the day list when year or month moved
 * and rewrites the Year, Month, Day fields and the title. OK returns those fields; both the
 * confirm button and onTouchEvent call it.
 */
package com.garvaza.bao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.step.R;

import java.util.Calendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 滚动选择生日 (年、月、日)
 */
public class WheelBirthdayActivity extends BaseActivity implements OnWheelChangedListener {
	private static final int START_YEAR = 1950;
	private WheelView wheelYear, wheelMonth, wheelDay;
	private TextView lbl_title;
	private Button btnSelected;
	private String[] years, months, days;
	/**
	 * Selected date as 4-digit year, 1-based month and 1-based day; these are what OK sends back.
	 */
	private int Year, Month, Day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_birthday);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		wheelYear = (WheelView) findViewById(R.id.id_year);
		wheelMonth = (WheelView) findViewById(R.id.id_month);
		wheelDay = (WheelView) findViewById(R.id.id_day);
		lbl_title = (TextView) findViewById(R.id.lbl_title);
		btnSelected = (Button) findViewById(R.id.btnSelected);
	}

	@Override
	protected void initView() {
		// The starting intent must carry extras; a missing key reads as 0 and is clamped below.
		Bundle b = getIntent().getExtras();
		Year = b.getInt("Year");
		Month = b.getInt("Month");
		Day = b.getInt("Day");
		// 年份: 1950 至今年
		years = new String[Calendar.getInstance().get(Calendar.YEAR) - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (START_YEAR + i) + "年";
		}
		months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		wheelYear.setAdapter(new ArrayWheelAdapter<String>(years, 100, 1));
		wheelMonth.setAdapter(new ArrayWheelAdapter<String>(months, 100, 1));
		// Clamps to the wheel's range: Year 1990 selects index 40, while 0 or any year before 1950
		// selects the first entry and a future year the last.
		wheelYear.setCurrentItem(Math.max(0, Math.min(Year - START_YEAR, years.length - 1)));
		// Month is 1-based, the wheel index 0-based: Month 3 gives index 2, Month 0 gives 0, Month
		// 13 gives 11.
		wheelMonth.setCurrentItem(Math.max(0, Math.min(Month, 12) - 1));
		// Must run after the year and month wheels are set, because it reads their current items
		// to size the day list.
		updateDays();
		// Day 31 in a 30-day month selects index 29; Day 0 selects index 0.
		wheelDay.setCurrentItem(Math.max(0, Math.min(Day, days.length) - 1));
		wheelYear.addChangingListener(this);
		wheelMonth.addChangingListener(this);
		wheelDay.addChangingListener(this);
		// Passing wheelDay skips the rebuild and only syncs Year, Month, Day and the title with
		// the clamped starting selection.
		onChanged(wheelDay, 0, 0);
		btnSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OK();
			}
		});
	}

	// 该年该月的天数
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields so only the date set next decides the month length.
		c.clear();
		// Calendar months are 0-based, so the month wheel index is used directly.
		c.set(START_YEAR + wheelYear.getCurrentItem(), wheelMonth.getCurrentItem(), 1);
		days = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < days.length; i++) {
			days[i] = (i + 1) + "日";
		}
		wheelDay.setAdapter(new ArrayWheelAdapter<String>(days, 100, 1));
		// Keeps the earlier day index but clamps it, so day 31 becomes index 29 after switching to
		// a 30-day month.
		wheelDay.setCurrentItem(Math.min(wheelDay.getCurrentItem(), days.length - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		OK();
		return true;
	}

	private void OK() {
		Intent it = new Intent();
		Bundle b = new Bundle();
		b.putInt("Year", Year);
		b.putInt("Month", Month);
		b.putInt("Day", Day);
		it.putExtras(b);
		// Result code 9302 carries the three ints under the same keys initView reads.
		setResult(9302, it);
		finish();
	}

	@Override
	public void onChanged(WheelView wv, int oldValue, int newValue) {
		// Only a year or month change can alter the number of days, so a day change skips the
		// rebuild.
		if (wv != wheelDay) {
			updateDays();
		}
		Year = START_YEAR + wheelYear.getCurrentItem();
		Month = wheelMonth.getCurrentItem() + 1;
		Day = wheelDay.getCurrentItem() + 1;
		lbl_title.setText(Year + "年" + Month + "月" + Day + "日");
	}
}
