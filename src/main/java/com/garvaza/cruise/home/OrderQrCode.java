/*
 * Lists the QR codes of an order in a ListView. The codes come as a JSON array string under the
 * QrcodeDetails extra, which OrderSuccess stores before starting this screen. Each array element
 * becomes one SampleModel holding its number, status text and reader, and the list is shown
 * through QrCodeAdapter.
 */
package com.garvaza.cruise.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.QrCodeAdapter;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderQrCode extends BaseActivity  {
	private Bundle bundle;
	private ImageButton btnBack;
	private TextView tvShop;
	private ListView mListView;
	private List<SampleModel> mListAll;
	private QrCodeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_qrcode);
		findViewById();
		initView();
	}

	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		mListView = (ListView) findViewById(R.id.ListView);
		tvShop = (TextView) findViewById(R.id.tvShop);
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

	protected void initView() {
		bundle = getIntent().getExtras();
		// Requires extras containing a title; a null extras bundle fails here.
		tvShop.setText(bundle.getString("title"));
		btnBack.setOnClickListener(listener);
		
		try {
			// A string that is not a JSON array throws JSONException, which is caught below, and
			// the list then gets no adapter.
			JSONArray array = new JSONArray(bundle.getString("QrcodeDetails"));
			// Checks the length of the serialised text, so "[]" (2 characters) is skipped and the
			// list keeps the state the layout gave it, while any array holding an object passes.
			if (array.toString().length() > 5) {
				mListAll = new ArrayList<SampleModel>();
				// Each element needs all three keys. One missing key throws JSONException, and the
				// whole list is dropped, because the adapter is only set after the loop.
				for (int i = 0; i < array.length(); i++) {
					SampleModel mModel = new SampleModel();
					mModel.setParm1(array.getJSONObject(i).getString(
							"qrcode_number"));
					mModel.setParm2(array.getJSONObject(i).getString(
							"qrcode_status_info"));
					mModel.setParm3(array.getJSONObject(i).getString(
							"qrcode_number_reader"));
					mListAll.add(mModel);
				}
				mAdapter = new QrCodeAdapter(mContext, mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			
		}
	}	

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			}
		}
	};
}
