/*
 * Lets the user place an order for an activity: onCreate reads the extras into the screen,
 * prefills the phone and, for a logged-in user, the contact name fetched in the background, and
 * shows the coupon value when the exchange id winer is non-zero. Pressing OK checks login and
 * input, then a background task calls book; subclasses override book and price to change the
 * request and price label. The bundle and winer fields carry the intent data from initView into
 * those calls. On success the order number and amount due appear and OK is hidden.
 */
package com.garvaza.bao.activity.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.adapter.BookAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.model.WinModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动预订/报名: 当前用户填写人数与联系人后下单, 摇一摇中的兑换券(winer)抵扣
 */
public class BookActivity extends BaseActivity {
	ImageButton btnBack;
	TextView tvTheme, tvMerchant, tvPrice, tvCoupon, tvResult;
	EditText etCount, etName, etPhone;
	ListView mListView;
	Button btnOk;
	BookAdapter payAdapter;
	Bundle bundle;
	int winer; // 兑换券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_book);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvTheme = (TextView) findViewById(R.id.tvTheme);
		tvMerchant = (TextView) findViewById(R.id.tvMerchant);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvCoupon = (TextView) findViewById(R.id.tvCoupon);
		tvResult = (TextView) findViewById(R.id.tvResult);
		etCount = (EditText) findViewById(R.id.etCount);
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		mListView = (ListView) findViewById(R.id.ListView);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		bundle = getIntent().getExtras();
		// getInt gives 0 when "winer" is absent, which means no coupon.
		winer = bundle.getInt("winer");
		tvTheme.setText(bundle.getString("doing_theme"));
		tvMerchant.setText(bundle.getString("doing_merchant"));
		// price() is overridable; BookNewActivity reads a string cost instead of the double.
		tvPrice.setText("¥ " + price());
		etPhone.setText(app.USER.getPhoneNo());
		// An ID of "0" marks a guest; only real users get their stored name fetched.
		if (!app.USER.getID().equals("0")) {
			new userAsyncTask().execute();
		}
		// 支付方式
		payAdapter = new BookAdapter(mContext);
		mListView.setAdapter(payAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected payment row is kept in the adapter and redrawn by notifying it.
				payAdapter.setSeclection(position);
				payAdapter.notifyDataSetChanged();
			}
		});
		if (winer != 0) {
			new couponAsyncTask().execute();
		}
		btnBack.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
	}

	/** 单价 */
	protected String price() {
		// getDouble gives 0.0 when the extra is missing, so the label reads "¥ 0.0".
		return String.valueOf(bundle.getDouble("doing_cost"));
	}

	/** 下单, 返回的 Ret 为订单号, Ret2 为应付金额 */
	protected CommonModel book(int count, String name, String phone) throws JSONException {
		// Called from postAsyncTask's background thread, so it must not touch views.
		JSONObject post = new JSONObject();
		post.put("standup_name", name);
		post.put("standup_phone", phone);
		post.put("standup_amount", count);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ident_owner", app.USER.getID());
		map.put("ident_sources", bundle.getInt("nIdent"));
		map.put("ident_exchange", winer);
		// The service takes an array of orders as JSON text, so the single object is wrapped in
		// brackets, e.g. [{"standup_name":...}].
		map.put("strPostJsons", "[" + post + "]");
		return service.CommonMethod2(map, "standupMaster_PushToStandupByDoingMaster", "ident", "standup_cash");
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				// 判断是否登陆
				if (app.USER.getID().equals("0")) {
					CommonTools.showToast1(mContext, "请先登录！");
					// break skips validation; after logging in the user must press OK again.
					openActivity(LoginIn.class);
					break;
				}
				int count = 0;
				try {
					// Blank or non-numeric input leaves count at 0, which the check below rejects.
					count = Integer.parseInt(etCount.getText().toString().trim());
				} catch (NumberFormatException e) {
				}
				// Example: "abc" or "0" both stop here; "2" passes on to the contact checks.
				if (count < 1) {
					CommonTools.showToast1(mContext, "请填写数量");
				} else if (etName.getText().toString().trim().length() == 0 || etPhone.getText().toString().trim().length() == 0) {
					CommonTools.showToast1(mContext, "请填写联系人和电话");
				} else {
					// The trimmed values that passed validation are the ones sent.
					new postAsyncTask(count, etName.getText().toString().trim(), etPhone.getText().toString().trim()).execute();
				}
				break;
			default:
				break;
			}
		}
	};

	// 联系人: 服务端的用户资料 (登录只保存编号与电话)
	class userAsyncTask extends AsyncTask<Void, Integer, UserModel> {
		@Override
		protected UserModel doInBackground(Void... params) {
			return service.GetCustomerMasterByOwnerIdent(app.USER.getID());
		}

		@Override
		protected void onPostExecute(UserModel result) {
			// On failure the name field is left as it is.
			if (result.Success()) {
				etName.setText(result.getName());
			}
		}
	}

	// 兑换券金额
	class couponAsyncTask extends AsyncTask<Void, Integer, WinModel> {
		@Override
		protected WinModel doInBackground(Void... params) {
			// winer is the exchange id read in initView; this task runs only when it is non-zero.
			return service.GetDoingExchangeInfo(winer);
		}

		@Override
		protected void onPostExecute(WinModel result) {
			if (result.Success()) {
				tvCoupon.setText("兑换券抵扣：¥ " + result.getAmount());
			}
		}
	}

	// 提交订单
	class postAsyncTask extends AsyncTask<Void, Integer, CommonModel> {
		int count;
		String name, phone;

		public postAsyncTask(int count, String name, String phone) {
			this.count = count;
			this.name = name;
			this.phone = phone;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling OK before the request blocks a second order from a double tap; it comes
			// back only on failure.
			btnOk.setEnabled(false);
		}

		@Override
		protected CommonModel doInBackground(Void... params) {
			try {
				return book(count, name, phone);
			} catch (JSONException e) {
				// A JSON build error goes to onPostExecute as a plain CommonModel and is shown
				// through the same path as a server error.
				return new CommonModel();
			}
		}

		@Override
		protected void onPostExecute(CommonModel model) {
			super.onPostExecute(model);
			if (model.Success()) {
				CommonTools.showToast1(mContext, "下单成功！");
				tvResult.setText("订单号：" + model.getRet() + "  应付：¥ " + model.getRet2());
				// Hiding OK after success stops the same form being submitted twice.
				btnOk.setVisibility(View.GONE);
			} else {
				btnOk.setEnabled(true);
				// Falls back to a generic message when the result carries no error text.
				CommonTools.showToast1(mContext, model.Error() != null && model.Error().length() > 0 ? model.Error() : "操作失败");
			}
		}
	}
}
