/*
 * Backs a display-only list of study-hour records, with each row showing parm1 of its SampleModel
 * in tvDay and parm2 in tvHour. There is no selection or click handling.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.cruise.model.SampleModel;
import com.garvaza.step.R;

import java.util.List;

/**
 * 学时记录: 日期、当天学时
 */
public class CourseHistoryTimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<SampleModel> mList;

	public CourseHistoryTimeAdapter(Context context, List<SampleModel> list) {
		mContext = context;
		mList = list;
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
		// A row is inflated only when the list has none to recycle. The ViewHolder set as its tag
		// is what the else branch reads back, so recycled rows skip both findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_history_item, null);
			holder = new ViewHolder();
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvDay.setText(mList.get(position).getParm1());
		holder.tvHour.setText(mList.get(position).getParm2());
		return convertView;
	}

	private class ViewHolder {
		TextView tvDay;
		TextView tvHour;
	}
}
