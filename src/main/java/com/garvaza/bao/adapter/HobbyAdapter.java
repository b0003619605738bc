/*
 * Shows each string in the list as a tag cell inflated from mark_hobby. It uses no holder: a
 * recycled view is reused as is, but its TextView with id text is looked up on every call and
 * given the string at that position.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.step.R;

import java.util.List;

/**
 * 爱好、服务标签网格
 */
public class HobbyAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public HobbyAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			// Inflation happens only when no recycled cell is passed in.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mark_hobby, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(mList.get(position));
		return convertView;
	}
}
