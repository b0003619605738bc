/*
 * Shows a grid of background drawable resources and marks one as chosen. clickTemp holds the
 * chosen position, -1 meaning none; setSeclection changes it but does not notify, so the caller
 * must refresh the grid for the mark to move. getView shows imgChosen only on the cell whose
 * position equals clickTemp.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvaza.step.R;

/**
 * 空间背景图选择
 */
public class SettingBackgroudAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mRid;
	private int clickTemp = -1;// 选中的位置

	public SettingBackgroudAdapter(Context context, int[] mRid) {
		mContext = context;
		this.mRid = mRid;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return mRid.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return mRid[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_backgroud_item, null);
			holder = new ViewHolder();
			holder.imgBg = (ImageView) convertView.findViewById(R.id.imgBg);
			holder.imgChosen = (ImageView) convertView.findViewById(R.id.imgChosen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imgBg.setImageResource(mRid[position]);
		// Visibility is set both ways so a recycled cell drops an earlier mark.
		holder.imgChosen.setVisibility(clickTemp == position ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		ImageView imgBg;
		ImageView imgChosen;
	}
}
