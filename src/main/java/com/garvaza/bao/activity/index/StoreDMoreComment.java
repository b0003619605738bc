/*
 * Shows a store's ratings in a pull-to-refresh list, sixteen to a page. initView reads ident_store
 * and title from the intent extras and starts loadAsyncTask. That task fetches page 1 off the main
 * thread, then builds the adapter over mListAll. Pulling down runs loadAsyncTask again from page
 * 1. Reaching the end runs MyAsyncTask, which fetches the next page and appends it to the same
 * list, so it relies on the first load having created mListAll and mAdapter. Both tasks share the
 * activity's page counter, and tapping a row opens DetailHomeActivity with that rating's ID.
 */
package com.garvaza.bao.activity.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.adapter.StoreCommentAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.StoreCommentModel;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

public class StoreDMoreComment extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener {
	private ListView mListView;
	private TextView tvNoData, tvTitle;
	private TextView btnBack;
	/**
	 * page holds the last page fetched: each full load resets it to 1, and each successful
	 * load-more moves it up by one.
	 */
	int ident_store, page;
	private StoreCommentAdapter mAdapter;
	private List<StoreCommentModel> mListAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_common);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.ListView);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void initView() {
		Bundle bundle = this.getIntent().getExtras();
		ident_store = bundle.getInt("ident_store");
		tvTitle.setText(bundle.getString("title"));
		// 以下下拉刷新
		new loadAsyncTask().execute();
		// The first load has already been started above, before the swipe layout's colours, mode
		// and listeners are set up.
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
				R.color.swipe4);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		btnBack.setOnClickListener(listener);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		new loadAsyncTask().execute();
	}

	//加载更多 
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Load-more task: requests page+1 and appends the rows to mListAll, which the adapter
		 * already wraps.
		 */
		List<StoreCommentModel> _list = new ArrayList<StoreCommentModel>();

		public MyAsyncTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<StoreCommentModel>();
			// page is advanced before the request so the service is asked for the next page; after
			// the first load, page 1 becomes 2.
			page++;
			_list = service.GetTradeRatingListByStoreGoods(ident_store, 0, page, 16);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				// A page with fewer than 16 rows is the last one, so load-more is switched off.
				if(_list.size()<16){
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				// An empty page is undone, so page again names the last page that returned rows.
				page--;
				mSwipeLayout.setCanLoad(false);
			}
			mSwipeLayout.setLoading(false);
		}

	}

	// 初始化评论列表
	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		List<StoreCommentModel> _list = new ArrayList<StoreCommentModel>();

		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Each full load starts over at page 1, so a pull-down refresh drops any pages that
			// load-more had appended.
			page = 1;
			_list = new ArrayList<StoreCommentModel>();
			_list = service.GetTradeRatingListByStoreGoods(ident_store, 0, page, 16);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The fetched list replaces mListAll, and the adapter built below wraps this same list
			// that later load-more calls append to.
			mListAll = _list;
			if (mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// Load-more is enabled only when page 1 came back full, since exactly 16 rows may
				// mean more pages exist.
				if(mListAll.size()<16){
					mSwipeLayout.setCanLoad(false);					
				}else{
					mSwipeLayout.setCanLoad(true);
				}
				
				// The margin is 8dp in pixels, and ten margins are taken from the screen width
				// before it is split four ways. At density 2.0 on a 1080px screen the margin is
				// 16px, so width is (1080-160)/4 = 230.
				int itemMagin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());  //dp 转 px
				int width = (widthPixels-itemMagin*10)/4;
				mAdapter = new StoreCommentAdapter(mContext,app.USER.getID(), mListAll,width,itemMagin);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row id is used as the index into mListAll, and rows with a negative
						// id are ignored.
						if(id>-1){
							Bundle bundle = new Bundle();
							bundle.putInt("ID", mListAll.get((int)id).getID());
							Intent it = new Intent();
							it.setClass(mContext, DetailHomeActivity.class);
							it.putExtras(bundle);
							startActivity(it);
						}
					}
				});
			} else {
				tvNoData.setText(getResources().getString(R.string.Nodata));
				tvNoData.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
			}
			// The refresh and load listeners are attached only here, so neither gesture starts a
			// task until the first load has finished.
			mSwipeLayout.setOnRefreshListener(StoreDMoreComment.this);
			mSwipeLayout.setOnLoadListener(StoreDMoreComment.this);
			mSwipeLayout.setRefreshing(false);
		}

	}

	//监听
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
	@Override
	public void onLoad() {
		// Load-more callback: starts MyAsyncTask to append the next page.
		new MyAsyncTask().execute();
	}

}
