/*
 * Shows the user's balance statement one month at a time: loadAsyncTask requests page 1 for
 * billYear and billMonth, reads the month header (totals and neighbouring months) and rebuilds the
 * list adapter, while MyAsyncTask fetches further pages and appends them. The previous and next
 * month buttons copy a neighbouring year and month into billYear and billMonth and reload.
 * Pull-to-refresh reloads the same month, and pull-up loading moves on through its pages. page,
 * billYear, billMonth and mListAll are shared by both tasks, so a load-more continues the month
 * that was last loaded.
 */
package com.garvaza.bao.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.adapter.AccountAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.BalanceDetailModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAccount extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
	private ListView mListView;
	private ImageButton btnBack;
	private TextView tvCurrent;
	private TextView tvIncome;
	private TextView tvDate;
	private TextView tvExpend;
	private AccountAdapter mAdapter;
	private List<BalanceDetailModel> mListAll;
	private Button btnBefores;
	private Button btnNexts;
	/**
	 * Neighbouring months reported for the month on screen; they are copied into billYear and
	 * billMonth when the before or next button is tapped.
	 */
	int upperMonth;
	int upperYear;
	int lowerMonth;
	int lowerYear;
	/**
	 * Last requested page of the current month: each full load resets it to 1 and each load-more
	 * steps it.
	 */
	int page = 1;
	int selectItem = 0;
	/**
	 * Month asked for by the next load; 0 on the first load, then set to the billYear and
	 * billMonth the response reports.
	 */
	int billYear = 0;
	int billMonth = 0;
	/**
	 * Blocks further month switches until the reload started by one has finished.
	 */
	private boolean clickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_balance);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView)findViewById(R.id.ListView);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBefores = (Button) findViewById(R.id.btnBefores);
		tvDate = (TextView) findViewById(R.id.tvDate);
		btnNexts = (Button) findViewById(R.id.btnNexts);
		tvIncome = (TextView) findViewById(R.id.tvIncome);
		tvExpend = (TextView) findViewById(R.id.tvExpend);
		tvCurrent = (TextView) findViewById(R.id.tvCurrent);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void initView() {
		// Swipe listeners are registered only when the first load finishes, so refresh and
		// load-more cannot run before it.
		new loadAsyncTask().execute();
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		btnBack.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnBefores:
				// The button is visible and listened to only when the last response set billUpper.
				if(clickable){
					clickable = false;
					billYear = upperYear;
					billMonth = upperMonth;
					new loadAsyncTask().execute();
				}
				break;
			case R.id.btnNexts:
				if(clickable){
					clickable = false;
					billYear = lowerYear;
					billMonth = lowerMonth;
					new loadAsyncTask().execute();
				}
				break;
			}
		}
	};

	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		String res = "";

		public loadAsyncTask(){
			// Each full load starts from a new list, and onPostExecute builds a new adapter around
			// it.
			mListAll = new ArrayList<BalanceDetailModel>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page = 1;
			res = service.GetBillItemised(app.USER.getID(), selectItem, billYear, billMonth, page);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// An empty response skips parsing, and the list view is hidden because the list stays
			// empty.
			if(res.length()>0){
				mListView.setVisibility(View.VISIBLE);
				try {
					JSONArray array = new JSONArray(res);
					// The response is an array whose first object holds a "success" string and a
					// "data" array; data[0] carries the month header and, when billCount is
					// positive, the billDetails rows.
					if(array.getJSONObject(0).getString("success").equals("true")){
						JSONArray data = array.getJSONObject(0).getJSONArray("data");
						billYear = data.getJSONObject(0).getInt("billYear");
						billMonth = data.getJSONObject(0).getInt("billMonth");
						upperYear = data.getJSONObject(0).getInt("upperYear");
						upperMonth = data.getJSONObject(0).getInt("upperMonth");
						lowerYear = data.getJSONObject(0).getInt("lowerYear");
						lowerMonth = data.getJSONObject(0).getInt("lowerMonth");
						tvCurrent.setText(data.getJSONObject(0).getString("billAssets"));
						tvIncome.setText(data.getJSONObject(0).getString("billIncome"));
						tvExpend.setText(data.getJSONObject(0).getString("billExpend"));
						// Neighbour buttons show the month number, so an upperMonth of 4 gives
						// "4月"; they are hidden when the flag says there is no such month.
						if(data.getJSONObject(0).getBoolean("billUpper")){
							btnBefores.setText(upperMonth+"月");
							btnBefores.setVisibility(View.VISIBLE);
							btnBefores.setOnClickListener(listener);
						}else{
							btnBefores.setVisibility(View.GONE);
						}
						if(data.getJSONObject(0).getBoolean("billLower")){
							btnNexts.setText(lowerMonth+"月");
							btnNexts.setVisibility(View.VISIBLE);
							btnNexts.setOnClickListener(listener);
						}else{
							btnNexts.setVisibility(View.GONE);
						}
						tvDate.setText(billYear+"年"+billMonth+"月");
						if(data.getJSONObject(0).getInt("billCount") > 0){
							JSONArray billDetails = data.getJSONObject(0).getJSONArray("billDetails");
							for(int i=0;i<billDetails.length();i++){
								BalanceDetailModel model = new BalanceDetailModel();
								model.setSource(billDetails.getJSONObject(i).getString("billing_remark"));
								model.setAmount(billDetails.getJSONObject(i).getString("billing_amount"));
								model.setBalance(billDetails.getJSONObject(i).getString("billing_balance"));
								model.setBillTime(billDetails.getJSONObject(i).getString("billing_times"));
								model.setOverage(billDetails.getJSONObject(i).getString("billing_overage"));
								mListAll.add(model);
							}
						}
					}
				} catch (JSONException e) {
					// A missing key or malformed JSON shows a toast and closes the screen.
					CommonTools.showToast1(mContext, "数据解析错误！");
					finish();
				}
			}
			if(mListAll.size()>0){
				// Fewer than 16 rows is treated as the whole month, which turns pull-up loading
				// off; 16 or more rows leaves it on.
				if(mListAll.size() < 16){
					mSwipeLayout.setCanLoad(false);
				}else{
					mSwipeLayout.setCanLoad(true);
				}
				mAdapter = new AccountAdapter(mContext, mListAll);
				mListView.setAdapter(mAdapter);
			}else{
				mListView.setVisibility(View.GONE);
			}
			mSwipeLayout.setOnRefreshListener(MyAccount.this);
			mSwipeLayout.setOnLoadListener(MyAccount.this);
			mSwipeLayout.setRefreshing(false);
			// Month switching is allowed again once the reload ends, whatever its outcome.
			clickable = true;
		}
	}
	@Override
	public void onRefresh() {
		new loadAsyncTask().execute();
	}
	@Override
	public void onLoad() {
		new MyAsyncTask().execute();
	}
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		String res = "";
		List<BalanceDetailModel> _list = new ArrayList<BalanceDetailModel>();

		public MyAsyncTask(){
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Moves to the next page of the same month before requesting it.
			page ++;
			res = service.GetBillItemised(app.USER.getID(), selectItem, billYear, billMonth, page);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(res.length() > 0){
				try {
					JSONArray array = new JSONArray(res);
					if(array.getJSONObject(0).getString("success").equals("true")){
						JSONArray data = array.getJSONObject(0).getJSONArray("data");
						if(data.getJSONObject(0).getInt("billCount") > 0){
							JSONArray billDetails = data.getJSONObject(0).getJSONArray("billDetails");
							for(int i=0;i<billDetails.length();i++){
								BalanceDetailModel model = new BalanceDetailModel();
								model.setSource(billDetails.getJSONObject(i).getString("billing_remark"));
								model.setAmount(billDetails.getJSONObject(i).getString("billing_amount"));
								model.setBalance(billDetails.getJSONObject(i).getString("billing_balance"));
								model.setBillTime(billDetails.getJSONObject(i).getString("billing_times"));
								model.setOverage(billDetails.getJSONObject(i).getString("billing_overage"));
								_list.add(model);
							}
						}
						// Rows are appended to the shared list and the existing adapter is
						// refreshed; a page of fewer than 16 rows ends further loading.
						if(_list.size() > 0){
							mListAll.addAll(_list);
							mAdapter.notifyDataSetChanged();
							if(_list.size() < 16){
								mSwipeLayout.setCanLoad(false);
							}
						}else{
							// An empty page undoes the increment, so page again names the last
							// page that had rows, and loading is switched off.
							page--;
							mSwipeLayout.setCanLoad(false);
						}
					}
				} catch (JSONException e) {
				}
			}
			// Clears the loading indicator whatever the outcome, including empty or unparsable
			// responses.
			mSwipeLayout.setLoading(false);
		}
	}
}
