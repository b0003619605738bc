/*
 * Backs a seven-row list of course days, with each row showing parm1 of its SampleModel in tvWeek
 * and parm2 in tvDay. The caller picks a day with setPos, which stores the index and calls
 * notifyDataSetChanged. getView then paints only that row in the highlight color and every other
 * row in the plain color. New rows cache their two TextViews in a ViewHolder stored as the view
 * tag, so recycled rows reuse them.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.cruise.model.SampleModel;
import com.garvaza.step.R;

import java.util.List;

/**
 * 上课日期 (今天起7天): 星期、日, 选中的一天高亮
 */
public class CourseDayAdapter extends BaseAdapter {
	private Context mContext;
	private List<SampleModel> mList;
	/**
	 * Index of the highlighted row. It starts at 0, so the first day is selected before any setPos
	 * call, and an index outside the list highlights no row.
	 */
	private int pos = 0;

	public CourseDayAdapter(Context context, List<SampleModel> list) {
		mContext = context;
		mList = list;
	}

	/** 选中第几天 */
	public void setPos(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_day_item, null);
			holder = new ViewHolder();
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SampleModel model = mList.get(position);
		holder.tvWeek.setText(model.getParm1());
		holder.tvDay.setText(model.getParm2());
		int color = Color.parseColor(position == pos ? "#07bdff" : "#828282");
		holder.tvWeek.setTextColor(color);
		holder.tvDay.setTextColor(color);
		return convertView;
	}

	private class ViewHolder {
		TextView tvWeek;
		TextView tvDay;
	}
}
