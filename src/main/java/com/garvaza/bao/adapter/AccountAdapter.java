/*
 * Shows balance-detail entries in a list, one row per BalanceDetailModel. getView inflates
 * account_item only for a fresh row, keeps its four TextViews in a ViewHolder stored as the view
 * tag, and on every call rebinds source, amount, bill time and remaining balance from the item at
 * that position. The list is kept by reference, so changes the caller makes to it show once the
 * adapter is notified.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.bao.model.BalanceDetailModel;
import com.garvaza.step.R;

import java.util.List;

/**
 * 账单明细
 */
public class AccountAdapter extends BaseAdapter {
	private Context mContext;
	private List<BalanceDetailModel> mList;

	public AccountAdapter(Context context, List<BalanceDetailModel> list) {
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
		// Recycled rows carry their holder in the tag, so the findViewById lookups run once per
		// row view rather than once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.account_item, null);
			holder = new ViewHolder();
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvOverage = (TextView) convertView.findViewById(R.id.tvOverage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BalanceDetailModel model = mList.get(position);
		holder.tvSource.setText(model.getSource());
		holder.tvAmount.setText(model.getAmount());
		holder.tvTime.setText(model.getBillTime());
		// The remaining balance is shown after the label "余额 ".
		holder.tvOverage.setText("余额 " + model.getOverage());
		return convertView;
	}

	private class ViewHolder {
		TextView tvSource;
		TextView tvAmount;
		TextView tvTime;
		TextView tvOverage;
	}
}
