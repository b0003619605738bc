/*
 * Shows the first page of stores that match the merchant and range filters given in the intent
 * extras. The query runs in a background task, using the app's current location, province and
 * city. Its results fill a StoreListAdapter inside a swipe layout whose load-more is enabled by
 * the result count. Tapping a store adds its fields to the shared bundle and opens StoreBIndex
 * with that bundle.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.StoreListAdapter;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private Bundle bundle;
	private ListView mListView;
	private int page;
	private List<StoreListModel> mListAll;
	private StoreListAdapter mAdapter;
	private ImageButton btnBack;
	/**
	 * Filters read from the extras in initView and passed unchanged to the store query.
	 */
	private String strStoreMerchant = "";
	private String strStoreRange = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		findViewById();
		initView();
	}

	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		mListView = (ListView) findViewById(R.id.ListView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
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
		// getExtras returns null when the intent carries no extras, so the caller must supply a
		// bundle holding both filter keys.
		strStoreMerchant = bundle.getString("strStoreMerchant");
		strStoreRange = bundle.getString("strStoreRange");

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		btnBack.setOnClickListener(listener);
		new loadAsyncTask().execute();
	}

	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// page is reset here, so every run of this task requests page 1.
			page = 1;
			mListAll = new ArrayList<StoreListModel>();
			// Apart from the two filters and page, the arguments are fixed values plus the
			// location, province and city held in DemoApplication.
			mListAll = HostService.GetStoreListByFactor(
					DemoApplication.loc, DemoApplication.DoingProvince,
					DemoApplication.DoingCity, "全城", 0, "0", strStoreMerchant,
					strStoreRange, 0, page);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mListAll.size() > 0) {
				mSwipeLayout.setVisibility(View.VISIBLE);
				// Fewer than 16 results turns load-more off: for example, 10 stores leave it off
				// and 16 turn it on.
				if (mListAll.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				} else {
					mSwipeLayout.setCanLoad(true);
				}
				mAdapter = new StoreListAdapter(mContext,
						mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// id is used as the index into mListAll.
						if (id > -1) {
							StoreListModel mModel = mListAll.get((int) id);
							// A store ID of 0 is sent as 1. These keys go into the extras received
							// at launch, so StoreBIndex also sees those extras, and the last store
							// clicked overwrites the values of earlier ones.
							bundle.putInt("ident_store", mModel.getID() == 0 ? 1: mModel.getID());
							bundle.putInt("type", mModel.getKind());
							bundle.putInt("ident_classes", mModel.getClasses());
							bundle.putString("title", mModel.getMerchant());
							bundle.putDouble("store_freight", mModel.getFreight());
							Intent intent = new Intent(mContext,StoreBIndex.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			} else {
				// With no results, the whole swipe container is hidden.
				mSwipeLayout.setVisibility(View.GONE);
			}
			// Clears the refresh indicator in both branches.
			mSwipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoad() {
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
