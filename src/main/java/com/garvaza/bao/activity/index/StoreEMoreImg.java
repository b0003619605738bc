/*
 * Shows a store's photos as a four-column grid. The photo list is parsed from the photoDetails
 * JSON extra in the background, not fetched from a service. loadAsyncTask collects each object's
 * photo_original_path into mListAll, then builds GridImgAdapter with the computed cell width.
 * Pull-down repeats the parse. Load-more is disabled, and tapping a cell opens PhotoViewActivity.
 */
package com.garvaza.bao.activity.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.adapter.GridImgAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreEMoreImg extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
	private GridView mGridView;
	private TextView tvNoData,tvTitle ; 
	private ImageButton btnBack;
	int width;
	/**
	 * The raw JSON array is kept so that it can be forwarded unchanged to the photo viewer.
	 */
	String photoDetails = "";// 图片列表的 JSON
	int ident_store,page;
	private GridImgAdapter mAdapter;
	private List<String> mListAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_more_img);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		mGridView = (GridView) findViewById(R.id.grid);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}
	@Override
	protected void initView() {
		Bundle bundle =this.getIntent().getExtras();
		ident_store = bundle.getInt("ident_store");
		tvTitle.setText(bundle.getString("title"));
		photoDetails = bundle.getString("photoDetails");
		// 设置宽度
		int space = CommonTools.dip2px(mContext, 10);
		// Five 10dp gaps come off the screen width and the rest is split into four columns. At
		// density 2.0 on a 1080px screen this gives (1080-100)/4 = 245.
		width = (widthPixels - space * 5) / 4;
		//以下下拉刷新
		new loadAsyncTask().execute();
		mSwipeLayout.setColor(R.color.swipe1,R.color.swipe2, R.color.swipe3,R.color.swipe4);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true); 
		// All photos arrive in the one JSON extra, so there is never a next page and load-more
		// starts disabled.
		mSwipeLayout.setCanLoad(false);
		btnBack.setOnClickListener(listener);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// A refresh re-parses the same photoDetails string and makes no request.
		new loadAsyncTask().execute();
	}
	// 初始化图片列表
	class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			 try {
				JSONArray jsonarray = new JSONArray(photoDetails);
				// mListAll is rebuilt only when the first object has at least one key. Otherwise
				// it keeps its previous value, which is null before any successful parse, and the
				// no-data branch runs.
				if (jsonarray.getJSONObject(0).length() > 0) {
					mListAll = new ArrayList<String>();
					if (jsonarray.getJSONObject(0).length() > 0) {
						for (int i = 0; i < jsonarray.length(); i++) {
							mListAll.add(jsonarray.getJSONObject(i).getString("photo_original_path"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The null check covers the case where parsing never created the list.
			if (mListAll != null && mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);			

				// 数据加载
				mAdapter = new GridImgAdapter(mContext, mListAll, width);
				mGridView.setAdapter(mAdapter);
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(id>-1){
							Bundle bundle = new Bundle();
							// The clicked row id is passed as the photo index, along with the
							// whole JSON string.
							bundle.putInt("ID", (int)id);
							bundle.putString("photos", photoDetails);
							openActivity(PhotoViewActivity.class, bundle);
						}
					}
				});
			} else {
				tvNoData.setText(getResources().getString(R.string.Nodata));
				mSwipeLayout.setVisibility(View.GONE);
			}
			mSwipeLayout.setOnRefreshListener(StoreEMoreImg.this);
			mSwipeLayout.setOnLoadListener(StoreEMoreImg.this);
			mSwipeLayout.setRefreshing(false);
		}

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
	@Override
	public void onLoad() {
		// There is nothing more to fetch, so the loading state is simply cleared.
		mSwipeLayout.setLoading(false);		
	}
}
