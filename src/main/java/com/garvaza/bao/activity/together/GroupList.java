/*
 * Shows a paged list of groups, filtered by the app's stored location, theme, class and gender
 * settings, with refresh and load-more. loadAsyncTask resets page to 1 and replaces the whole
 * list, while MyAsyncTask fetches the next page and appends it. Both treat a page of fewer than 16
 * items as the last one and turn loading more off. Tapping a row opens GroupInfoActivity and the
 * add button opens PostActivity, both for a result; any returned Intent triggers a fresh
 * first-page load.
 */
package com.garvaza.bao.activity.together;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.adapter.GroupListAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.TogetherModel;
import com.garvaza.bao.model.UserListModel;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

public class GroupList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	ListView mListView;
	GroupListAdapter mAdapter;
	List<TogetherModel> mListAll;
	List<UserListModel> mUserList;
	TextView tvNoData;
	Button btnAdd;
	/**
	 * Last page fetched. A refresh resets it to 1, load-more increments it, and it is rolled back
	 * when that page comes back empty.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.ListView);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void initView() {
		// The refresh and load callbacks are registered only when this first load finishes, in
		// onPostExecute.
		new loadAsyncTask().execute();
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
				R.color.swipe4);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		btnAdd.setOnClickListener(listener);
	}

	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		List<TogetherModel> _list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_list = new ArrayList<TogetherModel>();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Reset here so a later load-more continues from page 2.
			page = 1;
			_list = service.GetTogetherListByTeamLocate(
					BaseApplication.loc, app.TogetherTheme,
					app.TogetherClasses, app.TogetherGender, page);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Replaces rather than appends the list and builds a new adapter, so a refresh drops
			// any extra pages loaded earlier.
			mListAll = _list;
			if (mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// 16 is treated as the page size: 16 items leaves loading more enabled, while 9
				// disables it.
				if (mListAll.size() < 16)
					mSwipeLayout.setCanLoad(false);
				else
					mSwipeLayout.setCanLoad(true);
				mAdapter = new GroupListAdapter(mContext, mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// The tapped row's group id goes out as "ID", the extra GroupInfoActivity
						// reads.
						bundle.putInt("ID", mListAll.get((int) id).getID());
						bundle.putString("PAGE", "");
						openActivityForResult(GroupInfoActivity.class, bundle,
								0);
					}
				});
			} else {
				tvNoData.setVisibility(View.VISIBLE);
				tvNoData.setText(getResources().getString(R.string.Nodata));
				mSwipeLayout.setVisibility(View.GONE);
			}
			// Listeners are set after every load, including the empty case, and the refresh
			// spinner is stopped.
			mSwipeLayout.setOnRefreshListener(GroupList.this);
			mSwipeLayout.setOnLoadListener(GroupList.this);
			mSwipeLayout.setRefreshing(false);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnAdd:
				openActivityForResult(PostActivity.class, 0);
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GroupInfoActivity sets a non-null Intent after a successful leave or dissolve; a plain
		// back press returns null data and causes no reload.
		if (data != null) {
			new loadAsyncTask().execute();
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

		List<TogetherModel> _list = new ArrayList<TogetherModel>();

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<TogetherModel>();
			// Incremented before the request; if that page comes back empty, onPostExecute undoes
			// it so the same page is asked for next time.
			page++;
			_list = service.GetTogetherListByTeamLocate(BaseApplication.loc,
					app.TogetherTheme, app.TogetherClasses, app.TogetherGender,
					page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				// A short page is the last one, so loading more is turned off, but its items are
				// still appended.
				if (_list.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				page--;
				mSwipeLayout.setCanLoad(false);
			}
			// Clears the loading indicator whatever the result.
			mSwipeLayout.setLoading(false);
		}
	}

}
