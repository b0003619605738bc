/*
 * Lists coupons, each row showing title, money value, time and type text from a YouHuiModel,
 * passed to the TextViews exactly as the model returns them. getView inflates youhui_item only
 * when no recycled row is passed in and caches the four TextViews in a ViewHolder stored as the
 * tag, so later binds only reset the texts. The list is kept by reference.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.bao.model.YouHuiModel;
import com.garvaza.step.R;

import java.util.List;

/**
 * 优惠券列表: 现金券与可用的兑换券
 */
public class YouHuiAdapter extends BaseAdapter {
	private Context mContext;
	private List<YouHuiModel> mList;

	public YouHuiAdapter(Context context, List<YouHuiModel> list) {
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
		// A fresh row gets its views looked up once; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.youhui_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YouHuiModel model = mList.get(position);
		holder.tvTitle.setText(model.getTitle());
		holder.tvMoney.setText(model.getMoenyValue());
		holder.tvTime.setText(model.getTime());
		holder.tvType.setText(model.getType());
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvMoney;
		TextView tvTime;
		TextView tvType;
	}
}
