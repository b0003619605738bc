/*
 * Shows another user's profile page and that user's list of activity posts, as seen by the
 * logged-in user. ident_liker is the user being viewed; ident_owner is the app's current user
 * name, and is sent as "0" when it is null. onCreate starts two background tasks: one for the
 * profile header and one for page 1 of the list. onResume and pull-down refresh reload page 1 and
 * rebuild the adapter. Pull-up loads later pages and appends them to the same mListAll that the
 * adapter shows. The list tasks share page, method and mListAll, and the list tasks must run first
 * because they set method. The follow icon toggles the follow state through the server and adds
 * the user to, or removes them from, the chat contact list to match.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.adapter.CompanionIndexAdapter;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.DynamicModel;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 其他同去人个人动态
 *
 */
public class QzoneIndex extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listview;
	private ImageButton btnBack;
	private TextView tvFansCnt, tvCareCnt, tvTN, tvName, imgMessage;
	private ImageView imgHead, imgCare, imgBg, imgGender;
	/**
	 * Holds the follow state read from the profile; postAsyncTask uses it to choose the remove or
	 * push call and flips it only on success.
	 */
	private boolean isCare = false;
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Replaced whole by each page-1 load and appended to by MyAsyncTask; item clicks index into
	 * it.
	 */
	private List<DynamicModel> mListAll;
	private CompanionIndexAdapter mAdapter;
	/**
	 * method is set only by dtloadAsyncTask and reused by MyAsyncTask, so a load-more request
	 * needs an earlier page-1 load.
	 */
	private String ident_owner, ident_liker, method;
	/**
	 * The page counter is 1-based: a refresh resets it to 1, each load-more raises it first, and
	 * an empty page rolls it back.
	 */
	private int page = 1;
	private int pos = 0;
	private TextView tvAge,btnCare;
	private Button btnGroup;
	private Button btnPost;
	private TextView tvGroupCnt;
	private TextView tvPostCnt;
	private TextView btnFans;
	private RelativeLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qzone);

		findView();
		ident_owner = DemoApplication.getInstance().getUserName();
		// Requires the launching intent to carry extras with ident_liker; both the profile request
		// and the list requests key on it.
		ident_liker = getIntent().getExtras().getString("ident_liker");
		btnBack.setOnClickListener(listener);
		DisplayMetrics dm = getResources().getDisplayMetrics();// 获取屏幕分辨率
		params.width = dm.widthPixels;
		// The background image is screen-wide and half as tall; for example, 1080 px wide gives
		// 540 px high.
		params.height = params.width / 2;
		imgBg.setLayoutParams(params);

		// Both tasks run at the same time, and either one may finish first; they fill separate
		// views.
		new loadAsyncTask().execute();
		new dtloadAsyncTask().execute();
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		imgMessage = (TextView) findViewById(R.id.imgMessage);
		imgCare = (ImageView) findViewById(R.id.imgCare);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		tvName = (TextView) findViewById(R.id.tvName);
		tvTN = (TextView) findViewById(R.id.tvTN);
		tvAge = (TextView) findViewById(R.id.tvAge);
		
		
		imgBg = (ImageView) findViewById(R.id.imgBg);
		imgGender = (ImageView) findViewById(R.id.imgGender);
		tvFansCnt = (TextView) findViewById(R.id.tvFansCnt);
		tvCareCnt = (TextView) findViewById(R.id.tvCareCnt);
		tvPostCnt = (TextView) findViewById(R.id.tvPostCnt);
		tvGroupCnt = (TextView) findViewById(R.id.tvGroupCnt);
		btnFans = (TextView) findViewById(R.id.btnFans);
		btnCare = (TextView) findViewById(R.id.btnCare);
		btnPost = (Button) findViewById(R.id.btnPost);
		btnGroup = (Button) findViewById(R.id.btnGroup);
		nodata=(RelativeLayout)findViewById(R.id.nodata);

		listview = (ListView) findViewById(R.id.listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.qzone_swipe_layout);
		swipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(true);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onCreate, so page 1 is requested here as well as by the task
		// started in onCreate.
		onRefresh();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent serves both UserList branches, which differ only in the type extra.
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.imgMessage:
				Intent intent = new Intent(getBaseContext(), ChatActivity.class);
		        // Chat opens with the viewed user's id as the conversation partner.
		        intent.putExtra("userId", ident_liker);
				startActivity(intent);
				break;
			case R.id.btnCare:
				it.putExtra("type", 1); // 0:粉丝；1:关注
				it.putExtra("ident_liker", ident_liker);
				it.setClass(getBaseContext(), UserList.class);
				startActivity(it);
				break;
			case R.id.btnFans:
				it.putExtra("type", 0); // 0:粉丝；1:关注
				it.putExtra("ident_liker", ident_liker);
				it.setClass(getBaseContext(), UserList.class);
				startActivity(it);
				break;
			case R.id.imgCare:
				new postAsyncTask().execute();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Installed instead of listener when ident_owner is null, so message and follow taps lead to
	 * the login screen.
	 */
	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Show(getString(R.string.login_please));
			Intent it = new Intent();
			it.setClass(getBaseContext(), LoginIn.class);
			startActivity(it);
		}
	};

	@Override
	public void onRefresh() {
		new dtloadAsyncTask().execute();
	}

	@Override
	public void onLoad() {
		new MyAsyncTask().execute();
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		List<DynamicModel> _list = new ArrayList<DynamicModel>();

		public MyAsyncTask() {
		};

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<DynamicModel>();
			// The page is advanced before the request so the server is asked for the next page;
			// onPostExecute undoes this when nothing comes back.
			page += 1;
			_list = HostService.GetCompanionList(method, ident_owner == null ? "0" : ident_owner, ident_liker,
					DemoApplication.loc.getLatitude(), DemoApplication.loc.getLongitude(), page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				// A page shorter than 16 items turns off further loading; for example, 10 results
				// stop pull-up, while 16 leave it on.
				if (_list.size() < 16) {
					swipeRefreshLayout.setCanLoad(false);
				}
			} else {
				// On an empty page, the counter is rolled back so it matches the last page
				// actually appended, and loading is switched off.
				page -= 1;
				swipeRefreshLayout.setCanLoad(false);
			}
			// The load spinner stops in every outcome.
			swipeRefreshLayout.setLoading(false);
		}
	}

	/**
	 * 加载同去人动态
	 * 
	 */
	private class dtloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public dtloadAsyncTask() {
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			method = "activeMaster_GetActiveListByUserLiker";
			// Resetting to 1 here means a later load-more asks for page 2.
			page = 1;
			mListAll = HostService.GetCompanionList(method, ident_owner == null ? "0" : ident_owner, ident_liker,
					DemoApplication.loc.getLatitude(), DemoApplication.loc.getLongitude(), page);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a non-empty result hides nodata, sets setCanLoad and builds a new adapter;
			// otherwise only the refresh spinner stops below.
			if (mListAll.size() > 0) {
				nodata.setVisibility(View.GONE);
				if (mListAll.size() < 16) {
					swipeRefreshLayout.setCanLoad(false);
				}else {
					swipeRefreshLayout.setCanLoad(true);
				}

				DisplayMetrics dm = getResources().getDisplayMetrics();// 获取屏幕分辨率
				int padding = CommonTools.dip2px(mContext, 5);
				// This is three columns after 19 paddings; for example, 1080 px wide with padding
				// 15 gives (1080 - 285) / 3 = 265.
				int width = (dm.widthPixels - (padding * 19)) / 3;

				// A fresh adapter is built on each page-1 load around the new mListAll, which
				// MyAsyncTask later appends to.
				mAdapter = new CompanionIndexAdapter(mContext, mListAll, ident_owner, width, padding);
				listview.setAdapter(mAdapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// An id of -1 is ignored; any other id is used directly as the index into
						// mListAll.
						if (id > -1) {
							pos = (int) id;
							DynamicModel item = mListAll.get((int) id);
							Intent it = new Intent();
							it.setClass(mContext, CompanionDetail.class);// 转到同去详情
							it.putExtra("ident", item.getID());
							it.putExtra("ident_owner", item.getUserID());
							
							it.putExtra("user_face", item.getAvatar());
							it.putExtra("user_name", item.getName());
							it.putExtra("user_age", item.getAge());
							it.putExtra("user_gender", item.getGender());
							
							it.putExtra("active_timeout", item.getPostTime());
							
							it.putExtra("active_locate", item.getDistance());
							it.putExtra("active_remark", item.getMessage());
							it.putExtra("photoDetails", item.getImgUris());
							it.putExtra("route", item.getRoute());
							it.putExtra("isGood", item.getGood());
							// The clicked index, also stored in pos, is passed as the request
							// code.
							QzoneIndex.this.startActivityForResult(it, pos);
						}
					}
				});
			}
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	/** 加载个人资料 **/
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		String res;
		Map<String, User> localUsers;

		public loadAsyncTask() {
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// A user who is not logged in is sent as owner "0", the same as in the list requests.
			map.put("nOwnerIdent", ident_owner == null ? "0" : ident_owner);
			map.put("nLikerIdent", ident_liker);

			 res = HostService.CommonMethodResult(map,"customers_GetUserHomePageByOwnerIdent");
			 // The contact list is read in the background so onPostExecute can tell whether the
			 // viewed user is already a local contact.
			 localUsers = DemoApplication.getInstance().getContactList();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// The profile is read from the first object of a JSON array; an empty array leaves
				// the header unchanged, and any parse failure or missing key shows option_error.
				JSONArray j_root = new JSONArray(res);
				if (j_root.length() > 0) {
	
						JSONObject item = j_root.getJSONObject(0);
						
						tvFansCnt.setText(item.getInt("followMe")+"");
						tvCareCnt.setText(item.getInt("followTa")+"");

						ImageLoader.getInstance().displayImage(item.getString("user_face"), imgHead, GarvazaConstans.optionsHead, imageLoading);
						tvName.setText(item.getString("user_name"));
						tvTN.setText(item.getString("user_name") + "的动态");
						tvAge.setText(item.getInt("user_age")+"");
						// Any gender value other than this literal shows the nv icon.
						if (item.getString("user_gender").equals("男")) {
							imgGender.setImageResource(R.drawable.nan);
						} else {
							imgGender.setImageResource(R.drawable.nv);
						}
						
						
						isCare = item.getBoolean("followed");
						if (isCare) {
							imgCare.setImageResource(R.drawable.yes_attention);
						} else {
							imgCare.setImageResource(R.drawable.no_attention);
						}

						// The post and group counts are set to "0" and are not read from the
						// response.
						tvPostCnt.setText("0");
						tvGroupCnt.setText("0");
						// When no one is logged in, only message and follow are wired, both to the
						// login prompt; fans, care, post and group get no listener.
						if (ident_owner == null) {
							imgMessage.setOnClickListener(loginListener);
							imgCare.setOnClickListener(loginListener);
						} else {
							imgMessage.setOnClickListener(listener);
							imgCare.setOnClickListener(listener);
							btnFans.setOnClickListener(listener);
							btnCare.setOnClickListener(listener);
							btnPost.setOnClickListener(listener);
							btnGroup.setOnClickListener(listener);
							// A viewed user who is not yet in the local contacts is built from the
							// profile name and face, then stored under ident_liker in the app's
							// contact list.
							if (!localUsers.containsKey(ident_liker)) {
	                            User user = DemoApplication.getInstance().setUserHead(item.getString("user_name"));
	                            user.setAvatar(item.getString("user_face"));
	                            user.setUsername(ident_liker + "");
	                            localUsers.put(ident_liker , user);
	                            
	                            DemoApplication.getInstance().setContactList(localUsers);
	                        }
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
				Show(getString(R.string.option_error));
			}

		}

	}

	/**  关注取消关注 **/
	private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private CommonModel common;

		public postAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ident_owner", ident_owner);
			map.put("ident_liker", ident_liker);
			// The current isCare picks the call: followed means remove, and not followed means
			// push.
			common = HostService.CommonMethod(map, isCare ? "followMaster_RemoveByFollowMaster"
					: "followMaster_PushToFollowMaster");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (common.Success()) {
				// The state flips only on success; a failed call shows the server error and keeps
				// the old state and icon.
				isCare = !isCare;
				if (isCare) {
					Show(getString(R.string.care_success));
					imgCare.setImageResource(R.drawable.yes_attention);
					
					// Users on the chat blacklist are not added back as contacts on follow.
					if (!EMContactManager.getInstance().getBlackListUsernames().contains(ident_liker)) {
						//关注后加入环信通讯录
						try {
							EMContactManager.getInstance().addContact(ident_liker,getString(R.string.Add_a_friend));
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				} else {
					Show(getString(R.string.care_cancel));
					imgCare.setImageResource(R.drawable.no_attention);
					
					try {
						//取消关注的时候从环信通讯录删除
						EMContactManager.getInstance().deleteContact(ident_liker);
						// The user is also removed from the local database and the in-memory
						// contact list; if deleteContact throws, both of these steps are skipped.
						UserDao dao = new UserDao(getBaseContext());
						dao.deleteContact(ident_liker);
						DemoApplication.getInstance().getContactList().remove(ident_liker);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			} else {
				Show(common.Error());
			}
		}
	}

	/** 头像下载监听事件 **/
	private ImageLoadingListener imageLoading = new ImageLoadingListener() {

		// Every callback of this avatar listener is empty, so the avatar loads as it would without
		// a listener.
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
}
