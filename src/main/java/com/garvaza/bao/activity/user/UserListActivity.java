/*
 * Shows one of three user lists chosen by the "style" extra: members of the outing given by
 * ident_sources, followers of UserID, or users UserID follows. initData loads the list through the
 * service, installs a click handler for that mode and rebuilds the adapter; pull-to-refresh simply
 * runs initData again. In the member mode, when the Master extra is true, tapping a non-master
 * member opens a bottom popup to call or remove them. Removal asks the service and, on success,
 * drops the row from the shared list. In the follower mode a tap opens that user's space for
 * result 5004.
 */
package com.garvaza.bao.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvaza.bao.adapter.UserListAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.UserListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户列表（约伴成员、粉丝、关注）
 */
public class UserListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
SwipeRefreshLayout.OnLoadListener {

	private ListView mListView;
	private TextView tvNoData;
	/**
	 * Shared by the adapter, the click handlers and the popup; initData replaces it with the
	 * service's list on each load, and the popup removes rows from it by position.
	 */
	private List<UserListModel> mListAll = new ArrayList<UserListModel>();
	private TextView btnTitle;
	private ImageButton btnSearch;
	private Bundle bundle;
	private UserListAdapter mAdapter;
	/**
	 * Only set in the member mode, where it identifies the outing and is sent with the removal
	 * request.
	 */
	private String SourceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_user_list);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.ListView);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		mSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_container);
		btnTitle = (TextView) findViewById(R.id.btnTitle);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
	}

	@Override
	protected void initView() {
		// Any exception during the first load or swipe setup is swallowed, leaving whatever was
		// set up so far.
		try {
			initData();
			btnTitle.setOnClickListener(listener);
			// 显示进度条的颜色
			mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
					R.color.swipe4);

			// BOTH enables pull-down refresh and pull-up load on the swipe layout.
			mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

			mSwipeLayout.setLoadNoFull(true);// 不要充满屏幕
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Extras are required here; both the mode and the IDs come only from them.
		bundle = this.getIntent().getExtras();

		// 0约伴，1粉丝，2关注
		switch (bundle.getInt("style")) {
		case 0:
			btnTitle.setText("约伴成员");
			SourceID = bundle.getString("ident_sources");
			mListAll = service.GetStanduperForTogether(
					app.USER.getID(), SourceID);
			// Only an outing master gets the member menu, and the master's own row is skipped by
			// the getMaster check.
			if(bundle.getBoolean("Master")){
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!mListAll.get(position).getMaster())
								new PopupWindows(mContext, mListView,
										position);
						}
					});
			}
			break;
		case 1:
			btnTitle.setText("粉丝");
			mListAll = service.GetFollowMeListByOwnerIdent(bundle.getString("UserID"));
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Bundle b = new Bundle();
							b.putString("nOwnerIdent",
									mListAll.get(position).getOwnerID());
							b.putString(
									"nLikerIdent",
									String.valueOf(mListAll.get(position)
											.getUserID()));
							// The target space gets both the owner and the tapped user's ID, and
							// 5004 is the request code for the result.
							openActivityForResult(
									QzoneActivity.class, b, 5004);
						}
					});

			break;
		case 2:
			btnSearch.setVisibility(View.VISIBLE);
			btnSearch.setOnClickListener(listener);
			btnTitle.setText("关注");
			mListAll = service.GetFollowTaListByOwnerIdent(bundle.getString("UserID"));
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							UserListModel model = mListAll.get(position);
							Bundle b = new Bundle();
							b.putString("ident_liker",
									String.valueOf(model.getUserID()));
							b.putString("name", model.getSignUpName());
						}
					});

			break;
		default:
			break;
		}
		// The adapter is rebuilt with the fresh list each time but attached only when the list is
		// non-empty; an empty list shows the no-data text and hides the swipe layout.
		mAdapter = new UserListAdapter(mContext, app.USER.getID(), mListAll,
				bundle.getInt("style"));
		if (mListAll.size() > 0) {
			mListView.setAdapter(mAdapter);
			tvNoData.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setText(getResources().getString(R.string.Nodata));
			mSwipeLayout.setVisibility(View.GONE);
		}

		// Listeners are re-registered on every refresh, and setRefreshing(false) below ends the
		// refresh spinner once loading is done.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);

		// 停止刷新
		mSwipeLayout.setRefreshing(false);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnTitle:
				finish();
				break;
			case R.id.btnSearch:
				openActivity(SearchIndex.class);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh reloads from the service and rebuilds the adapter and click handlers.
		initData();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoad() {

	}

	/**
	 * 弹出成员操作菜单
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The popup shows itself from the constructor; posion indexes mListAll as it stood when
		 * the row was tapped.
		 */
		public PopupWindows(final Context mContext, View parent,
				final int posion) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.together_popupwindows,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable is set together with outside-touchable so that touches outside
			// the content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);

			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnPhone = (Button) view
					.findViewById(R.id.popupwindows_tel);
			Button btnOK = (Button) view.findViewById(R.id.popupwindows_ok);
			Button btnCanncel = (Button) view
					.findViewById(R.id.popupwindows_canncel);
			final UserListModel model = mListAll.get(posion);

			btnPhone.setText("成员号码：" + model.getPhone());
			btnPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + model.getPhone()));// 直接拨打电话
					startActivity(intent);
				}
			});
			btnOK.setText("移除该成员");
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("ident", model.getID());
					params.put("ident_owner", app.USER.getID());
					params.put("ident_sources", SourceID);
					// The removal request sends the member row's ID, the current user as owner and
					// the outing ID, naming the service method and "supportCount" as given.
					CommonModel submodel = service.CommonMethod(params,
							"standupMaster_RemoveStanduperForTogether",
							"supportCount");
					if (submodel.Success()) {// 成功
						// On success the row at the captured position is removed and the adapter
						// refreshed; the popup is dismissed whether or not removal succeeded.
						mListAll.remove(posion);
						mAdapter.notifyDataSetChanged();
						CommonTools.showToast1(mContext, "移除成功");
					} else {
						CommonTools.showToast1(mContext, submodel.Error());
					}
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
