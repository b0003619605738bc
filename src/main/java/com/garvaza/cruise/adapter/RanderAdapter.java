/*
 * Backs the points-exchange voucher list using the rander_item layout. Each row shows the goods
 * photo through the shared ImageLoader with GarvazaConstans.options, then the theme, the merchant,
 * the exchange amount and the valid-until text. Rows are display-only, and no click listener is
 * attached here.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.cruise.model.RanderModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 积分兑换(抵用券)列表
 */
public class RanderAdapter extends BaseAdapter {
	private Context mContext;
	private List<RanderModel> mList;

	public RanderAdapter(Context context, List<RanderModel> list) {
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
		// Inflation and the five findViewById lookups happen once per new row. Recycled rows read
		// the same ViewHolder back from their tag, so every id bound here must exist in
		// rander_item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rander_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvMerchant = (TextView) convertView.findViewById(R.id.tvMerchant);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvValid = (TextView) convertView.findViewById(R.id.tvValid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RanderModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getGoodsPhoto(), holder.img,
				GarvazaConstans.options);
		holder.tvTitle.setText(model.getTheme());
		holder.tvMerchant.setText(model.getMerchant());
		// For an exchange amount of 20 the price view reads 抵20元. The amount is concatenated as
		// returned, so its string form decides the digits shown.
		holder.tvPrice.setText("抵" + model.getExchangeAmount() + "元");
		holder.tvValid.setText(model.getValidUntil());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvMerchant;
		TextView tvPrice;
		TextView tvValid;
	}
}
