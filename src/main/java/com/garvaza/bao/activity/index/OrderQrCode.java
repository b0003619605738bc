/*
 * Shows a list of QR code numbers with their status text, taken from a JSON array string in the
 * launching intent, under a title and with a back button. onCreate binds the views first and then
 * runs initView, which reads the extras, turns each array element into a SampleModel (parm1 the
 * number, parm2 the status info) and hands the list to a QrCodeAdapter on the list view.
 */
package com.garvaza.bao.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.adapter.QrCodeAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.SampleModel;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderQrCode extends BaseActivity {
	ImageButton btnBack;
	ListView mListView;
	String strCode;
	TextView tvShop;
	List<SampleModel> mListAll;
	QrCodeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_qrcode);
		findViewById();
		initView();

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		mListView = (ListView) findViewById(R.id.ListView);
		tvShop=(TextView) findViewById(R.id.tvShop);
	}

	@Override
	protected void initView() {
		// The extras must be present and are expected to hold both "QrcodeDetails" and "title".
		Bundle mBundle = this.getIntent().getExtras();
		strCode = mBundle.getString("QrcodeDetails");
		tvShop.setText(mBundle.getString("title"));
		btnBack.setOnClickListener(listener);
		try {
			JSONArray mArray = new JSONArray(mBundle
					.getString("QrcodeDetails"));
			// The list is shown only when the serialised array is longer than five characters, so
			// an empty array "[]" (length 2) leaves the list view as the layout set it.
			if (mArray.toString().length() > 5) {
				mListAll = new ArrayList<SampleModel>();
				for (int i = 0; i < mArray.length(); i++) {
					SampleModel mModel = new SampleModel();
					// getString throws JSONException when a key is missing; the catch then ends
					// parsing before the adapter is set, so nothing is shown.
					mModel.setParm1(mArray.getJSONObject(i).getString("qrcode_number"));
					mModel.setParm2(mArray.getJSONObject(i).getString("qrcode_status_info"));
					mListAll.add(mModel);
				}
				mAdapter = new QrCodeAdapter(mContext, mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
		}
	}

}
