/*
 * Shows the user's orders in five status tabs and keeps each status's list once it has been
 * fetched. A tab index from 0 to 4 comes first from the launching intent's "ac" extra and later
 * from the radio group. It goes through initList, which checks the matching radio button and maps
 * the index through trades to a status code. A cached list is shown at once; otherwise
 * loadAsyncTask fetches it in the background, and onPostExecute either fills the list or shows the
 * no-data text.
 */
package com.garvaza.cruise.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.MyOrderAdapter;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrder extends BaseActivity {
	private RadioGroup group;
	private RadioButton radio0, radio1, radio2, radio3, radio4;
	private ListView mListView;
	/**
	 * Keyed by status code from trades, not by tab index; onPostExecute stores only non-empty
	 * results, so a status that came back empty is requested again on its next selection.
	 */
	private Map<Integer, List<StoreListModel>> map;
	/**
	 * Maps tab index to status code: 0 gives 99, 1 gives 0, 2 gives 1, 3 gives 2 and 4 gives -1.
	 * Any index outside 0 to 4 throws when initList uses it.
	 */
	private int[] trades = { 99, 0, 1, 2, -1 };
	private String ident_owner;
	private ImageButton btnBack;
	private TextView tvNoData;

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		mListView = (ListView) findViewById(R.id.list);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		group = (RadioGroup) findViewById(R.id.group);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio4 = (RadioButton) findViewById(R.id.radio4);

		btnBack.setOnClickListener(listener);

		map = new HashMap<Integer, List<StoreListModel>>();

		ident_owner = DemoApplication.getInstance().getUserName();
		// Falls back to "0" when no user name is set, so ident_owner is never null when it is
		// passed to the fetch and the adapter.
		ident_owner = ident_owner != null ? ident_owner : "0";

		mListView.addHeaderView(LayoutInflater.from(getBaseContext()).inflate(
				R.layout.list_head, null));
		mListView.addFooterView(LayoutInflater.from(getBaseContext()).inflate(
				R.layout.list_foot, null));

		bundle = getIntent().getExtras();
		// The "ac" extra must be a tab index from 0 to 4; a missing key reads as 0 and opens the
		// first tab.
		initList(bundle.getInt("ac"));

		// Set after the first initList, so checking the first button does not start a second load.
		// When a tap calls initList, that button is already checked, so setChecked fires no new
		// event.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					initList(1);
					break;
				case R.id.radio2:
					initList(2);
					break;
				case R.id.radio3:
					initList(3);
					break;
				case R.id.radio4:
					initList(4);
					break;
				// radio0, and any id not listed above, loads tab 0.
				default:
					initList(0);
					break;
				}
			}
		});
	}

	private void initList(int i) {
		switch (i) {
		case 1:
			radio1.setChecked(true);
			break;
		case 2:
			radio2.setChecked(true);
			break;
		case 3:
			radio3.setChecked(true);
			break;
		case 4:
			radio4.setChecked(true);
			break;
		default:
			radio0.setChecked(true);
			break;
		}

		// Load from the server only when this status has not been cached yet
		if (map.get(trades[i]) == null) {
			// Example: tab 3 uses key trades[3], which is 2, so a fetch for status 2 starts if
			// nothing is stored under 2.
			new loadAsyncTask(trades[i]).execute();
		} else {
			if (map.get(trades[i]).size() == 0) {
				mListView.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
			} else {
				tvNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Builds a new adapter on each switch, from the stored list.
				mListView.setAdapter(new MyOrderAdapter(getBaseContext(), map
						.get(trades[i]), this, ident_owner));
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			}
		}
	};

	/**
	 * Carries its own status code, so the result is stored under the key it was fetched for,
	 * whichever tab is selected when it finishes.
	 */
	private class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private List<StoreListModel> _listAll;
		private int status;

		public loadAsyncTask(int trade_status) {
			status = trade_status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the main thread. The fourth argument is true only for status -1, and the
			// last argument is fixed at 1.
			_listAll = HostService.GetStoreTradeListByStatus(ident_owner,
					status, false, status == -1, 1);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the views can be changed here.
			if (_listAll.size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				tvNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				map.put(status, _listAll);
				mListView.setAdapter(new MyOrderAdapter(getBaseContext(),
						_listAll, MyOrder.this, ident_owner));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the launch extras into the saved state; onRestoreInstanceState later puts that
		// state back into bundle.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}
}
