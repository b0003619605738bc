/*
 * Fragment showing a grid of goods for the province and city passed as arguments, filtered by a
 * fixed type and class ident. onCreateView inflates the layout, creates the service, binds the
 * views and starts loadAsyncTask. Pull-to-refresh reruns it, while load-more stays off and onLoad
 * does nothing. Each load fetches only the first 16 items and shows either the grid or a no-data
 * message.
 */
package com.garvaza.bao.activity.index;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garvaza.bao.adapter.IndexClass3Adapter;
import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

public class IndexClass3Fragment1 extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	private View view;
	private GridView mListView;

	private TextView tvNoData;

	private List<StoreListModel> mListAll = new ArrayList<StoreListModel>();
	private IndexClass3Adapter mAdapter;

	private String Province, City;
	private int widthPixels;

	/**
	 * Sent to the goods service and reused as the type passed to StoreCDetail.
	 */
	private int type = 3;
	private int ident_classes;
	SwipeRefreshLayout mSwipeLayout;

	private ServiceASPX service;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index_class3_framage, container, false);

		mContext = getActivity();
		service = new ServiceASPX(mContext);
		findViewById();
		initView();
		return view;
	}

	private void findViewById() {
		mListView = (GridView) view.findViewById(R.id.grid);

		tvNoData = (TextView) view.findViewById(R.id.tvNoData);

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
	}

	private void initView() {
		try {
			ident_classes = 1048;
			Province = getArguments().getString("Province");
			City = getArguments().getString("City");
			widthPixels = getArguments().getInt("widthPixels");
			// The task finishes on the main thread only after this method returns, so the swipe
			// settings below are in place by then.
			new loadAsyncTask().execute();

			// Only page 1 is ever fetched, so load-more is turned off.
			mSwipeLayout.setCanLoad(false);
			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setOnLoadListener(this);
			mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2,
					R.color.swipe3, R.color.swipe4);
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			mSwipeLayout.setLoadNoFull(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh() {
		new loadAsyncTask().execute();
	}

	@Override
	public void onLoad() {
	}

	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		List<StoreListModel> _list = new ArrayList<StoreListModel>();

		@Override
		protected Boolean doInBackground(Void... params) {

			_list = new ArrayList<StoreListModel>();
			// Always page 1 with 16 items, so a refresh replaces the grid rather than extending
			// it.
			_list = service.GetGoodsListByKindLocate(type,ident_classes + "",
					0, Province, City, 1, 16);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mListAll = _list;

			if (mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// Cell width is half of what remains after 66 px, e.g. a width of 1080 gives (1080
				// - 66) / 2 = 507.
				mAdapter = new IndexClass3Adapter(mContext, mListAll,
						(widthPixels - 66) / 2);
				mListView.setAdapter(mAdapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								// Negative ids are ignored; any other id indexes mListAll and
								// opens StoreCDetail for a result.
								if (arg3 > -1) {
									Bundle bundle = new Bundle();
									bundle.putInt("type", 3);
									bundle.putInt("ident_goods", mListAll
											.get((int) arg3).getID());

									Intent it = new Intent();
									it.setClass(getActivity(),
											StoreCDetail.class);

									it.putExtras(bundle);
									startActivityForResult(it, 0);

								}
							}
						});

			} else {
				// An empty result hides the swipe layout and shows the no-data message in its
				// place.
				tvNoData.setText(R.string.Nodata);
				tvNoData.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
			}

			// Stops the refresh spinner in both branches.
			mSwipeLayout.setRefreshing(false);
		}
	}
}
