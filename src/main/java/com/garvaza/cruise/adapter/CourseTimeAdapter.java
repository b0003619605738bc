/*
 * Backs a list of time-slot strings, painting each slot in the highlight color when it appears in
 * the selected list and otherwise in the plain color.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课时段, 已选的时段高亮
 */
public class CourseTimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	/**
	 * Selected slots, matched by string equality against the mList entries. It is empty at start,
	 * so nothing is highlighted until setPos replaces this reference with the caller's list.
	 */
	private List<String> mSelect = new ArrayList<String>();

	public CourseTimeAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	/** 已选的时段 */
	public void setPos(List<String> select) {
		mSelect = select;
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
		TextView tvTime;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_time_item, null);
		}
		// No holder is kept, so tvTime is looked up on every call, for new and recycled rows
		// alike.
		tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		tvTime.setText(mList.get(position));
		tvTime.setTextColor(Color.parseColor(mSelect.contains(mList.get(position)) ? "#07bdff" : "#828282"));
		return convertView;
	}
}
