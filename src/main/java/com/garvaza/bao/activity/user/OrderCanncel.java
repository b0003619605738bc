/*
 * Lets the user request a refund on an order. It shows the amount taken from the intent extras and
 * offers five reasons in a RadioGroup. Choosing the last reason enables a free-text field, which
 * must be non-blank before the confirm dialog opens. Confirming runs postAsyncTask: it builds a
 * JSON object with the store ID, reason and amount on the main thread, then sends it with the
 * owner and trade IDs through ServiceASPX.CommonMethod in the background. It then shows the result
 * in a toast and finishes on success.
 */
package com.garvaza.bao.activity.user;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCanncel extends BaseActivity {
	private ImageButton btnBack;
	private Button btnOk;
	private ServiceASPX service;
	private TextView tvMoney;
	/**
	 * The intent extras carry "money", "ident_store" and "ident_trade", which are read in initView
	 * and again inside postAsyncTask.
	 */
	private Bundle bundle;

	private RadioGroup group;
	/**
	 * Indexes 0 to 3 match type values 0 to 3 and are sent as the reason text; for type 4 the
	 * typed text is sent instead.
	 */
	private String[] mText = { "点错菜、点多了", "地址、电话输入有误", "菜品有问题", "送餐速度过慢",
			"其他" };
	/**
	 * Stays 0, the first reason, if the user never changes the selection.
	 */
	private int type = 0;
	private EditText txOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_canncel);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		group = (RadioGroup) findViewById(R.id.group);
		txOther = (EditText) findViewById(R.id.txOther);
	}

	@Override
	protected void initView() {
		bundle = getIntent().getExtras();
		// The double is concatenated directly, so a money of 12.5 displays as "12.5元".
		tvMoney.setText(bundle.getDouble("money") + "元");
		service = new ServiceASPX(mContext);
		btnBack.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Disabled at the start of every change, so the field is enabled only while radio4
				// is checked; any text already typed remains.
				txOther.setEnabled(false);
				switch (checkedId) {

				case R.id.radio0:// 点错菜、点多了
					type = 0;
					break;
				case R.id.radio1:// 地址、电话输入有误
					type = 1;
					break;
				case R.id.radio2:// 菜品有问题
					type = 2;
					break;
				case R.id.radio3:// 送餐速度过慢
					type = 3;
					break;
				case R.id.radio4:// 其他
					type = 4;
					txOther.setEnabled(true);
					txOther.setFocusable(true);
					txOther.setFocusableInTouchMode(true);
					txOther.requestFocus();
					break;
				}
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				OrderCanncel.this.finish();
				break;

			case R.id.btnOk:

				// Only the free-text reason is validated; trim makes whitespace-only input count
				// as empty, and return skips the dialog.
				if (type == 4) {
					if (txOther.getText().toString().trim().length() == 0) {
						CommonTools.showToast1(mContext, "请说明退款理由");

						return;
					}
				}

				CustomDialog.Builder builder = new CustomDialog.Builder(OrderCanncel.this);
				builder.setTitle("系统提示");
				builder.setMessage("确定要退款么？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A new task is created on each confirm because an AsyncTask
								// instance can run only once.
								new postAsyncTask().execute();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();

				break;

			}

		}
	};

	class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Filled in onPreExecute on the UI thread because it reads the EditText and type;
		 * doInBackground only serializes it.
		 */
		JSONObject object;
		CommonModel common;

		public postAsyncTask() {
			object = new JSONObject();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				object.put("ident_store", bundle.getInt("ident_store"));
				if (type == 4) {// 其他

					object.put("refund_remark", txOther.getText().toString());
				} else {
					object.put("refund_remark", mText[type]);
				}

				object.put("refund_amount", bundle.getDouble("money"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", app.USER.getID());
			map.put("ident_trade", bundle.getInt("ident_trade"));
			// Wrapped in brackets to send a one-element JSON array, for example
			// [{"ident_store":5,"refund_remark":"...","refund_amount":12.5}].
			map.put("strPostJsons", "[" + object.toString() + "]");
			common = service.CommonMethod(map,
					"storeRefundMaster_PushToTradeRefundMaster");

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// common is assigned in doInBackground; on success the screen closes, and otherwise
			// the service's error text is shown and the user stays here.
			if (common.Success()) {
				CommonTools.showToast1(mContext, "退款申请已提交，等待管理人员审核");
				finish();
			} else {

				CommonTools.showToast1(mContext, common.Error());
			}

		}
	}
}
