/*
 * Lists discovery-channel entries page by page and opens FindDetail with an entry's Uri on tap.
 * loadAsyncTask resets page to 1, fetches that page and builds a new adapter. MyAsyncTask advances
 * page, appends the next batch to mListAll and notifies the adapter. The shared page counter and a
 * 16-entry threshold together decide whether pull-up loading stays enabled. The refresh and load
 * listeners are attached in loadAsyncTask's onPostExecute, so they are in place only after a first
 * load has completed.
 */
package com.garvaza.bao.activity.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.adapter.FindAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.FindModel;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

/** 发现频道 **/
public class IndexClass4 extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	/**
	 * 1-based number of the last page fetched: reset by refresh, advanced by load-more and stepped
	 * back when a requested page returns nothing.
	 */
	private int page = 1;
	/**
	 * Null until the first load completes; load-more appends to it and notifies mAdapter, both of
	 * which are set by that first load.
	 */
	private List<FindModel> mListAll;
	private FindAdapter mAdapter;
	private ListView mListView;
	SwipeRefreshLayout mSwipeLayout;
	private TextView tvNoData;
	private ImageButton btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_class4);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) this.findViewById(R.id.ListView);
		tvNoData = (TextView) this.findViewById(R.id.tvNoData);
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void initView() {
		// No refresh or load listener is set here; onPostExecute sets both once the data is back.
		new loadAsyncTask().execute();
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
				R.color.swipe4);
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
			default:
				break;
			}
		}
	};

	Handler initHandler = new Handler();

	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		List<FindModel> _list = new ArrayList<FindModel>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Reset so a refresh after several load-more pages starts over from page 1; this runs
			// on the background thread.
			page = 1;
			_list = new ArrayList<FindModel>();
			_list = service.GetAppCenterList(page);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mListAll = _list;
			if (mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// A first page with fewer than 16 entries is treated as the only page, so pull-up
				// is disabled; for example 10 entries turns it off and 16 turns it on.
				if (mListAll.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				} else {
					mSwipeLayout.setCanLoad(true);
				}
				mAdapter = new FindAdapter(mContext,  mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Negative ids are skipped; otherwise the id is cast to int and used as an
						// index into mListAll.
						if (arg3 > -1) {
							Bundle bundle = new Bundle();
							bundle.putString("Uri", mListAll.get((int) arg3).getUri());
							openActivity(FindDetail.class, bundle);
						}
					}
				});
			} else {
				tvNoData.setText(getResources().getString(R.string.Nodata));
				tvNoData.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
			}
			// Set again after every load, including the first, so refresh and load-more become
			// active only once data has arrived.
			mSwipeLayout.setOnRefreshListener(IndexClass4.this);
			mSwipeLayout.setOnLoadListener(IndexClass4.this);
			mSwipeLayout.setRefreshing(false);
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
		List<FindModel> _list = new ArrayList<FindModel>();

		public MyAsyncTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<FindModel>();
			// Incremented before the fetch, so after page 1 has loaded, page 2 is requested.
			page++;
			_list = service.GetAppCenterList(page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				// A short batch, such as 9 entries, marks the end and disables further pull-up; a
				// full batch leaves it enabled.
				if (_list.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				// Undoes the increment so the counter again names the last page that had entries;
				// for example, an empty page 3 leaves page at 2.
				page--;
				mSwipeLayout.setCanLoad(false);
			}
			// Stops the load spinner on both branches.
			mSwipeLayout.setLoading(false);
		}
	}
}
