/*
 * Shows a monthly account statement: the totals for one month, buttons to move to neighbouring
 * months, and a paged list of bill entries with pull-to-refresh and load-more. loadAsyncTask
 * fetches page 1 of the month in billYear/billMonth from HostService. Its reply replaces the shown
 * month, the neighbouring months and the list. MyAsyncTask fetches the following page of the same
 * month and appends it. Both tasks share page, ident_owner and the month fields with the activity,
 * and the swipe listeners are attached only after a first load has finished.
 */
package com.garvaza.cruise.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.bao.adapter.AccountAdapter;
import com.garvaza.bao.model.BalanceDetailModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnLoadListener;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnRefreshListener;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAccount extends BaseActivity implements OnRefreshListener,OnLoadListener {

	private ImageButton btnBack;
	private ListView mListView ;
	/**
	 * selectItem stays 0 here. billYear and billMonth start at 0 and are overwritten by the month
	 * in each reply, so the first request sends 0 for both and the shown month comes from the
	 * server.
	 */
	private int page = 1,selectItem = 0,billYear = 0,billMonth = 0;
	private String ident_owner ;
	private TextView tvDate,tvIncome,tvExpend,tvCurrent;
	private AccountAdapter mAdapter;
	private Button btnBefores,btnNexts;
	private List<BalanceDetailModel> mListAll;
	/**
	 * The neighbouring months reported in the last first-page reply; btnBefores loads the upper
	 * month and btnNexts loads the lower month.
	 */
	private int upperYear,upperMonth,lowerYear,lowerMonth;
	/**
	 * Cleared by a month button and set again at the end of loadAsyncTask.onPostExecute, so
	 * repeated taps during a load start only one request.
	 */
	private boolean clickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		findViewById ();
		initView();
	}

	protected void findViewById() {
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		mListView = (ListView)findViewById(R.id.ListView);
		btnBefores = (Button)findViewById(R.id.btnBefores);
		tvDate = (TextView)findViewById(R.id.tvDate);
		btnNexts = (Button)findViewById(R.id.btnNexts);
		tvIncome = (TextView)findViewById(R.id.tvIncome);
		tvExpend = (TextView)findViewById(R.id.tvExpend);
		tvCurrent = (TextView)findViewById(R.id.tvCurrent);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	protected void initView() {
		ident_owner = DemoApplication.getInstance().getUserName();
		new loadAsyncTask().execute();  
		btnBack.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnBefores: {
				if(clickable){
					clickable = false ;
					billYear = upperYear;
					billMonth = upperMonth;
					new loadAsyncTask().execute();
				}
			}
			break;
			case R.id.btnNexts: {
				if(clickable){
					clickable = false ;
					billYear =lowerYear ;
					billMonth = lowerMonth;
					new loadAsyncTask().execute();
				}
			}
			break;
			default:
				break;
			}
		}
	};


	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		String res = "";

		/**
		 * Each first-page load starts from a fresh list, created on the UI thread when the task is
		 * built, so rows from different months never mix.
		 */
		public loadAsyncTask() {
			mListAll = new ArrayList<BalanceDetailModel>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Reset so that later load-more requests continue from page 2 of the newly loaded
			// month.
			page = 1 ;
			res = HostService.GetBillItemised(ident_owner, selectItem,billYear,billMonth,page);
			return true;// 参数传递给onPostExecute
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			BalanceDetailModel model ;
			// An empty reply skips parsing and leaves the fresh list empty, which hides the list
			// below.
			if(res.length() > 0){
				mListView.setVisibility(View.VISIBLE);
				try {
					JSONArray ary = new JSONArray(res);
					// The reply is a JSON array whose first object carries a string "success" flag
					// and a "data" array; the month summary is the first object of data.
					if (ary.getJSONObject(0).getString("success").equals("true")) {
						JSONArray ary1  = ary.getJSONObject(0).getJSONArray("data");
						// Storing the reply's month keeps refresh and load-more on the month
						// actually shown.
						billYear = ary1.getJSONObject(0).getInt("billYear");   					
						billMonth = ary1.getJSONObject(0).getInt("billMonth");
						upperYear = ary1.getJSONObject(0).getInt("upperYear");   					
						upperMonth = ary1.getJSONObject(0).getInt("upperMonth");
						lowerYear = ary1.getJSONObject(0).getInt("lowerYear");   					
						lowerMonth = ary1.getJSONObject(0).getInt("lowerMonth");
						tvCurrent.setText(ary1.getJSONObject(0).getString("billAssets"));
						tvIncome.setText(ary1.getJSONObject(0).getString("billIncome"));
						tvExpend.setText(ary1.getJSONObject(0).getString("billExpend"));
						// Each month button gets the target month's number and the listener only
						// when the reply says that month exists; otherwise the button is hidden.
						if(ary1.getJSONObject(0).getBoolean("billUpper")){
							btnBefores.setText(upperMonth+"月");
							btnBefores.setVisibility(View.VISIBLE);
							btnBefores.setOnClickListener(listener);
						}else{
							btnBefores.setVisibility(View.GONE);
						}
						if(ary1.getJSONObject(0).getBoolean("billLower")){
							btnNexts.setText(lowerMonth+"月");
							btnNexts.setVisibility(View.VISIBLE);
							btnNexts.setOnClickListener(listener);
						}else{
							btnNexts.setVisibility(View.GONE);
						}
						tvDate.setText(billYear+"年"+billMonth+"月");
						// billDetails is read only when billCount is positive, and each of its
						// elements becomes one BalanceDetailModel row.
						if(ary1.getJSONObject(0).getInt("billCount") > 0 ){
							JSONArray ary2  = ary1.getJSONObject(0).getJSONArray("billDetails");
							for (int i = 0; i < ary2.length(); i++) {
								model =  new BalanceDetailModel();
								model.setSource(ary2.getJSONObject(i).getString("billing_remark"));
								model.setAmount(ary2.getJSONObject(i).getString("billing_amount"));
								model.setBalance(ary2.getJSONObject(i).getString("billing_balance"));
								model.setBillTime(ary2.getJSONObject(i).getString("billing_times"));
								model.setOverage(ary2.getJSONObject(i).getString("billing_overage"));
								mListAll.add(model);
							}
						}
					}
				} catch (JSONException e) {
					// Any missing or mistyped key ends the screen after a toast.
					CommonTools.showToast1(mContext, "数据解析错误！");
					finish();
				}
			}
			// Sixteen or more rows enable load-more and fewer disable it; for example 10 rows on
			// page 1 turn it off and 16 turn it on.
			if(mListAll.size() > 0){
				if(mListAll.size()<16){
					mSwipeLayout.setCanLoad(false);
				}else{
					mSwipeLayout.setCanLoad(true);
				}
				mAdapter = new AccountAdapter(mContext,mListAll);
				mListView.setAdapter(mAdapter);
			}else{
				mListView.setVisibility(View.GONE);	
			}
			// Listeners are set after every load, so pull and load gestures take effect only once
			// the first reply has been handled.
			mSwipeLayout.setOnRefreshListener(MyAccount.this);
			mSwipeLayout.setOnLoadListener(MyAccount.this);
			mSwipeLayout.setRefreshing(false);
			// Re-enables the month buttons for the next tap.
			clickable = true ;
		}
	}

	/**
	 * Reloads page 1 of the month in billYear/billMonth, which is the month last shown.
	 */
	@Override
	public void onRefresh() {
		ident_owner = DemoApplication.getInstance().getUserName();
		new  loadAsyncTask().execute();
	}

	@Override
	public void onLoad() {
		ident_owner = DemoApplication.getInstance().getUserName();
		new MyAsyncTask().execute();
	}

	/**
	 * Asks for the next page of the current month and appends its rows to mListAll.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		String res = "";
		List<BalanceDetailModel> _list = new ArrayList<BalanceDetailModel>();
		public MyAsyncTask() {
		}

		protected Void doInBackground(Void... arg0) {
			// page moves forward before the request and moves back below if the page comes back
			// empty, so it never points past the last page that had rows.
			page = page + 1 ;
			res = HostService.GetBillItemised(ident_owner, selectItem,billYear,billMonth,page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			BalanceDetailModel model ;
			if(res.length() > 0){
				try {
					JSONArray ary = new JSONArray(res);
					if (ary.getJSONObject(0).getString("success").equals("true")) {
						JSONArray ary1  = ary.getJSONObject(0).getJSONArray("data");
						if(ary1.getJSONObject(0).getInt("billCount") > 0 ){
							JSONArray ary2  = ary1.getJSONObject(0).getJSONArray("billDetails");
							for (int i = 0; i < ary2.length(); i++) {
								model =  new BalanceDetailModel();
								model.setSource(ary2.getJSONObject(i).getString("billing_remark"));
								model.setAmount(ary2.getJSONObject(i).getString("billing_amount"));
								model.setBalance(ary2.getJSONObject(i).getString("billing_balance"));
								model.setBillTime(ary2.getJSONObject(i).getString("billing_times"));
								model.setOverage(ary2.getJSONObject(i).getString("billing_overage"));
								_list.add(model);
							}
						}
						// Rows are appended and the existing adapter is notified, and a page under
						// 16 rows turns load-more off. An empty page undoes the increment, so a
						// page 3 with no rows sets page back to 2, and it also turns load-more
						// off.
						if(_list.size() > 0){
							mListAll.addAll(_list);
							mAdapter.notifyDataSetChanged();
							if(_list.size()<16){
								mSwipeLayout.setCanLoad(false);
							}
						}else{
							page = page - 1 ;
							mSwipeLayout.setCanLoad(false);
						}
					}
				} catch (JSONException e) {

				}
			}
			// Ends the loading state in every case, including an empty reply or a parse error,
			// both of which leave the list as it was.
			mSwipeLayout.setLoading(false);
		}
	}

}
