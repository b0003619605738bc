/*
 * Backs the user's order list, reusing the rander_item row layout: the order icon through the
 * shared ImageLoader, then theme, merchant, cost after a ¥ sign, and a status line. Only orders
 * with trade status 1 and refund status 0 react to a tap, opening OrderCanncel through the MyOrder
 * activity passed in, with the cost, trade ID and store ID as extras. Every other row has its
 * click listener cleared.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.person.MyOrder;
import com.garvaza.cruise.person.OrderCanncel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreListModel> mList;
	private MyOrder activity;

	public MyOrderAdapter(Context context, List<StoreListModel> list, MyOrder activity, String ident_owner) {
		mContext = context;
		mList = list;
		this.activity = activity;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rander_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvMerchant = (TextView) convertView.findViewById(R.id.tvMerchant);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			// The status text is written into the tvValid view of the shared layout, since that is
			// the id rander_item provides.
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvValid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreListModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getIcon(), holder.img,
				GarvazaConstans.options);
		holder.tvTitle.setText(model.getTheme());
		holder.tvMerchant.setText(model.getMerchant());
		holder.tvPrice.setText("¥" + model.getCost());
		holder.tvStatus.setText(model.getTradeRefundStatus() == 0 ? model.getTradeStatusInfo() : model.getTradeRefundStatusInfo());// 订单状态, 退款中的显示退款状态
		if (model.getTradeStatus() == 1 && model.getTradeRefundStatus() == 0) {// 未消费的订单可申请退款
			// The listener captures this position's final model. A recycled row always gets either
			// a fresh listener or null here, so a tap never opens an order from a previously shown
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, OrderCanncel.class);
					// The cost is held as a string and parsed to a double for the money extra, so
					// a non-numeric cost throws NumberFormatException at tap time.
					intent.putExtra("money", Double.parseDouble(model.getCost()));
					intent.putExtra("ident_trade", model.getID());
					intent.putExtra("ident_store", model.getStoreID());
					activity.startActivity(intent);
				}
			});
		} else {
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvMerchant;
		TextView tvPrice;
		TextView tvStatus;
	}
}
