/*
 * Shows a pulled-to-refresh, paged list of activity posts for the current user, and lets one post
 * be deleted. The "fragment" argument picks the service method: 0 for the factor-based list, 1 for
 * the location-based list. loadAsyncTask resets to page 1 and replaces the whole list, while
 * MyAsyncTask fetches the next page and appends it to the shared mListAll. Both tasks and the
 * delete flow share page, method and ident_owner, so a load must finish before paging or deleting
 * can work. PopupWindows asks to confirm a delete, and delAsyncTask removes the item at that
 * position once the server succeeds.
 */
package com.garvaza.bao.activity.dynamic;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvaza.bao.adapter.DynamicAdapter;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态（关注|附近）
 *
 */
public class DynamicFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private View view;
	private Context mContext;
	/**
	 * Argument value that picks the list type; loadAsyncTask sets it before each full reload.
	 */
	private int fragment;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;
	private DynamicAdapter mAdapter;
	private TextView tvNoData;
	private ServiceASPX service;
	/**
	 * Backing list shared with the adapter; paging appends to it and deletion removes from it by
	 * position.
	 */
	private List<DynamicModel> mListAll = new ArrayList<DynamicModel>();
	
	/**
	 * Service method name; it stays null until the first loadAsyncTask.onPreExecute runs, and
	 * MyAsyncTask reuses it.
	 */
	private String method;
	private String ident_owner;//当前用户ID
	
	/**
	 * Current page number, 1-based; refresh resets it and load-more moves it forward.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.together_left_frame, container, false);
		mContext = getActivity();
		service = new ServiceASPX(mContext);
		findViewById();
		initView();
		return view;
	}

	private void findViewById() {
		mListView = (ListView) view.findViewById(R.id.ListView);
		tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
	}

	private void initView() {
		// The first load starts before the swipe listeners are attached; they are attached only in
		// its onPostExecute.
		new loadAsyncTask().execute();
		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
				R.color.swipe4);
		// BOTH turns on pull-down refresh and pull-up load on the same layout.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);

	}

	@Override
	public void onRefresh() {// 下拉刷新
		new loadAsyncTask().execute();
	}

	@Override
	public void onLoad() {// 上拉加载
		new MyAsyncTask().execute();
	}

	// 下拉刷新
	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean>

	{
		List<DynamicModel> _list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Re-read on every reload, so a changed argument takes effect on the next refresh.
			fragment = getArguments().getInt("fragment");
			switch (fragment) {
			case 0:
				method = "activeMaster_GetActiveListByFactor";
				break;
			case 1:
				method = "activeMaster_GetActiveListByLocate";
				break;
			// Any other value leaves method as it was, which is null on a first load.
			default:
				break;
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Paging starts over, so a later load-more asks for page 2.
			page = 1;
			UserDao dao = new UserDao(mContext);
			// The user ID is fetched again on each reload and kept for paging and deletion.
			ident_owner = dao.UserFind().getID();
			_list = service.GetActiveList(method, ident_owner,BaseApplication.loc.getLatitude(), BaseApplication.loc.getLongitude(), page);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The fresh result replaces the previous list; the adapter is rebuilt below rather
			// than notified.
			mListAll = _list;
			if (mListAll.size() > 0) {
				// 设置显示图片的大小，图片的间隙，
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// 8dp converted to pixels; at density 3 this gives 24 px.
				int padding = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 8, 
						mContext.getResources().getDisplayMetrics()); // 8dp 转换为像素

				// Thumbnail width for four columns after ten gaps: a 1080 px screen with 24 px
				// padding gives (1080 - 240) / 4 = 210 px.
				int width = (dm.widthPixels - padding * 10) / 4;

				mAdapter = new DynamicAdapter(mContext,ident_owner, mListAll, width,
						padding);
				// 隐藏无数据 文本顯示
				tvNoData.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// 控制下拉加载
				if (mListAll.size() <16) {
					// A page of fewer than 16 items is taken as the last page, so pull-up loading
					// is turned off; 16 or more leaves it on.
					mSwipeLayout.setCanLoad(false);
				} else {
					mSwipeLayout.setCanLoad(true);
				}
				// 設置適配器
				mListView.setAdapter(mAdapter);
			} else {

				// On an empty result the list is hidden and the text becomes a tap-to-retry
				// control.
				tvNoData.setText(getResources().getString(R.string.Nodata)
						+ "\n（点击刷新）");
				tvNoData.setOnClickListener(listener);
				tvNoData.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
			}

			// Re-enables the retry text that the click listener disabled, so the next tap can
			// start a new load.
			tvNoData.setEnabled(true);
			// Attached here, after the first load has set method and ident_owner, which paging
			// needs.
			mSwipeLayout.setOnRefreshListener(DynamicFragment.this);
			mSwipeLayout.setOnLoadListener(DynamicFragment.this);
			// 停止刷新和加载
			mSwipeLayout.setRefreshing(false);

		}

	}

	// 上拉加载
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		List<DynamicModel> _list = new ArrayList<DynamicModel>();

		public MyAsyncTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<DynamicModel>();
			// Moves to the next page before the fetch; an empty reply undoes this below.
			page++;
			_list = service.GetActiveList(method, ident_owner,BaseApplication.loc.getLatitude(), BaseApplication.loc.getLongitude(), page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Pages are appended to the same list the adapter holds, so notifying it is enough.
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				if (_list.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				// Steps back so page again matches the last page that returned data, and stops
				// further loading.
				page--;
				mSwipeLayout.setCanLoad(false);
			}
			// Ends the pull-up indicator on every outcome.
			mSwipeLayout.setLoading(false);
		}
	}

	// 删除动态
	class delAsyncTask extends AsyncTask<Void, Void, Void> {
		Map<String, Object> map;
		int posion;
		CommonModel common;

		public delAsyncTask(Map<String, Object> map, int posion) {
			this.map = map;
			this.posion = posion;
		}

		@Override
		protected Void doInBackground(Void... params) {
			common = service.CommonMethod(map, "activeMaster_RemoveActiveMasterByIdent", "supportCount");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (common.Success()) {
				// Removes by the position captured when the popup opened, so the list must not
				// have shifted since then.
				mListAll.remove(posion);
				mAdapter.notifyDataSetChanged();
			} else {
				CommonTools.showToast1(mContext, common.Error());
			}
		}
	}

	// 無數據時，點擊刷新
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvNoData:
				// Disabled until loadAsyncTask finishes, so repeated taps don't start overlapping
				// reloads.
				tvNoData.setEnabled(false);
				new loadAsyncTask().execute();
				break;
			}
		}
	};

	// 删除弹出框点击事件
	public class PopupWindows extends PopupWindow {

		/**
		 * The constructor shows the popup at once, anchored to the bottom of parent, with posion
		 * naming the post to delete.
		 */
		public PopupWindows(final Context context, View parent, final int posion) {
			super(context);

			View view = View
					.inflate(context, R.layout.comment_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that outside-touch dismissal works with
			// setOutsideTouchable.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button btnOK = (Button) view.findViewById(R.id.popupwindows_ok);
			Button btnCanncel = (Button) view
					.findViewById(R.id.popupwindows_canncel);

			btnOK.setText( "删除" );

			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						// The post is looked up when OK is tapped, not when the popup opened.
						DynamicModel model=mListAll.get(posion);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ident", model.getID());
						// The request sends the post ID together with the current user's ID.
						map.put("ident_owner", ident_owner);
						new delAsyncTask(map, posion).execute();
						PopupWindows.this.dismiss();		
					}
				
			});
			btnCanncel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupWindows.this.dismiss();
				}
			});
		}
	}
}
