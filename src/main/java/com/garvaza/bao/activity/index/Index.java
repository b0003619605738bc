/*
 * Home screen that lists stores for the chosen province and city, under a header with an image
 * carousel, four category buttons and a city picker. onResume reloads the stored user. When the
 * user ID has changed it wires the header and starts run_load, which waits for a location and then
 * runs loadAsyncTask. loadAsyncTask resets page to 1, fetches the first store page and the
 * carousel ads, and on its first run also signs the user in again, uploads the location and checks
 * for an app upgrade. Pull-to-refresh, a city pick or a city result reruns it, while load-more
 * runs MyAsyncTask to append the next page to mListAll.
 */
package com.garvaza.bao.activity.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaza.bao.activity.home.HomeActivity;
import com.garvaza.bao.adapter.StoreListAdapter;
import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.base.BaseApplication;
import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.SampleModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.util.FaceConversionUtil;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class Index extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	MyPagerGalleryView gallery;

	// 底部圆点
	LinearLayout ovalLayout;
	private Button btnClass1, btnClass2, btnClass3, btnClass4;

	TextView btnTitle;

	/**
	 * Static, so it holds the view of the most recently created Index, and other classes can reach
	 * it without an instance.
	 */
	public static RadioButton tvCity;

	/**
	 * Backing list for mAdapter: loadAsyncTask swaps in a fresh first page, MyAsyncTask appends
	 * later pages, and the row click handler indexes into it by row id.
	 */
	List<StoreListModel> mListAll = new ArrayList<StoreListModel>();

	ListView mListView;

	RelativeLayout lvTop;

	/**
	 * Built on the first city tap, which only constructs it and returns; later taps animate it in
	 * and show it.
	 */
	PopRight popRight;

	private Handler handler = new Handler();
	Handler initHandler = new Handler();

	TextView tvAd;

	/**
	 * Header view inflated in findViewById; it holds lvTop, tvAd, the category buttons and the
	 * carousel, and must exist before onCreate adds it to the list.
	 */
	View v;

	/**
	 * 1-based number of the last page shown: loadAsyncTask resets it to 1, MyAsyncTask increments
	 * it before fetching and decrements it again when that page comes back empty.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_new);
		findViewById();

		// Created after the views are bound and before onResume, which reads the stored user
		// through it.
		dao = new UserDao(this);

		mSwipeLayout.setColor(R.color.swipe1, R.color.swipe2, R.color.swipe3,
				R.color.swipe4);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setLoadNoFull(true);
		// Added here, before loadAsyncTask gives the list its first adapter.
		mListView.addHeaderView(v);
	}

	UserDao dao;
	/**
	 * ID of the user the screen was last initialised for; it starts empty so the first onResume
	 * runs initView unless the stored ID equals it. An ID of "0" skips sign-in and the location
	 * upload in loadAsyncTask.
	 */
	String UserID = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so that a login or logout made on another screen is picked up
		// here.
		app.USER = dao.UserFind();

		// Only a changed ID re-runs initView, so returning with the same user keeps the current
		// list, while a new user restarts the location wait and a full load.
		if (!UserID.equals(app.USER.getID())) {
			UserID = app.USER.getID();
			initView();

		}
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) this.findViewById(R.id.ListView);
		btnTitle = (TextView) this.findViewById(R.id.btnTitle);
		tvCity = (RadioButton) this.findViewById(R.id.tvCity);

		v = LayoutInflater.from(mContext).inflate(R.layout.index_head, null,
				false);
		lvTop = (RelativeLayout) v.findViewById(R.id.lvTop);
		tvAd = (TextView) v.findViewById(R.id.tvAd);
		btnClass1 = (Button) v.findViewById(R.id.btnClass1);
		btnClass2 = (Button) v.findViewById(R.id.btnClass2);
		btnClass3 = (Button) v.findViewById(R.id.btnClass3);
		btnClass4 = (Button) v.findViewById(R.id.btnClass4);

		this.gallery = (MyPagerGalleryView) v.findViewById(R.id.adgallery);
		this.ovalLayout = (LinearLayout) v.findViewById(R.id.ovalLayout1);

		mSwipeLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipe_container);

	}

	private List<String> urlImageList;

	@Override
	protected void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen size kept in the inherited fields; the width sizes the header below and is passed
		// on to IndexClass3.
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		FinalBitmap.create(this);

		tvAd.setOnClickListener(listener);
		tvCity.setOnClickListener(listener);
		btnClass1.setOnClickListener(listener);
		btnClass2.setOnClickListener(listener);
		btnClass3.setOnClickListener(listener);
		btnClass4.setOnClickListener(listener);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = widthPixels;// 设置图片宽度
		// Header is full width and one third as tall, e.g. a 1080 px screen gives 1080 x 360.
		params.height = widthPixels / 3;
		lvTop.setLayoutParams(params);
		// First location check after 2 seconds; run_load keeps rescheduling itself until a
		// location is known.
		handler.postDelayed(run_load, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			bundle = data.getExtras();
			// Only result code 9301 that carries extras changes the province, city and location
			// indices and reloads; btnTitle is re-enabled whatever the result.
			if (resultCode == 9301) {
				app.DoingProvince = bundle.getString("Provice");
				app.DoingCity = bundle.getString("City");
				BaseApplication.loc.setProviceIndex(bundle.getInt("ProviceIndex"));
				BaseApplication.loc.setCityIndex(bundle.getInt("CityIndex"));
				tvCity.setText(app.DoingCity);
				new loadAsyncTask().execute();
			}
		}
		btnTitle.setEnabled(true);

	}

	Runnable run_Refresh = new Runnable() {
		@Override
		public void run() {
			// Posted by onRefresh with a 500 ms delay; it reloads everything from page 1.
			new loadAsyncTask().execute();
		}
	};

	Runnable run_load = new Runnable() {
		@Override
		public void run() {
			// 如果有定位信息反查城市
			if (BaseApplication.loc.getIsLoc()) {
				// 如果反查到了城市
				tvCity.setText(BaseApplication.loc.getCityName());
				app.DoingProvince = BaseApplication.loc.getProviceName();
				app.DoingCity = BaseApplication.loc.getCityName();
				new loadAsyncTask().execute();
			} else {
				// No location yet, so check again in 1 second; loadAsyncTask's onPostExecute
				// removes any pending run_load.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Store category sent to the list service, the adapter and the store screen; the shown code
	 * never changes it from 1.
	 */
	int type = 1;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.tvCity:
				if (popRight == null) {
					popRight = new PopRight(mContext, tvCity,
							onPopCityListener, app);
					return;
				}
				popRight.getRelativeLayout()
						.startAnimation(
								AnimationUtils.loadAnimation(mContext,
										R.anim.push_right_in));
				popRight.showAtLocation(tvCity, Gravity.RIGHT, 0, 0);
				break;
			case R.id.btnClass1:
				bundle.putInt("type", 1);
				openActivity(StoreAList.class, bundle);
				break;
			case R.id.btnClass2:
				bundle.putInt("type", 2);
				openActivity(StoreAList.class, bundle);
				break;
			case R.id.btnClass3:
				// Resets the app-wide class filter, then hands the current province, city and
				// screen width to IndexClass3 for its tab fragments.
				app.DoingClasses = "\u5168\u90e8";
				bundle.putString("Province", app.DoingProvince);
				bundle.putString("City", app.DoingCity);
				bundle.putInt("widthPixels", widthPixels);
				openActivity(IndexClass3.class, bundle);
				break;
			case R.id.btnClass4:
				openActivity(IndexClass4.class);
				break;
			case R.id.bg:
				popRight.dismiss();
				break;
			}
		}
	};

	private PopRight.OnPopCityListener onPopCityListener = new PopRight.OnPopCityListener() {
		@Override
		public void OnPopCityClickListener(String province, String city) {
			tvCity.setText(city);
			app.DoingProvince = province;
			app.DoingCity = city;
			// A city picked in the popup replaces the app-wide selection and triggers a full
			// reload from page 1.
			new loadAsyncTask().execute();
		}
	};

	/**
	 * Load-more task: it fetches page + 1 for the current province, city and type and appends the
	 * result to mListAll.
	 */
	class MyAsyncTask extends
			AsyncTask<Void, Void, Void> {
		List<StoreListModel> _list = new ArrayList<StoreListModel>();

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<StoreListModel>();
			// Incremented before the request, so onPostExecute has to undo it when the page turns
			// out empty.
			page++;
			_list = service.GetStoreListByFactor(BaseApplication.loc, app.DoingProvince,
					app.DoingCity, "\u5168\u57ce", type, "0", "", "", 4, page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				// A page shorter than 16 rows is taken as the last one, e.g. 10 rows are appended
				// and load-more is then switched off.
				if (_list.size() < 16)
					mSwipeLayout.setCanLoad(false);
			} else {
				// Empty page: page goes back to the last page shown and load-more stays off.
				page--;
				mSwipeLayout.setCanLoad(false);
			}
			// Clears the loading indicator in both branches.
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(run_Refresh, 500);
	}

	@Override
	public void onLoad() {
		new MyAsyncTask().execute();
	}

	StoreListAdapter mAdapter;

	/**
	 * True until the first loadAsyncTask finishes. Until then it gates the sign-in, location
	 * upload, upgrade check, face text loading and hiding of HomeActivity's start screen.
	 */
	boolean isFirst = true;

	/**
	 * Full reload used at start, on city changes and on pull-to-refresh; it replaces the list, the
	 * adapter and the carousel.
	 */
	public class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		List<SampleModel> ads = new ArrayList<SampleModel>();
		CommonModel ver = new CommonModel();
		List<StoreListModel> _list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// One map is reused for the location upload and the upgrade check, so with a signed-in
			// user the upgrade request also carries the location keys.
			map.put("ident_owner", UserID);

			// Reset so that the next load-more asks for page 2.
			page = 1;
			ads = new ArrayList<SampleModel>();
			_list = service.GetStoreListByFactor(BaseApplication.loc, app.DoingProvince,
					app.DoingCity, "\u5168\u57ce", type, "0", "", "", 4, page);
			ads = service.GetStoreListByPhotoBar(app.DoingProvince,
					app.DoingCity);
			urlImageList = new ArrayList<String>();

			// URLs are kept in ad order, so a carousel index maps straight back to ads in the
			// click listener.
			for (int i = 0; i < ads.size(); i++) {
				urlImageList.add(ads.get(i).getParm1());
			}
			if (isFirst) {
				if (!UserID.equals("0")) {
					UserModel user = dao.UserFind();
					Map<String, Object> mapLogin = new HashMap<String, Object>();
					mapLogin.put("strPhoneNo", user.getPhoneNo());
					mapLogin.put("strSigninPwd", user.getPassword());
					CommonModel modelLogin = service.CommonMethod(mapLogin,
							"customers_SigninByPhoneNo", "ident");
					// A failed sign-in with the saved phone and password clears the stored user;
					// UserID itself keeps its value.
					if (!modelLogin.Success()) {
						dao.UserClear();
					}

					// 上传用户位置信息（经纬度）
					JSONObject object = new JSONObject();
					try {
						object.put("user_locate_lat", BaseApplication.loc.getLatitude());
						object.put("user_locate_lng", BaseApplication.loc.getLongitude());
						object.put("user_locate", BaseApplication.loc.getAddress());
						// The location is sent as a JSON array holding a single object.
						map.put("strPostJsons", "[" + object.toString() + "]");
						map.put("nIdent", UserID);
						service.CommonMethod(map,
								"customers_SetUserLocateByIdent");
						// ident_owner is overwritten with the ID of the user read in onResume
						// before the upgrade check reuses the map.
						map.put("ident_owner", app.USER.getID());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				map.put("nPlatformId", 1);
				map.put("strCurrAppVarsion", app.getVersionName());
				// Only the first run reassigns ver; later runs keep the default CommonModel
				// created with the task.
				ver = service
						.CommonMethod2(map, "appUpgrade_AppUpgradeCheckout",
								"beWantUpgrade", "publish_appstore");
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}

			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 版本更新
			if (ver.Success() && ver.getRet().equals("True")) {
				CustomDialog.Builder builder = new CustomDialog.Builder(Index.this);
				builder.setTitle("\u53d1\u73b0\u65b0\u7248\u672c");
				builder.setMessage(Html.fromHtml("\u4eb2\uff0c\u6709\u65b0\u7248\u672c\u54e6\uff0c\u5feb\u53bb\u4e0b\u8f7d\u5427\uff01").toString());
				builder.setPositiveButton("\u4e0b\u8f7d",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent it = new Intent(mContext,
										NotificationUpdateActivity.class);
								startActivity(it);
								app.setDownload(true);
								app.setApkUrl(ver.getRet2());
							}
						});
				builder.setNegativeButton("\u4ee5\u540e\u518d\u8bf4",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			// A new adapter is built on each full load from the fresh first-page list.
			mListAll = _list;
			mAdapter = new StoreListAdapter(mContext, mListAll, type);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 点击列表头部时 id 为 -1
					if (arg3 < 0)
						return;
					Bundle bundle = new Bundle();
					// The row id, cast to int, indexes mListAll to find the store to open.
					bundle.putInt("ident_store", mListAll.get((int)arg3).getID());
					bundle.putInt("type", type);
					openActivity(StoreBIndex.class, bundle);
				}
			});
			// 设置轮播
			if (urlImageList.size() > 0) {

				// Runs only when at least one ad came back; a click opens the ad's store with the
				// ad's own type, not the screen's type.
				gallery.start(Index.this, urlImageList, null, 2000,
						ovalLayout, R.drawable.dot_focused,
						R.drawable.dot_normal, null, null);
				gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
					@Override
					public void onItemClick(int curIndex) {
						SampleModel ad = ads.get(curIndex);
						Bundle bundle = new Bundle();
						bundle.putInt("ident_store", ad.getID());
						bundle.putInt("type", ad.getParmInt1());
						openActivity(StoreBIndex.class, bundle);
					}
				});
			}

			// Fades out and hides HomeActivity's static start overlay once, after the first load.
			if (isFirst && HomeActivity.lvStart.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.gradually);
				HomeActivity.lvStart.startAnimation(animation);
				HomeActivity.lvStart.setVisibility(View.GONE);
			}
			// With fewer than 16 rows there is no second page to ask for; otherwise load-more is
			// re-enabled after a reload.
			if (mListAll.size() < 16)
				mSwipeLayout.setCanLoad(false);
			else
				mSwipeLayout.setCanLoad(true);

			isFirst = false;
			// Stops the location wait, so a location that arrives after a city pick or a refresh
			// does not start another load.
			handler.removeCallbacks(run_load);
			mSwipeLayout.setRefreshing(false);

		}
	}

}
