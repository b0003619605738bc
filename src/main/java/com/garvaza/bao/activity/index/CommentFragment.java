/*
 * Shows the comment list for one item, picked by the "nIdent" argument, and lets a user post,
 * reply to or delete comments. onCreateView inflates the page and a separate header view that
 * holds the post button, then initView wires the listeners and starts loadAsyncTask. That task
 * fetches the list and shows either the list with the header or, when nothing came back, the
 * pull-to-refresh panel with the header inside its scroll view. Pulling the empty panel reruns
 * loadAsyncTask after a delay, while drag refresh and load-more on the list run MyAsyncTask, which
 * refills mListAll in place. mListAll and mAdapter are shared by the tasks, the row click handler
 * and PopupWindows.
 */
package com.garvaza.bao.activity.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.activity.together.CommentRefuActivity;
import com.garvaza.bao.adapter.Comment_TogeherAdapter;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.DragListView;
import com.garvaza.bao.widget.NLPullRefreshView;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends BaseFragment implements
		DragListView.OnRefreshLoadingMoreListener, NLPullRefreshView.RefreshListener  {

	/*** View ***/
	private View view, head;
	private DragListView mListView;

	/*** Adapter ***/
	public Comment_TogeherAdapter mAdapter;

	/*** Array ***/
	private List<CommentModel> mListAll;

	/*** Message Flag ***/
	private static final int DRAG_INDEX = 1;
	private static final int LOADMORE_INDEX = 2;

	/*** Layout ***/
	private NLPullRefreshView mRefreshableView;
	private Button btnAdd;
	private ScrollView scroll_view_root;

	private ServiceASPX service;
	private BaseApplication app;
	/*** Context ***/
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index_detail_right, container, false);
		// The header is inflated without a parent so it can be attached either as a list header or
		// as the empty-state scroll view's child.
		head = inflater.inflate(R.layout.index_detail_head, null);
		app=(BaseApplication)this.getActivity().getApplication();
		// The dialog is dismissed at the end of initView.
		showLoadingDialog(getResources().getString(R.string.activity_loading));
		mContext = this.getActivity();
		service = new ServiceASPX(mContext);
		findViewById();
		initView();
		return view;
	}

	/**
	 * findViewId
	 */
	private void findViewById() {

		// The post button lives in the header layout, so it is looked up in head rather than in
		// view.
		btnAdd = (Button) head.findViewById(R.id.btnAdd);
		mListView = (DragListView) view.findViewById(R.id.dragListView);
		mRefreshableView = (NLPullRefreshView) view.findViewById(R.id.refresh_root);
		scroll_view_root=(ScrollView)view.findViewById(R.id.scroll_view_root);
	}

	/**
	 * InitView
	 */
	private void initView() {
		try {

			// 没有数据的下拉刷新
			mRefreshableView.setRefreshListener(this);

			// 下拉加载更多
			mListView.setOnRefreshListener(this);

			// 立即发布
			btnAdd.setOnClickListener(listener);

			// 加载数据
			new loadAsyncTask().execute();

			dismissLoadingDialog();
		} catch (Exception ex) {
			
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		public MyAsyncTask(int state) {
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// 加载数据 刷新界面
			mListAll.clear();
			// Clearing and refilling in place keeps the list object that mAdapter was created
			// with, unlike loadAsyncTask, which replaces mListAll.
			mListAll.addAll(service.GetTalkList(getArguments().getInt("nIdent"), 1));
			mAdapter.notifyDataSetChanged();
			mListView.invalidate();
			// Ends the list's drag-refresh state after the new rows are shown.
			mListView.onRefreshComplete();
		}

	}

	/** 没有数据下拉刷新界面 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reached through onRefresh's delayed empty message.
			super.handleMessage(msg);

			// 加载数据
			new loadAsyncTask().execute();
			mRefreshableView.finishRefresh();
		}
	};

	/** 加载数据 */
	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs off the UI thread and replaces mListAll with a freshly fetched list.
			mListAll = service.GetTalkList(getArguments().getInt("nIdent"), 1);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// When nothing came back, the list is hidden and the refresh panel is shown. The
			// header is added to the scroll view only while that view is empty, so repeated empty
			// loads do not add it a second time.
			if (mListAll.size() == 0) {
				// 隐藏listview 显示下拉刷新界面
				mRefreshableView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				if(scroll_view_root.getChildCount()==0)
				{
					scroll_view_root.addView(head);
				}
			} else {

				mRefreshableView.setVisibility(View.GONE);

				// The header is added only while the count is exactly 1. On a later load with head
				// already attached the count is 2, so it is not added again.
				if (mListView.getHeaderViewsCount() == 1) {
					mListView.addHeaderView(head);
				}
				// A new adapter is built on every load, with the current user's ID from the
				// application object.
				mAdapter = new Comment_TogeherAdapter(mContext, mListAll,app.USER.getID());
				mListView.setAdapter(mAdapter);

				// 绑定点击事件
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {

								//此处要排除头部
								if (id > -1) {

									//需要登陆
									UserDao dao = new UserDao(mContext);
									String UserID = dao.UserFind().getID();
									// The stored user is read again on each click; an ID of "0"
									// means nobody is logged in, and the user is sent to LoginIn.
									if (UserID.equals("0")) {

										CommonTools.showToast1(mContext,
												"请先登录！");
										Intent it = new Intent();
										it.setClass(mContext, LoginIn.class);
										startActivity(it);
									} else {

										// 判断登陆人和发布人
										boolean owner = false;
										// Appending "" turns the comment's numeric user id into a
										// string, so it can be compared with the stored string ID.
										// A match makes the popup offer delete instead of reply.
										if (UserID.equals(mListAll.get((int) id).getUserID()+"")) {
											owner = true;
										}

										// 弹出菜单
										PopupWindows pop = new PopupWindows(
												mContext, mListView, (int) id,
												owner, UserID);
									}
								}

							}
						});

				mListView.onLoadMoreComplete(true);
			}
		}
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 立即参与
			case R.id.btnAdd:
				// 判断是否登陆
				UserDao dao = new UserDao(mContext);
				// Same login rule as the row click: an ID of "0" leads to LoginIn instead of the
				// post screen.
				if (dao.UserFind().getID().equals("0")) {

					CommonTools.showToast1(mContext, "请先登录！");
					Intent it = new Intent();
					it.setClass(mContext, LoginIn.class);
					startActivity(it);

				} else {

					Intent it = new Intent();
					it.setClass(mContext, CommentRefuActivity.class);
					Bundle bundle = new Bundle();
					// PAGE 0 with ident_taker 0 starts a new top-level comment. A reply from the
					// popup instead sends PAGE 1 with the commenter's user ID and name.
					bundle.putInt("PAGE", 0);
					bundle.putInt("ident_sources", getArguments().getInt(
							"nIdent"));
					bundle.putInt("ident_taker", 0);

					it.putExtras(bundle);

					// Started through the host activity with code 2001, so the result reaches
					// DetailHomeActivity.onActivityResult rather than this fragment.
					getActivity().startActivityForResult(it, 2001);
				}
				break;
			}

		}
	};


	/**
	 * Pull-to-refresh on the empty panel posts a message to refreshHandler 1000 ms later, and that
	 * handler reloads through loadAsyncTask.
	 */
	@Override
	public void onRefresh(NLPullRefreshView view) {
		// 加载说说
		refreshHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * DragListView 刷新
	 */
	@Override
	public void onRefresh() {

		// 刷新事件
		new MyAsyncTask(DRAG_INDEX).execute();

	}

	/**
	 * DragListView 加载更多
	 */
	@Override
	public void onLoadMore() {

		// Runs the same MyAsyncTask reload as the drag refresh.
		new MyAsyncTask(LOADMORE_INDEX).execute();

	}

	/*** 自定义PopupWindows */
	public class PopupWindows extends PopupWindow {

		/**
		 * The popup builds and shows itself in its constructor, filling the screen and anchored at
		 * the bottom of parent. The background drawable, together with outside-touchable, lets a
		 * tap outside close it. The OK button deletes when owner is true and replies otherwise.
		 */
		@SuppressWarnings("deprecation")
		public PopupWindows(Context context, View parent, final int posion,
				final boolean owner, final String UserID) {

			super(context);

			View view = View.inflate(context, R.layout.comment_popupwindows,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnOK = (Button) view.findViewById(R.id.popupwindows_ok);
			Button btnCanncel = (Button) view
					.findViewById(R.id.popupwindows_canncel);
			if (owner) {
				btnOK.setText("删除");
			} else {
				btnOK.setText("回复");
			}

			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// posion is the row id passed in from the click handler, used as the index
					// into mListAll.
					CommentModel comment = mListAll.get(posion);
					if (owner) {
						// 删除
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ident", comment.getID());
						map.put("ident_sources", getArguments().getInt(
								"nIdent"));
						map.put("ident_owner", UserID);

						// The delete request carries the comment id, the item id and the owner's
						// user ID; the returned model reports success or an error message.
						CommonModel model = service.CommonMethod(map,
										"talkMaster_RemoveTalkMasterByIdent");

						if (model.Success()) {
							// The local entry is removed only after the server reports success, so
							// the list matches the server without a reload.
							mListAll.remove(posion);
							mAdapter.notifyDataSetChanged();
							mListView.invalidate();
						} else {
							CommonTools.showToast1(mContext, model.Error());
						}

					}
					else
					{
						//回复
						
						Intent it = new Intent();
				    	it.setClass(mContext, CommentRefuActivity.class);
				    	Bundle bundle = new Bundle();
				    	bundle.putInt("PAGE", 1);
				    	bundle.putInt("ident_sources", getArguments().getInt("nIdent"));
				    	bundle.putInt("ident_taker", comment.getUserID());
				    	bundle.putString("taker", comment.getName());
				    	it.putExtras(bundle);
				    	getActivity().startActivityForResult(it, 2001);
				    	
					}
					// Both branches close the popup after acting.
					dismiss();
				}
			});

			btnCanncel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消
					dismiss();
				}
			});

		}

	}

}
