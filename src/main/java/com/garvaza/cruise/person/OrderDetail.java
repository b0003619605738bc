/*
 * Shows an order handed over in the intent extras: its ID, theme, unit price, either an hour count
 * or a quantity, and, for online payment, the pay method picked by position from BookAdapter. On
 * create it starts loadAsyncTask, which fetches the payable amount and status text through
 * HostService. Only on success does the task set cash and attach the listener to btnOk. A pay tap
 * calls success when cash is 0 or Billing.pay returns true, and success forwards the extras to
 * OrderSuccess and closes this screen.
 */
package com.garvaza.cruise.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.bao.adapter.BookAdapter;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.home.OrderSuccess;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;
import com.garvaza.stub.Billing;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情: 下单页 (BookB、BookC) 交来的订单, 显示商品、单价、数量、应付金额与所选的支付方式, 去支付;
 * 应付为0 (积分抵扣) 或已付的订单转到下单成功页
 */
public class OrderDetail extends BaseActivity {
	private ImageButton btnBack;
	private TextView tvTrade, tvTitle, tvPrice, tvNum, txLinkHeJi, tvPay;
	private Button btnOk;
	private Bundle bundle;
	private int ident_trade;
	/**
	 * Stays -1 until the server amount arrives. Because btnOk has no listener before then, the pay
	 * branch never sees -1.
	 */
	private double cash = -1;// 应付金额 (服务上的订单)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvTrade = (TextView) findViewById(R.id.tvTrade);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvNum = (TextView) findViewById(R.id.tvNum);
		txLinkHeJi = (TextView) findViewById(R.id.txLinkHeJi);
		tvPay = (TextView) findViewById(R.id.tvPay);
		btnOk = (Button) findViewById(R.id.btnOk);

		bundle = getIntent().getExtras();
		// Extras are read without a null check, so this screen must be started with a bundle that
		// carries ident_trade.
		ident_trade = bundle.getInt("ident_trade");
		tvTrade.setText("订单号：" + ident_trade);
		tvTitle.setText(bundle.getString("theme"));
		tvPrice.setText(getString(R.string.doll) + bundle.getDouble("price"));
		if (bundle.containsKey("cnt")) {// 按学时预订 (BookC)
			tvNum.setText(bundle.getInt("cnt") + "小时");
		} else {
			tvNum.setText("x" + bundle.getString("Num"));
		}
		if (bundle.getBoolean("checkPay")) {// 在线支付
			tvPay.setText((String) new BookAdapter(mContext).getItem(bundle.getInt("payPosition")));
		}
		btnBack.setOnClickListener(listener);
		new loadAsyncTask().execute();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:// 去支付
				// When cash is 0, Billing.pay is skipped entirely and the order goes straight to
				// success.
				if (cash == 0 || Billing.pay(String.valueOf(ident_trade), cash)) {
					success();
				} else {
					CommonTools.showToast1(mContext, "支付未完成，可在我的订单中继续支付");
				}
				break;
			}
		}
	};

	// 下单成功: 消费码
	private void success() {
		// The bundle is the original intent extras, extended with ident and title. OrderSuccess
		// therefore receives every key passed in plus these two.
		bundle.putString("ident", String.valueOf(ident_trade));
		bundle.putString("title", bundle.getString("theme"));
		Intent intent = new Intent(mContext, OrderSuccess.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	// 读取服务上的订单: 应付金额
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		CommonModel model;

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", DemoApplication.getInstance().getUserName());
			map.put("ident_trade", ident_trade);
			model = HostService.CommonMethod2(map, "storeTradeMaster_GetStoreTradeMaster", "trade_cash_amount",
					"trade_status_info");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (model.Success()) {
				cash = Double.parseDouble(model.getRet());
				txLinkHeJi.setText(getString(R.string.doll) + cash + "  " + model.getRet2());
				btnOk.setOnClickListener(listener);
			} else {
				CommonTools.showToast1(mContext, model.Error());
			}
		}
	}
}
