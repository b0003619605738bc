/*
 * Lists the user's favourite store goods with pull-to-refresh, load-more and an edit toggle.
 * loadAsyncTask fetches page 1 from HostService and replaces mListAll. MyAsyncTask fetches the
 * next page and appends it. Both tasks share page and ident_owner. Tapping a row opens StoreCIndex
 * for that entry, and btnTop rebuilds the adapter with the edit flag flipped.
 */
package com.garvaza.cruise.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.CollectListAdapter;
import com.garvaza.cruise.home.StoreCIndex;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnLoadListener;
import com.garvaza.bao.widget.SwipeRefreshLayout.OnRefreshListener;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollect extends BaseActivity implements OnRefreshListener,OnLoadListener {

	private ImageButton btnBack;
	private ListView mListView ;
	private int page;
	private String ident_owner ;
	private List<StoreListModel> mListAll;
	private CollectListAdapter mAdapter;
	private Button btnTop;
	private boolean isEdit;
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		findViewById ();
		initView();
	}

	protected void findViewById() {
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		tvNoData = (TextView)findViewById(R.id.tvNoData);
		btnTop  = (Button)findViewById(R.id.btnTop);
		mListView = (ListView)findViewById(R.id.ListView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void initView() {
		ident_owner = DemoApplication.getInstance().getUserName();
		// A missing user name is sent as "0", so requests never carry a null owner.
		ident_owner = ident_owner==null?"0":ident_owner;
		// Unlike the account screen, the swipe listeners are attached before the first load
		// starts.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		btnBack.setOnClickListener(listener);
		btnTop.setOnClickListener(listener);
		new loadAsyncTask().execute(); 
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnTop: {
				// Each toggle builds a new adapter over the same list with the new flag, and also
				// passes it the activity and the owner id.
				isEdit = !isEdit;
				mAdapter = new CollectListAdapter(mContext,mListAll,MyCollect.this,ident_owner,isEdit);
				mListView.setAdapter(mAdapter);
			}
			break;
			default:
				break;
			}
		}
	};

	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private List<StoreListModel> _list;

		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Resets paging so that load-more continues from page 2 after a refresh.
			page = 1 ;
			_list = new ArrayList<StoreListModel>();
			_list = HostService.GetStoreGoodsListByFavorites(ident_owner, page);
			return true;// 参数传递给onPostExecute
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The returned list replaces mListAll outright, so a refresh drops any pages appended
			// earlier.
			mListAll = _list;
			if(mListAll.size() > 0){
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// Sixteen or more entries enable load-more and fewer disable it; for example 16
				// favourites allow fetching page 2, while 9 do not.
				if(mListAll.size()<16){
					mSwipeLayout.setCanLoad(false);
				}else{
					mSwipeLayout.setCanLoad(true);
				}
				mAdapter = new CollectListAdapter(mContext,mListAll,MyCollect.this,ident_owner,isEdit);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The row id is used as the index into mListAll, and only non-negative ids
						// are accepted.
						if(arg3 > -1){
							StoreListModel model = mListAll.get((int) arg3);
							// StoreCIndex receives the store id, goods id and kind under the keys
							// ident_store, ident_goods and type.
							Bundle bundle  = new Bundle();
							bundle.putInt("ident_store",model.getStoreID());
							bundle.putInt("ident_goods",model.getID());
							bundle.putInt("type",model.getKind());
							Intent intent = new Intent(getBaseContext(),StoreCIndex.class);
							intent.putExtras(bundle);
							startActivity(intent);	
						}
					}
				});

			}else{
				// An empty result shows the no-data text and hides the swipe container.
				tvNoData.setText(getResources().getString(R.string.Nodata));
				mSwipeLayout.setVisibility(View.GONE);
			}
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
		List<StoreListModel> _list = new ArrayList<StoreListModel>();
		public MyAsyncTask() {
		}

		protected Void doInBackground(Void... arg0) {
			_list = new ArrayList<StoreListModel>();
			// page moves forward before the request and is restored below when nothing comes back.
			page = page + 1 ;
			_list = HostService.GetStoreGoodsListByFavorites(ident_owner, page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// New entries are appended and the existing adapter is notified, and a page under 16
			// entries stops load-more. An empty page sets page back, for example from 3 to 2, and
			// also stops load-more.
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
			// Ends the load-more state in both branches.
			mSwipeLayout.setLoading(false);
		}
	}
}
