/*
 * Builds the home screen: a banner carousel, a list of store items for the chosen province and
 * city, a row of category and shortcut buttons, a city picker and a full-screen search popup.
 * onActivityCreated binds the views, sizes the banner to half the screen width and posts run_load,
 * which waits up to five seconds for a location fix before loading. Every load, whether from
 * run_load, pull-to-refresh or a city choice, runs a fresh loadAsyncTask. That task fetches page 1
 * of the list and the banner items off the main thread, then rebinds the carousel and the list
 * adapter. The province and city used by the list are static fields of the application class, so a
 * city choice here changes them app-wide. One shared click listener serves both the page buttons
 * and the search popup, and search() reads the popup's text field.
 */
package com.garvaza.cruise.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.garvaza.cruise.adapter.SearchListAdapter;
import com.garvaza.cruise.adapter.StoreListForJiaoLAdapter;
import com.garvaza.cruise.home.KeMu;
import com.garvaza.bao.activity.index.PopRight;
import com.garvaza.cruise.home.SearchActivity;
import com.garvaza.cruise.home.ShakeActivity;
import com.garvaza.cruise.home.StoreCIndex;
import com.garvaza.cruise.home.StoreList;
import com.garvaza.cruise.home.StoreListForJiaX;
import com.garvaza.cruise.home.StoreListForJiaoL;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class FragmentHome extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Holds the last non-empty list from a load; list item clicks index into it, so it is replaced
	 * together with the adapter.
	 */
	private List<StoreListModel> mListAll;
	private StoreListForJiaoLAdapter mAdapter;
	private ListView mListView;
	/**
	 * Each load resets this to 1, so only the first page is ever requested here.
	 */
	private int page = 1;// 判断第几页
	private Handler handler = new Handler();
	DemoApplication app;
	boolean isFirst = true;
	/**
	 * Counts the one-second retries run_load makes while no location fix is available; it stops
	 * retrying at 5.
	 */
	private int waitCount = 0;
	private Button btnSearch;//头部搜索按钮
	/**
	 * Public and static, so the city label and chat dot can be reached without an instance; both
	 * are reassigned each time onActivityCreated runs.
	 */
	public static RadioButton tvCity;//城市
	public static View dot;//聊天头点提示
	private EditText txEditText;

	private Button btnClass1;//驾校分类
	private Button btnClass2;//教练分类
	private Button btnClass3;//考场分类
	private Button btnClass4;//电话分类

	private Button btnK1;//学车报名
	private Button btnK3;//平台保障
	private Button btnK4;//约一约
	private ImageView imgChat;//我的聊天

    //参数
    private String strStoreMerchant = ""; //商家名称、品牌
	private String strStoreRange = ""; //商家服务范围
    /**
     * Defaults used until onActivityCreated overwrites them with the real display size.
     */
    public static int widthPixels = 720;
    public static int heightPixels = 1280;
	//顶部布局
	private RelativeLayout lvAds;
	private LinearLayout ovalLayout;
	private MyPagerGalleryView gallery; // 轮播图

	/**
	 * Built in doInBackground from the banner items' image URIs in the same order as ads, so a
	 * carousel index is also a position in ads.
	 */
	private List<String> urlImageList; // 轮播
	private PopRight popRight;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_new, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getView().findViewById(R.id.listview);


		// A zero delay still defers the first run_load until this method returns, so tvCity and
		// the other views are bound before it uses them.
		handler.postDelayed(run_load, 0);

		app=((DemoApplication) getActivity().getApplication());

		tvCity=(RadioButton)getView().findViewById(R.id.tvCity);
		// Shows the city already stored in the application; run_load replaces it once a location
		// fix arrives.
		tvCity.setText(DemoApplication.DoingCity);

		imgChat=(ImageView)getView().findViewById(R.id.imgChat);
		dot=getView().findViewById(R.id.dot);


		btnSearch=(Button)getView().findViewById(R.id.btnSearch);

		btnClass1=(Button)getView().findViewById(R.id.btnClass1);
		btnClass2=(Button)getView().findViewById(R.id.btnClass2);
		btnClass3=(Button)getView().findViewById(R.id.btnClass3);
		btnClass4=(Button)getView().findViewById(R.id.btnClass4);

		btnK1=(Button)getView().findViewById(R.id.btnK1);
		btnK3=(Button)getView().findViewById(R.id.btnK3);
		btnK4=(Button)getView().findViewById(R.id.btnK4);

		tvCity.setOnClickListener(listener);
		btnClass1.setOnClickListener(listener);
		btnClass2.setOnClickListener(listener);
		btnClass3.setOnClickListener(listener);
		btnClass4.setOnClickListener(listener);
		btnK1.setOnClickListener(listener);
		btnK3.setOnClickListener(listener);
		btnK4.setOnClickListener(listener);
		btnSearch.setOnClickListener(listener);
		imgChat.setOnClickListener(listener);

		//顶部布局
		lvAds=(RelativeLayout)getView().findViewById(R.id.lvAds);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = dm.widthPixels;
		// The banner is half as tall as the screen is wide, e.g. a 720 px wide screen gives a 720
		// x 360 banner.
		params.height= dm.widthPixels/2;
		lvAds.setLayoutParams(params);

		gallery = (MyPagerGalleryView) getView().findViewById(R.id.adgallerys);
		ovalLayout = ((LinearLayout) getView().findViewById(R.id.ovalLayout1));

		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.chat_swipe_layout);
		// Pull-to-refresh calls onRefresh below, which reloads page 1.
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// A new task is created each time because an AsyncTask instance can only be executed once.
		new loadAsyncTask().execute();
	}

	/**
	 * 实现初始化数据的线程
	 */
	private Runnable run_load = new Runnable() {
		// With a fix, copies its province and city into the application fields and loads. Without
		// one it re-posts itself. With no fix ever, it runs at 0 to 5 s; at 5 s waitCount is 5, so
		// it loads with the stored values.
		public void run() {
			if (DemoApplication.loc.getIsLoc()) {
				tvCity.setText(DemoApplication.loc.getCityName());
				DemoApplication.DoingProvince = DemoApplication.loc.getProviceName();
				DemoApplication.DoingCity = DemoApplication.loc.getCityName();

				new loadAsyncTask().execute();
			} else if (waitCount < 5) {
				handler.postDelayed(run_load, 1000);
				waitCount++;
			} else {
				new loadAsyncTask().execute();
			}
		}
	};

	/**
	 * Reads the status bar height by reflection on the platform's internal dimension class; any
	 * exception yields 0, which puts the search popup's top bar at the very top.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Replaces the home page content with fresh data from the first page of the list and the
	 * banner query; a new instance is used for each load.
	 */
	private class loadAsyncTask extends AsyncTask<Void,Integer,Boolean>{
		public loadAsyncTask(){}

		/**
		 * The banner click listener reads this task's own ads, so each click maps to the items of
		 * the load that bound the carousel.
		 */
		List<StoreListModel> ads = new ArrayList<>();
		List<StoreListModel> _list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page=1;
			ads = new ArrayList<>();

			// The list query uses the stored province and city, while the banner query below uses
			// the location fix directly, so the two can differ after the user picks another city.
			_list = HostService.GetGoodsListByStoreFactor(1,DemoApplication.DoingProvince,DemoApplication.DoingCity, "", "",0,0,0,0,"", "", 6, page);
			ads = HostService.GetStoreGoodsListByPhotoBar(DemoApplication.loc.getProviceName(),DemoApplication.loc.getCityName());

			// This fragment field is written here on the background thread and read in
			// onPostExecute on the main thread.
			urlImageList=new ArrayList<>();
			for (int i=0;i<ads.size();i++){
				urlImageList.add(ads.get(i).getImgUri());
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If the fragment was detached during loading, stops before touching views or
			// getActivity().
			if (!isAdded()) {
				return;
			}
			//顶部布局
			if (urlImageList.size()>0) {
				// Hands the carousel the image URIs, the indicator layout and its focused and
				// normal dot drawables; it is skipped when no banner items came back.
				gallery.start(getActivity(),
						urlImageList,
						null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal,
						null,null);

				gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
					@Override
					public void onItemClick(int curIndex) {
						// A share URI shorter than 5 characters, e.g. an empty one, opens the
						// store page with store id, goods id and type 1. A longer one opens KeMu
						// with the item's theme, feature and URI.
						if (ads.get(curIndex).getShareUri().length()<5) {
							Bundle bundle = new Bundle();
							bundle.putInt("ident_store", ads.get(curIndex).getStoreID());
							bundle.putInt("ident_goods", ads.get(curIndex).getID());
							bundle.putInt("type", 1);

							Intent intent = new Intent();
							intent.setClass(getActivity(), StoreCIndex.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							Intent it=new Intent(getActivity(), KeMu.class);
							it.putExtra("title", ads.get(curIndex).getTheme());
							it.putExtra("des", ads.get(curIndex).getFeature());
							it.putExtra("url",ads.get(curIndex).getShareUri());
							startActivity(it);
						}
					}
				});
			}

			// An empty result leaves the previous list and adapter in place; the refresh spinner
			// is still stopped below.
			if (_list.size()>0){
				mListAll = _list;
				// Fewer than 16 rows turns off load-more on the refresh layout, e.g. 6 rows
				// disables it.
				if (mListAll.size()<16){
					swipeRefreshLayout.setCanLoad(false);
				}
				mAdapter = new StoreListForJiaoLAdapter(getActivity(), mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Uses the row id arg3 as the index into mListAll and ignores negative
						// ids.
						if (arg3>-1) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							StoreListModel model = mListAll.get((int) arg3);
							bundle.putInt("ident_store", model.getStoreID());
							bundle.putInt("ident_goods", model.getID());
							bundle.putInt("type", 1);

							intent.setClass(getActivity(), StoreCIndex.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			}
			// Stops the refresh spinner whether or not any data came back.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Needs the search popup to have been created, since txEditText is bound there. The same
	 * trimmed text goes in as both merchant name and service range, and the popup is dismissed
	 * after SearchActivity starts.
	 */
	private void search(){
		strStoreMerchant=txEditText.getText().toString().trim();
		strStoreRange=txEditText.getText().toString().trim();
		Bundle bundle = new Bundle();
		bundle.putString("strStoreMerchant", strStoreMerchant);
		bundle.putString("strStoreRange", strStoreRange);
		Intent intent = new Intent();
		intent.setClass(getActivity(), SearchActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		popSearch.dismiss();
	}

	/**
	 * Shared by the page buttons and the search popup's OK, back and bottom views, and dispatches
	 * on view id.
	 */
	private View.OnClickListener  listener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			Intent intent=new Intent();
			switch (v.getId()){
				case R.id.btnOk:
					search();
					break;
				case R.id.tvCity:
					// The first click only constructs the city popup. Later clicks reuse it,
					// replay the slide-in animation and show it at the right edge.
					if (popRight == null) {
						popRight = new PopRight(getActivity(),tvCity,onPopCityListener,app);
					}else {
                        popRight.getRelativeLayout().startAnimation(AnimationUtils.loadAnimation(getActivity(),
								R.anim.push_right_in));
						popRight.showAtLocation(tvCity, Gravity.RIGHT, 0, 0);
					}
					break;
				case R.id.btnSearch:
					// The first click builds PopSearch, whose constructor shows it. Later clicks
					// reshow the same instance, so earlier text in the field stays.
					if (popSearch == null) {
						popSearch = new PopSearch(btnSearch);
					}else {
						popSearch.showAtLocation(btnSearch, Gravity.BOTTOM, 0, 0);
					}
					break;
				case R.id.imgChat:
					intent.setClass(getActivity(), ChatAllHistoryActivity.class);
					startActivity(intent);
					break;
				case R.id.btnClass1://搜【驾校】
					intent.setClass(getActivity(), StoreListForJiaX.class);
					startActivity(intent);
					break;
				case R.id.btnClass2://搜【教练】
					intent.setClass(getActivity(), StoreListForJiaoL.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case R.id.btnClass3://搜【考场】
					bundle.putInt("type",2);
					intent.setClass(getActivity(), StoreList.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case R.id.btnClass4://拨电话
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.call_tip_title));
					// The dialog message joins the two tip strings around store_phone with a
					// line-break tag between them.
					builder.setMessage(getString(R.string.call_tip1) + store_phone +"<br />"+ getString(R.string.call_tip2));
					builder.setPositiveButton(getString(R.string.call),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// Dashes are stripped before building the tel: URI.
										// ACTION_CALL dials at once, and any exception, such as a
										// missing call permission, shows a toast instead.
										Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+store_phone.replace("-","")));
										startActivity(intent1);
									} catch (Exception e) {
										Toast.makeText(getActivity(), "拨打失败！", Toast.LENGTH_SHORT).show();
									}
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
					break;
				case R.id.btnK1://学车报名
					// Opens KeMu with a fixed title, description and page URL; btnK3 below works
					// the same way with its own values.
					bundle.putString("title","学车报名");
					bundle.putString("des","学车报名");
					bundle.putString("url","http://www.app-host.example/applyphone.html");
					intent.setClass(getActivity(), KeMu.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case R.id.btnK3://平台保障
					bundle.putString("title","平台保障");
					bundle.putString("des","平台保障");
					bundle.putString("url","http://m.app-host.example/guarantee.html");
					intent.setClass(getActivity(), KeMu.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case R.id.btnK4://约一约
					// Opens the shake screen with doing_exchange set to 0.
					bundle.putInt("doing_exchange",0);
					intent.setClass(getActivity(), ShakeActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				// The back button inside the search popup closes it without searching.
				case R.id.btnBacks:
					popSearch.dismiss();
					break;
			}
		}
	};

	//自定义弹出层
	public class PopSearch extends PopupWindow {
		/**
		 * Creates a full-screen, focusable popup and shows it at once at the bottom of parent. It
		 * also rebinds the fragment's txEditText, so it needs getView() to be non-null.
		 */
		public PopSearch(View parent){
			super(getView().getContext());
			View view = View.inflate(getView().getContext(), R.layout.pop_search, null);

			this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			// A non-null background lets outside touches and the Back key dismiss the popup on
			// older platform versions.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();


			txEditText=(EditText)view.findViewById(R.id.text);
			Button btnOk=(Button)view.findViewById(R.id.btnOk);
			ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBacks);
			GridView lists = (GridView)view.findViewById(R.id.lists);

			// Fixed suggestions shown in the grid; pop_list keeps them so a click can read its
			// entry by position.
			pop_list = new String[]{
					"示例一驾校","示例教练","示例二驾校","示例三驾校","示例四驾校","示例五驾校","示例六驾校","示例七驾校","示例八驾校"};
			adapterSearch = new SearchListAdapter(getActivity(), pop_list);
			lists.setAdapter(adapterSearch);
			lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					if (arg3>-1) {
						// Tapping a suggestion copies it into the field and searches at once.
						txEditText.setText(pop_list[arg2]);
						search();
					}
				}
			});

			btnOk.setOnClickListener(listener);
			btnBack.setOnClickListener(listener);
			txEditText.setHint("驾校、服务、品牌...");

			View viewBottom=view.findViewById(R.id.viewBottom);
			viewBottom.setOnClickListener(listener);

			RelativeLayout lvTop = (RelativeLayout) view.findViewById(R.id.lvTop);
			// The top bar is 44 dp high, and a top margin equal to the status bar height pushes it
			// below the status bar.
			RelativeLayout.LayoutParams topParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,CommonTools.dip2px(getView().getContext(), 44));
			topParams.setMargins(0, getStatusBarHeight(), 0, 0);
			lvTop.setLayoutParams(topParams);

			txEditText.setOnEditorActionListener(editListener);
		}
    }

	//输入监听回车键
	private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener()
	{
		// Only the keyboard's search action on the popup's text field hides the keyboard and runs
		// search(). It returns true in that case to consume the event, and false otherwise.
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			switch (v.getId()) {
				case R.id.text:
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						search();
						flag=true;
					}
					break;
				default:
					break;
			}
			return flag;
		}
	};

	private String[] pop_list;
	private SearchListAdapter adapterSearch;
	private PopSearch popSearch;
	/**
	 * The number shown in the call dialog and dialed after its dashes are removed.
	 */
	private String store_phone = "4000-123-456";

	//城市选择回调
	private PopRight.OnPopCityListener onPopCityListener=new PopRight.OnPopCityListener(){
		@Override
		public void OnPopCityClickListener(String province, String city) {
			tvCity.setText(city);
			DemoApplication.DoingProvince=province;//省
			DemoApplication.DoingCity=city;//市
			new loadAsyncTask().execute();
		}
	};


}
