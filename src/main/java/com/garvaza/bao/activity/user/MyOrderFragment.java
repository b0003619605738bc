/*
 * Shows one user's store orders for a single trade status, with both the user ID and the status
 * read from the fragment's arguments. Creating the view inflates the layout, looks up the views,
 * adds a list header and footer, and then starts loadAsyncTask. That task fetches the list off the
 * main thread. When it finishes, it either shows the no-data text and enables pull-to-refresh, or
 * binds the results to a MyOrderAdapter. A pull-to-refresh waits one second through
 * refreshHandler, calls initData and closes the refresh indicator.
 */
package com.garvaza.bao.activity.user;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.adapter.MyOrderAdapter;
import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.widget.NLPullRefreshView;
import com.garvaza.step.R;

import java.util.List;

public class MyOrderFragment extends BaseFragment implements NLPullRefreshView.RefreshListener {
	private NLPullRefreshView mRefreshableView;

	private View view;
	/**
	 * Written in doInBackground on a worker thread and read in onPostExecute on the main thread;
	 * AsyncTask runs onPostExecute only after doInBackground has returned.
	 */
	private List<StoreListModel> mListAll;
	private ListView mListView;
	private Context mContext;
	private ServiceASPX service;
	private MyOrderAdapter mAdapter;
	private TextView tvNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.myhuodong, container, false);

		mContext = getActivity();
		service = new ServiceASPX(getActivity());
		// findViewById must run first, because initView uses mListView straight away.
		findViewById();
		initView();
		return view;
	}

	private void findViewById() {

		mListView = (ListView) view.findViewById(R.id.list);
		tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		mRefreshableView = (NLPullRefreshView) view
				.findViewById(R.id.refresh_root);
	}

	private void initView() {
		try {

			View mHeaderView = LayoutInflater.from(mContext).inflate(
					R.layout.list_head, null);
			View mFooterView = LayoutInflater.from(mContext).inflate(
					R.layout.list_foot, null);
			// The header and footer are added here, before onPostExecute calls setAdapter, which
			// keeps the order that older ListView versions require.
			mListView.addHeaderView(mHeaderView);
			mListView.addFooterView(mFooterView);

			new loadAsyncTask().execute();
		} catch (Exception e) {
		}
	}
    
	private void initData() {
		
	}

	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// "UserID" and "trade_status" come from the host's arguments; for example, the first
			// tab in MyOrderHomeActivity passes 99. The literals false, false and 1 are passed as
			// they stand.
			mListAll = service.GetStoreTradeListByStatus(getArguments().getString("UserID"), getArguments()
					.getInt("trade_status"), false, false, 1);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On an empty result the list is hidden and the no-data text is shown; the refresh
			// listener is registered only on this branch.
			if (mListAll.size() == 0) {
				mRefreshableView.setVisibility(View.VISIBLE);

				tvNoData.setText(R.string.Nodata);
				tvNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mRefreshableView.setRefreshListener(MyOrderFragment.this);
			} else {
				tvNoData.setVisibility(View.GONE);
				// Besides the list, the adapter gets the activity, the service and the user ID.
				mAdapter = new MyOrderAdapter(view.getContext(), mListAll,
						getActivity(), service,
						getArguments().getString("UserID"));
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						

					}
				});

			}
		}
	}

	@Override
	public void onRefresh(NLPullRefreshView view) {
		// The message's what value of 0 is never inspected; the one-second delay keeps the refresh
		// indicator visible before it closes.
		refreshHandler.sendEmptyMessageDelayed(0, 1000);

	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment, the
	 * main thread, and finishRefresh runs on the UI thread.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
			mRefreshableView.finishRefresh();
		}
	};

}
