/*
 * Confirms a placed order. It shows the shop title from the extras and then queries the trade's QR
 * code details in the background. When the query returns, the raw JSON is stored in bundle and the
 * first code's number is written on btnQrCode. A tap on btnQrCode passes the whole bundle to
 * OrderQrCode, which lists every code.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderSuccess extends BaseActivity {
	private Bundle bundle;
	private Button btnOk, btnQrCode;
	private ImageButton btnBack;
	private TextView tvShop;
	/**
	 * Numeric id of the logged-in user, sent with the query; it is 0 when no user name is set.
	 */
	private int ident_owner;
	private String strCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		findViewById();
		initView();
	}

	protected void findViewById() {
		btnOk = (Button) findViewById(R.id.btnOk);
		btnQrCode = (Button) findViewById(R.id.btnQrCode);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvShop = (TextView) findViewById(R.id.tvShop);
	}

	protected void initView() {
		String strOwner = DemoApplication.getInstance().getUserName();
		// The user name must be digits: "42" gives 42, while a name that is not a number throws
		// NumberFormatException here.
		ident_owner = strOwner != null ? Integer.parseInt(strOwner) : 0;

		btnOk.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		bundle = getIntent().getExtras();
		tvShop.setText(bundle.getString("title"));
		// btnQrCode gets its listener only in onPostExecute, so taps made before the query
		// finishes do nothing.
		new loadAsyncTask().execute();
	}

	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Written on the worker thread and read in onPostExecute; AsyncTask makes the write
		 * visible to the UI thread.
		 */
		CommonModel common;
		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", ident_owner);
			map.put("ident_trade", bundle.getString("ident"));
			// Asks for the trade whose id is the ident extra; the returned ret is parsed below as
			// a JSON array of code entries.
			common = HostService.CommonMethod(map, "storeTradeMaster_GetStoreTradeMaster",
					"QrcodeDetails");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			String res = common.getRet();
			// Saved in bundle so that the btnQrCode click hands it to OrderQrCode, which parses
			// the same key.
			bundle.putString("QrcodeDetails", common.getRet());
			btnQrCode.setOnClickListener(listener);
			try {
				JSONArray array = new JSONArray(res);
				// Only the first entry's number is shown. An empty array or text that is not JSON
				// throws JSONException, and the button then keeps its layout text.
				strCode = array.getJSONObject(0).getString("qrcode_number");
				btnQrCode.setText(strCode);
			} catch (JSONException e) {
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOk:
				finish();
				break;
			case R.id.btnQrCode:
				Intent intent = new Intent(mContext, OrderQrCode.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	};
}
