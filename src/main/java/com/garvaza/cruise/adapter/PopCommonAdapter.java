package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.step.R;

/**
 * 弹出选择列表的选项
 */
public class PopCommonAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mList;

	public PopCommonAdapter(Context context, String[] list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(mList[position]);
		return convertView;
	}
}
