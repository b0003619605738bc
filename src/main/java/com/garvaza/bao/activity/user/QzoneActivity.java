/*
 * Shows a user's profile page: a header with cover, avatar, name, age, city and follow controls,
 * above a paged list of that user's posts. loadAsyncTask fetches the profile and page 1 in the
 * background, then fills the header and picks a layout. With no posts, the header goes into a
 * scroll view under a pull-to-refresh view; with posts, it becomes the list header. DragListView
 * pull and scroll events reload from page 1 or append the next page. followAsyncTask and
 * delAsyncTask post follow and delete calls and patch the shared model and mListAll in place.
 */
package com.garvaza.bao.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvaza.bao.activity.dynamic.ShareWriteActivity;
import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.adapter.DynamicAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.util.Constants;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.bao.widget.DragListView;
import com.garvaza.bao.widget.NLPullRefreshView;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QzoneActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener, NLPullRefreshView.RefreshListener {

	private DragListView mListView;
	private NLPullRefreshView mRefreshableView;
	private DynamicAdapter mAdapter;
	/**
	 * Holds the posts on screen. After the first load it is the same list object the adapter was
	 * built with, so MyAsyncTask and delAsyncTask change it in place and then notify the adapter.
	 */
	private List<DynamicModel> mListAll = new ArrayList<DynamicModel>();

	private UserModel model;
	private View qzone_head;

	private ImageView imgHead, imgTop, imgGender;
	private TextView tvRemark, tvCity, tvAge, tvName, tvFollowTa, tvMessage, tvReport;
	private RelativeLayout lvName, lvTop;
	private LinearLayout lvMessageBar;
	private ImageButton btnBack;
	/**
	 * Read from the launching intent's extras. When the two are equal, the viewer is looking at
	 * their own page.
	 */
	private String ident_owner, ident_liker;
	private ScrollView scroll_view_root;
	/**
	 * Last page fetched. loadAsyncTask resets it to 1 and MyAsyncTask increments it before each
	 * fetch.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qzone);

		// The loading dialog stays up until loadAsyncTask.onPostExecute dismisses it.
		showLoadingDialog(getResources().getString(R.string.activity_loading));

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mListView = (DragListView) findViewById(R.id.dragListView);
		mRefreshableView = (NLPullRefreshView) findViewById(R.id.refresh_root);
		scroll_view_root = (ScrollView) findViewById(R.id.scroll_view_root);
		// The header is inflated on its own, not attached, because it is later placed either in
		// scroll_view_root or as a DragListView header.
		qzone_head = LayoutInflater.from(mContext).inflate(R.layout.qzone_head, null, false);
		imgTop = (ImageView) qzone_head.findViewById(R.id.imgTop);
		btnBack = (ImageButton) qzone_head.findViewById(R.id.btnBack);
		tvName = (TextView) qzone_head.findViewById(R.id.tvName);
		tvAge = (TextView) qzone_head.findViewById(R.id.tvAge);
		imgGender = (ImageView) qzone_head.findViewById(R.id.imgGender);
		tvRemark = (TextView) qzone_head.findViewById(R.id.tvRemark);
		tvCity = (TextView) qzone_head.findViewById(R.id.tvCity);
		tvReport = (TextView) qzone_head.findViewById(R.id.tvReport);
		tvFollowTa = (TextView) qzone_head.findViewById(R.id.tvFollowTa);
		tvMessage = (TextView) qzone_head.findViewById(R.id.tvMessage);
		lvMessageBar = (LinearLayout) qzone_head.findViewById(R.id.lvMessageBar);
		imgHead = (ImageView) qzone_head.findViewById(R.id.imgHead);
		lvTop = (RelativeLayout) qzone_head.findViewById(R.id.lvTop);
		lvName = (RelativeLayout) qzone_head.findViewById(R.id.lvName);
	}

	@Override
	protected void initView() {
		try {
			new loadAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Only ends the pull-to-refresh animation of the empty-state view. Nothing is reloaded on this
	 * path.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			mRefreshableView.finishRefresh();
		}
	};

	@Override
	public void onRefresh(NLPullRefreshView view) {
		// Delays finishRefresh by 1000 ms so the refresh indicator stays visible for about a
		// second.
		refreshHandler.sendEmptyMessageDelayed(0, 1000);
	}

	public class loadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		int width, padding;
		List<DynamicModel> _list;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Resets paging so that a pull-to-refresh on the list starts again from the first
			// page.
			page = 1;
			// Expects the intent to carry extras. If getExtras() returns null, the getString calls
			// throw.
			Bundle bundle = getIntent().getExtras();
			ident_owner = bundle.getString("nOwnerIdent");
			ident_liker = bundle.getString("nLikerIdent");
			
			model = service.GetUserHomePageByOwnerIdent(ident_owner, ident_liker);
			_list = new ArrayList<DynamicModel>();
			_list = service.GetActiveListByUserLiker(ident_owner, ident_liker, BaseApplication.loc.getLatitude(), BaseApplication.loc.getLongitude(), page);
			// padding is 8dp converted to pixels, and width fits four cells separated by seven
			// paddings. For example, widthPixels 1080 at density 3 gives padding 24 and width
			// (1080 - 168) / 4 = 228.
			padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());// 单位转换后的8dp
			width = (widthPixels - padding * 7) / 4;
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Replaces the list reference, so the adapter created below shares this same object.
			mListAll = _list;

			// If the profile fetch returned null, the header and list are left untouched. The
			// refresh state and the loading dialog are still cleared below.
			if (model != null) {
				lvName.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.width = widthPixels;
				// The cover area is full width and half as tall, for example 1080 by 540.
				layoutParams.height = widthPixels / 2;
				lvTop.setLayoutParams(layoutParams);

				RelativeLayout.LayoutParams params_head = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The avatar is a square one seventh of the screen width, with side margins of one
				// twentieth. At 1080 pixels that is 154 pixels with 54-pixel margins.
				params_head.width = widthPixels / 7;
				params_head.height = widthPixels / 7;
				params_head.addRule(RelativeLayout.CENTER_VERTICAL);
				params_head.setMargins(widthPixels / 20, 0, widthPixels / 20, 0);
				imgHead.setLayoutParams(params_head);

				// getUserBg() is used as an index into Constants.mRid to pick the cover
				// background.
				imgTop.setBackgroundResource(Constants.mRid[model.getUserBg()]);
				ImageLoader.getInstance().displayImage(model.getUserFace(), imgHead, Constants.options1);
				imgHead.setOnClickListener(listener);

				tvName.setText(model.getName());
				tvAge.setText(model.getAge() + "");
				tvRemark.setText(model.getRemark());
				tvCity.setText(model.getUserCity());
				if (ident_owner.equals(ident_liker)) {
					lvMessageBar.setVisibility(View.INVISIBLE);
				} else {
					tvMessage.setOnClickListener(listener);
					tvFollowTa.setOnClickListener(listener);
					tvReport.setOnClickListener(listener);
					// The label reflects the current follow state. followAsyncTask updates it
					// after each toggle.
					tvFollowTa.setText(model.getFollow() ? "已关注" : "关注TA");
				}
				if (model.getGender().equals("男")) {
					imgGender.setImageResource(R.drawable.male);
				} else {
					imgGender.setImageResource(R.drawable.female);
				}
				tvFollowTa.setOnClickListener(listener);

				btnBack.setOnClickListener(listener);

				if (mListAll.size() == 0) {
					mRefreshableView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mRefreshableView.setRefreshListener(QzoneActivity.this);

					// The check keeps the header from being added to the scroll view a second time
					// on reloads.
					if (scroll_view_root.getChildCount() == 0) {
						scroll_view_root.addView(qzone_head);
					}
				} else {
					mRefreshableView.setVisibility(View.GONE);
					if (mListView.getHeaderViewsCount() == 1) {
						mListView.addHeaderView(qzone_head);
					}
					// onLoadMore is registered only in this branch, so MyAsyncTask can rely on
					// mAdapter existing.
					mAdapter = new DynamicAdapter(mContext, app.USER.getID(), mListAll, width, padding);
					mListView.setAdapter(mAdapter);
					// Passes true when the page held fewer than 16 posts and false otherwise. For
					// example, 10 posts gives true and 16 gives false.
					if (mListAll.size() < 16) {
						mListView.onLoadMoreComplete(true);
					} else {
						mListView.onLoadMoreComplete(false);
					}
					mListView.setOnRefreshListener(QzoneActivity.this);
				}

			}
			// Always called, so a list pull-to-refresh ends even when the profile came back null.
			mListView.onRefreshComplete();
			dismissLoadingDialog();
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.btnTitle:
			case R.id.btnBack:
				finish();
				break;
			case R.id.imgHead:
				bundle.putString("photos", model.getUserFace());
				bundle.putInt("ID", 0);
				openActivity(PhotoViewActivity.class, bundle);
				break;
			case R.id.tvMessage:
				bundle.putString("ident_liker", ident_liker);
				bundle.putString("name", model.getName());
				
				CommonTools.showToast1(mContext, "即将开放敬请期待");
				break;
			case R.id.btnShareWrite:
				openActivityForResult(ShareWriteActivity.class, 4002);
				break;
			// A user ID of "0" gets the not-logged-in toast. Otherwise the request asks for the
			// opposite of the current follow state.
			case R.id.tvFollowTa:
				if (app.USER.getID().equals("0")) {
					CommonTools.showToast1(mContext, "您尚未登录");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("ident_owner", ident_owner);
					params.put("ident_liker", ident_liker);
					new followAsyncTask(params, !model.getFollow()).execute();
				}
				break;
			case R.id.tvReport:
				// Confirming shows a toast and closes the dialog. The cancel button only closes
				// the dialog.
				final CustomDialog.Builder builder = new CustomDialog.Builder(QzoneActivity.this);
				builder.setTitle("系统提示");
				builder.setMessage("确定要举报TA吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonTools.showToast1(mContext, "您已举报该用户");
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("再想想", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
		}
	};

	// 关注或取消关注
	class followAsyncTask extends AsyncTask<Void, Void, Void> {
		Map<String, Object> params;
		boolean follow;
		CommonModel mode;

		public followAsyncTask(Map<String, Object> params, boolean follow) {
			this.params = params;
			this.follow = follow;
		}

		@Override
		protected Void doInBackground(Void... p) {
			// The follow flag chooses which endpoint is called: the push-to-follow one when true,
			// the remove one when false.
			mode = service.CommonMethod(params, follow ? "followMaster_PushToFollowMaster" : "followMaster_RemoveByFollowMaster");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!mode.Success()) {
				CommonTools.showToast1(mContext, mode.Error());
			} else if (follow) {
				model.setFollow(true);
				tvFollowTa.setText("已关注");
				// After a successful follow the message bar is made visible. An unfollow leaves
				// its visibility unchanged.
				lvMessageBar.setVisibility(View.VISIBLE);
			} else {
				model.setFollow(false);
				tvFollowTa.setText("关注TA");
			}
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		List<DynamicModel> _list = new ArrayList<DynamicModel>();

		@Override
		protected Void doInBackground(Void... params) {
			// The page is incremented before the fetch, so the first load-more requests page 2.
			page = page + 1;
			_list = service.GetActiveListByUserLiker(ident_owner, ident_liker, BaseApplication.loc.getLatitude(), BaseApplication.loc.getLongitude(), page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Appends to the list the adapter already holds, then refreshes the list rows.
			mListAll.addAll(_list);
			mAdapter.notifyDataSetChanged();
			// Uses the same 16-post threshold as the first load, applied to this page only.
			if (_list.size() < 16) {
				mListView.onLoadMoreComplete(true);
			} else {
				mListView.onLoadMoreComplete(false);
			}
		}
	}

	// 删除动态
	class delAsyncTask extends AsyncTask<Void, Void, Void> {
		Map<String, Object> params;
		int posion;
		CommonModel _model;

		public delAsyncTask(Map<String, Object> params, int posion) {
			this.params = params;
			this.posion = posion;
		}

		@Override
		protected Void doInBackground(Void... p) {
			_model = service.CommonMethod(params, "activeMaster_RemoveActiveMasterByIdent", "supportCount");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_model.Success()) {
				// posion is the index captured when the popup opened. The entry is removed only
				// after the server reports success.
				mListAll.remove(posion);
				mAdapter.notifyDataSetChanged();
			} else {
				CommonTools.showToast1(mContext, _model.Error());
			}
		}
	}

	@Override
	public void onRefresh() {
		new loadAsyncTask().execute();
	}

	@Override
	public void onLoadMore() {
		new MyAsyncTask().execute();
	}

	public class PopupWindows extends PopupWindow {

		/**
		 * Covers the whole screen and is shown at the bottom of parent right away, with a fade and
		 * a slide-in animation. A background drawable together with outside touch lets a tap
		 * outside dismiss it.
		 */
		public PopupWindows(Context context, View parent, final int posion) {
			super(context);

			View view = View.inflate(context, R.layout.comment_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
			setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnOK = (Button) view.findViewById(R.id.popupwindows_ok);
			Button btnCanncel = (Button) view.findViewById(R.id.popupwindows_canncel);
			btnOK.setText("删除");
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicModel model = mListAll.get(posion);

					Map<String, Object> params = new HashMap<String, Object>();
					// Sends the post's ID together with the signed-in user's ID, then closes the
					// popup without waiting for the result.
					params.put("ident", model.getID());
					params.put("ident_owner", app.USER.getID());
					new delAsyncTask(params, posion).execute();
					dismiss();
				}
			});
			btnCanncel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
