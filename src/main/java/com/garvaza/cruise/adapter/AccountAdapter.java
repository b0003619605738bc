package com.garvaza.cruise.adapter;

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
 * 账单明细列表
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_account_item, null);
			holder = new ViewHolder();
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			holder.tvBillTime = (TextView) convertView.findViewById(R.id.tvBillTime);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvOverage = (TextView) convertView.findViewById(R.id.tvOverage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BalanceDetailModel model = mList.get(position);
		holder.tvSource.setText(model.getSource());// 来源
		holder.tvBillTime.setText(model.getBillTime());
		holder.tvAmount.setText(model.getAmount());// 金额
		holder.tvOverage.setText("余额：" + model.getOverage());
		return convertView;
	}

	private class ViewHolder {
		TextView tvSource;
		TextView tvBillTime;
		TextView tvAmount;
		TextView tvOverage;
	}
}
