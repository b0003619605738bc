/*
 * Full-screen popup that slides in a panel with two lists: provinces on the left and, on the
 * right, the cities of the chosen province. The lists come from two parallel string arrays, where
 * cities[i] is a comma-separated list for provinces[i]. Tapping a province swaps the city adapter
 * and records curProvince; tapping a city reports that province and city to the listener and
 * dismisses. The constructor shows the popup itself, first on the province equal to
 * app.DoingProvince, or on the first province when none matches.
 */
package com.garvaza.bao.activity.index;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.step.R;

import java.util.Arrays;

/**
 * 右侧滑出的城市选择: 左列选省, 右列选市
 */
public class PopRight extends PopupWindow {

	/** 选中城市: province为省, city为市 */
	public interface OnPopCityListener {
		void OnPopCityClickListener(String province, String city);
	}

	private final RelativeLayout lvRight;
	private final String[] provinces, cities;
	private final ListView lvProvince, lvCity;
	/**
	 * Index into provinces of the list the city column shows; set only by showCities.
	 */
	private int curProvince;

	public PopRight(final Context context, View parent, final OnPopCityListener listener, BaseApplication app) {
		super(context);
		View view = View.inflate(context, R.layout.pop_city, null);
		lvRight = (RelativeLayout) view.findViewById(R.id.pop_city_panel);
		lvProvince = (ListView) view.findViewById(R.id.pop_city_province);
		lvCity = (ListView) view.findViewById(R.id.pop_city_city);
		provinces = context.getResources().getStringArray(R.array.pop_city_province);
		cities = context.getResources().getStringArray(R.array.pop_city_city);

		lvProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvProvince.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, provinces));
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				showCities(context, position);
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				// Uses curProvince, so the reported province matches the cities on screen.
				listener.OnPopCityClickListener(provinces[curProvince], (String) p.getItemAtPosition(position));
				dismiss();
			}
		});
		// Taps on the backdrop around the panel close the popup without calling the listener.
		view.findViewById(R.id.pop_city_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 默认显示当前省的城市
		int cur = Arrays.asList(provinces).indexOf(app.DoingProvince);
		// indexOf gives -1 when DoingProvince is empty or not in the array, which falls back to
		// the first province.
		showCities(context, cur >= 0 ? cur : 0);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Plays the slide-in on the panel only, just before the popup is shown.
		lvRight.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}

	private void showCities(Context context, int position) {
		curProvince = position;
		lvProvince.setItemChecked(position, true);
		// e.g. an entry "A,B,C" gives three rows A, B and C; the cities array needs an entry for
		// every province index.
		lvCity.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				cities[position].split(",")));
	}

	/** 滑出的面板, 再次显示时调用方用它播放滑入动画 */
	public RelativeLayout getRelativeLayout() {
		return lvRight;
	}
}
