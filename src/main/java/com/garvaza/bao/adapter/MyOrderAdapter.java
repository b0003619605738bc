/*
 * Lists the user's orders and offers two actions on orders that are paid and have no refund
 * request. Each row shows icon, merchant, price, trade date and a status; only when getTradeStatus
 * is 1 and getTradeRefundStatus is 0 do the code and refund buttons appear. The code button runs
 * codeAsyncTask, which fetches the order detail through the shared ServiceASPX with the stored
 * user ID off the main thread, then opens OrderQrCode with the QR details. The refund button
 * starts OrderCanncel for a result with request code 1 on the host activity.
 */
package com.garvaza.bao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.activity.index.OrderQrCode;
import com.garvaza.bao.activity.user.OrderCanncel;
import com.garvaza.bao.model.OrderDetailModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单列表: 已付未消费的订单可看消费码、申请退款
 */
public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreListModel> mList;
	/**
	 * Activity used to start the follow-up screens, so the refund result is delivered to it.
	 */
	private Activity mActivity;
	private ServiceASPX service;
	private String mUserID;

	public MyOrderAdapter(Context context, List<StoreListModel> list, Activity activity, ServiceASPX service, String userID) {
		mContext = context;
		mList = list;
		mActivity = activity;
		this.service = service;
		mUserID = userID;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvMerchant = (TextView) convertView.findViewById(R.id.tvMerchant);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.btnCode = (Button) convertView.findViewById(R.id.btnCode);
			holder.btnRefund = (Button) convertView.findViewById(R.id.btnRefund);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreListModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getIcon(), holder.img, Constants.options2);
		holder.tvMerchant.setText(model.getMerchant());
		holder.tvPrice.setText("¥" + model.getCost());
		holder.tvDate.setText(model.getTradeDate());
		// 订单状态, 申请过退款的显示退款状态
		holder.tvStatus.setText(model.getTradeRefundStatus() == 0 ? model.getTradeStatusInfo() : model.getTradeRefundStatusInfo());
		// Status 1 with refund status 0 shows both buttons; status 1 with any refund status, or
		// any other status, hides them.
		int visible = model.getTradeStatus() == 1 && model.getTradeRefundStatus() == 0 ? View.VISIBLE : View.GONE;
		holder.btnCode.setVisibility(visible);
		holder.btnRefund.setVisibility(visible);
		// Listeners are set on every bind so a recycled row's buttons act on this row's order;
		// model is final so the listeners can capture it.
		holder.btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh task per click, since an AsyncTask instance can be executed only once.
				new codeAsyncTask(model).execute();
			}
		});
		holder.btnRefund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The cost must parse as a double; a non-numeric cost throws NumberFormatException
				// when the button is tapped.
				bundle.putDouble("money", Double.parseDouble(model.getCost()));
				bundle.putInt("ident_store", model.getStoreID());
				bundle.putInt("ident_trade", model.getID());
				mActivity.startActivityForResult(new Intent(mActivity, OrderCanncel.class).putExtras(bundle), 1);
			}
		});
		return convertView;
	}

	// 取订单的消费码
	class codeAsyncTask extends AsyncTask<Void, Void, OrderDetailModel> {
		StoreListModel model;

		public codeAsyncTask(StoreListModel model) {
			this.model = model;
		}

		@Override
		protected OrderDetailModel doInBackground(Void... params) {
			// Runs on a background thread; a null result means no screen opens.
			return service.GetStoreTradeMaster(mUserID, model.getID());
		}

		@Override
		protected void onPostExecute(OrderDetailModel result) {
			// Runs on the main thread, so starting the activity here is allowed; when the lookup
			// returned null nothing is shown.
			if (result != null) {
				Bundle bundle = new Bundle();
				bundle.putString("QrcodeDetails", result.getQrcodeDetails());
				// The QR screen's title is the merchant name of the tapped order.
				bundle.putString("title", model.getMerchant());
				mActivity.startActivity(new Intent(mActivity, OrderQrCode.class).putExtras(bundle));
			}
		}
	}

	private class ViewHolder {
		ImageView img;
		TextView tvMerchant;
		TextView tvPrice;
		TextView tvDate;
		TextView tvStatus;
		Button btnCode;
		Button btnRefund;
	}
}
