/*
 * Shows driving-school store listings as a filterable, paged list, with a map of nearby stores as
 * an alternative view. The area, sort and price popups and the search popup write into shared
 * filter fields. Each confirmed change starts loadAsyncTask, which resets to page 1 and rebuilds
 * the list, while pull-up loading in MyAsyncTask appends the next page. onCreate starts three
 * independent background loads: the list, the area tree and the store coordinates. The area button
 * and the map button each wait for their own load to finish. Tapping a row either opens a detail
 * screen or, when the launching intent sets "return", fetches the goods record and returns its
 * school and trainer ids as the activity result.
 */
package com.garvaza.cruise.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.SearchListAdapter;
import com.garvaza.cruise.adapter.StoreListForJiaoLAdapter;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.widget.CustomProgressDialog;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity registers itself as the swipe layout's refresh and load-more listener and as the
 * map's camera and marker listener, so these four callbacks are methods of this class.
 */
public class StoreListForJiaoL extends BaseActivity
		implements
			SwipeRefreshLayout.OnRefreshListener,
			SwipeRefreshLayout.OnLoadListener,
			OnCameraChangeListener,
			OnMarkerClickListener {
	private ImageButton btnBack;// 返回
	private Button btnClass1;// 地域
	private Button btnClass2;// 排序
	private Button btnClass3;// 条件
	private Button btnClass4;// 地图
	private GridView grid1;// 条件1
	private GridView grid2;// 条件2
	private PopupWindow popupWindow1;// 弹出窗口1
	private PopupWindow popupWindow2;// 弹出窗口2
	private PopupWindow popupWindow3;// 弹出窗口3
	private ListView mListView;
	private StoreListForJiaoLAdapter mAdapter;
	private View top_bar_line;// 顶部分隔线
	/**
	 * Null until loadAreaAsyncTask finishes. The "root" key holds the left-column names, each root
	 * name keys its own right-column list, and "全城" keys the list shown first.
	 */
	private Map<String, List<String>> area;// 区域信息
	/**
	 * The right-column list currently on screen; the right-click handler reads the chosen name
	 * from it, so it must be swapped together with adapterRight.
	 */
	private List<String> mListArea;// 用于绑定右侧列表
	/**
	 * Sent as the first query argument and never changed in this class.
	 */
	private int ident_kind = 1;// 培训门类
	/**
	 * Sale-price bounds set by grid2; 0 means no bound, so "不限" sends 0 and 0 and the top bucket
	 * sends only a minimum.
	 */
	private int nMinPrices = 0;// 最低价格
	private int nMaxPrices = 0;// 最高价格
	/**
	 * Market-price bounds set by grid1, with the same convention that 0 means unbounded.
	 */
	private int nMinMarkPrices = 0;// 最低市场价
	private int nMaxMarkPrices = 0;// 最高市场价
	private CustomProgressDialog pd;
	/**
	 * Replaced by every full load and appended to by MyAsyncTask; the row click handler indexes
	 * into it.
	 */
	private List<StoreListModel> mListAll;
	/**
	 * Reset to 1 by every full load, raised by one for each load-more, and lowered again when a
	 * load-more returns nothing.
	 */
	private int page = 1;
	/**
	 * District and sub-district filters for the query; an empty string sends no area filter.
	 */
	private String strLocateLoc3 = "";
	private String strLocateLoc4 = "";
	private String strStoreSearchKey = "";
	/**
	 * Never assigned in this class, so every list query sends an empty goods key.
	 */
	private String strGoodsSearchKey = "";
	/**
	 * Left index of the committed area choice, while area_pos only tracks which left row is being
	 * browsed; AdapterRight compares the two.
	 */
	private int area_pos01 = 0;
	private int area_pos = 0;// 区域选择的左侧position
	private int area_pos1 = 0;// 区域选择的右侧position
	private AdapterLeft adapterLeft;
	private AdapterRight adapterRight;
	/**
	 * Index shared by orderKey and orderValue.
	 */
	private int order_pos = 0;// 排序
	private int condition_pos1 = 0;
	private int condition_pos2 = 0;
	/**
	 * Parallel to orderKey by index: position 1 ("销量最高") sends 1 and the default position 0 sends
	 * 6. Both arrays must stay the same length.
	 */
	private int[] orderValue = {6, 1, 2, 4, 5};
	private String[] orderKey = {"默认排序", "销量最高", "评分最高", "学时价最低",
			"套餐价最低"};
	/**
	 * Labels are matched by position to the switch in grid1's handler: position 2 sets 4000..4500,
	 * and the last entry falls through to the default case.
	 */
	private String[] conditionPrice1 = {"不限", "4000元以下",
			"4000元-4500元", "4500元-5000元", "5000元-5500元",
			"5500元以上"};
	/**
	 * Matched by position to grid2's switch: position 1 sets 1..80, and the last entry falls to
	 * the default 140-and-up case.
	 */
	private String[] conditionPrice2 = {"不限", "80元以下",
			"80元-100元", "100元-120元", "120元-140元", "140元以上"};
	private ImageButton btnTop;// 顶部搜索
	private PopSearch popSearch;// 搜索对话框
	private EditText txEditText;// 搜索输入框
	private String[] pop_list;
	private SearchListAdapter adapterSearch;
	private MapView mapView;
	private TextView tvNoData;
	/**
	 * Store coordinates from loadNearByAsyncTask; onCameraChangeFinish draws markers from this
	 * list.
	 */
	private List<MyMarkObject> listAll;
	/**
	 * Set only after the coordinate JSON parses in full, and it gates showing the map.
	 */
	private boolean isLoadCompleteMapData = false;
	/**
	 * Fetched lazily the first time the map is shown, which is also when the map listeners are
	 * attached.
	 */
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_jiaolian);

		// Created before any task starts, because loadAsyncTask.onPreExecute shows it.
		pd = new CustomProgressDialog(this);
		findView();
		btnBack.setOnClickListener(listener);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		btnClass1.setOnClickListener(listener);
		btnClass2.setOnClickListener(listener);
		btnClass3.setOnClickListener(listener);
		btnClass4.setOnClickListener(listener);
		btnTop.setOnClickListener(listener);
		mapView = (MapView) findViewById(R.id.map);
		
		// MapView needs the saved state passed on here, and every later lifecycle callback
		// forwarded, to manage its rendering.
		mapView.onCreate(savedInstanceState);
		// The three tasks finish in no fixed order; the area and map buttons check their own
		// readiness before use.
		new loadAsyncTask().execute();
		new loadAreaAsyncTask().execute();
		new loadNearByAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the map resumes drawing along with the activity.
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map's resources when the activity is destroyed.
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnTop = (ImageButton) findViewById(R.id.btnTop);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		btnClass1 = (Button) findViewById(R.id.btnClass1);
		btnClass2 = (Button) findViewById(R.id.btnClass2);
		btnClass3 = (Button) findViewById(R.id.btnClass3);
		btnClass4 = (Button) findViewById(R.id.btnClass4);
		mListView = (ListView) findViewById(R.id.ListView);
		top_bar_line = findViewById(R.id.top_bar_line);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}

	/**
	 * One listener serves the top-bar buttons and also buttons inside the popups (btnOk and
	 * btnRest in the condition popup, btnBacks and viewBottom in the search popup), so ids from
	 * several layouts share this switch.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			// The tapped filter button turns blue and the map button is reset to black; each
			// popup's dismiss listener turns its button black again.
			String blue = "#07bdff";
			switch (v.getId()) {
				case R.id.btnBack :
					finish();
					break;
				case R.id.btnClass1 :
					// The area popup can't be built until loadAreaAsyncTask has filled area.
					if (area == null) {
						Show("加载中，请稍等");
					} else {
						// Each popup is built once on first use and only shown again afterwards,
						// so its selection state stays between openings.
						if (popupWindow1 == null) {
							showAreaWindow(top_bar_line);
						} else {
							popupWindow1.showAsDropDown(top_bar_line, 0, 1);
						}
						btnClass1.setTextColor(Color.parseColor(blue));
						btnClass4.setTextColor(Color.parseColor("#000000"));
					}
					break;
				case R.id.btnClass2 :
					if (popupWindow2 == null) {
						showOrderWindow(top_bar_line);
					} else {
						popupWindow2.showAsDropDown(top_bar_line, 0, 1);
					}
					btnClass2.setTextColor(Color.parseColor(blue));
					btnClass4.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.btnClass3 :
					if (popupWindow3 == null) {
						showConditionWindow(top_bar_line);
					} else {
						popupWindow3.showAsDropDown(top_bar_line, 0, 1);
					}
					btnClass3.setTextColor(Color.parseColor(blue));
					btnClass4.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.btnClass4 :
					// Toggles between the list and the map; the map is shown only after the
					// coordinates have loaded, otherwise a loading message appears.
					if (mapView.getVisibility() == View.VISIBLE) {
						mSwipeLayout.setVisibility(View.VISIBLE);
						mapView.setVisibility(View.GONE);
						btnClass4.setTextColor(Color.parseColor("#000000"));
					} else {
						if (isLoadCompleteMapData) {
							mSwipeLayout.setVisibility(View.GONE);
							mapView.setVisibility(View.VISIBLE);
							btnClass4.setTextColor(Color.parseColor(blue));
							// On first display the map is fetched, this activity is registered for
							// its callbacks, and the camera is centred on the app's current
							// location at zoom 15; markers are drawn only from
							// onCameraChangeFinish.
							if (aMap == null) {
								aMap = mapView.getMap();
								aMap.setOnCameraChangeListener(StoreListForJiaoL.this);
								aMap.setOnMarkerClickListener(StoreListForJiaoL.this);
								aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
										new LatLng(DemoApplication.loc.getLatitude(), DemoApplication.loc
												.getLongitude()), 15));
							}
						} else {
							Show(getString(R.string.loading));
						}
					}
					break;
				case R.id.btnTop :
					// The PopSearch constructor shows the popup itself, so only later taps need
					// showAtLocation.
					if (popSearch == null) {
						popSearch = new PopSearch(mListView);
					} else {
						popSearch.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
					}
					break;
				// Applies the price bounds the grid clicks already stored; grid taps alone never
				// reload.
				case R.id.btnOk :
					popupWindow3.dismiss();
					new loadAsyncTask().execute();
					break;
				// Clears both radio choices and all four bounds, then rebuilds the grids so "不限"
				// shows checked; the list is not reloaded until btnOk.
				case R.id.btnRest :
					condition_pos1 = 0;
					condition_pos2 = 0;
					nMinMarkPrices = nMaxMarkPrices = nMinPrices = nMaxPrices = 0;
					grid1.setAdapter(new ConditionAdapter(conditionPrice1, condition_pos1));
					grid2.setAdapter(new ConditionAdapter(conditionPrice2, condition_pos2));
					break;
				case R.id.btnBacks :
					popSearch.dismiss();
					break;
				default :
					break;
			}
		}
	};

	/**
	 * Handles only the search field: the IME search action hides the keyboard and runs search(),
	 * and returning true consumes the event. Any other action returns false so default handling
	 * continues.
	 */
	private OnEditorActionListener editListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (v.getId()) {
				case R.id.text :
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
						search();
						return true;
					}
					break;
			}
			return false;
		}
	};

	/**
	 * Reads the trimmed text as the store key, where an empty field clears the filter. The reload
	 * runs asynchronously, so the popup closes at once without waiting for results.
	 */
	private void search() {
		strStoreSearchKey = txEditText.getText().toString().trim();
		new loadAsyncTask().execute();
		popSearch.dismiss();
	}

	//获取状态栏高度的方法。
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the status_bar_height resource id by reflection and converts it to pixels; any
			// exception is printed and 0 is returned, so the search bar is then not shifted down.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 地域选择弹出窗口
	 * @param view
	 */
	private void showAreaWindow(View view) {
		View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_area, null);
		// The popup is focusable and full-size, so it takes touches until it is dismissed.
		popupWindow1 = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow1.setTouchable(true);
		popupWindow1.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				btnClass1.setTextColor(Color.parseColor("#000000"));
			}
		});
		// 要为popWindow设置一个背景才有效
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAsDropDown(view);

		final ListView list1 = (ListView) contentView.findViewById(R.id.list1);
		final ListView list2 = (ListView) contentView.findViewById(R.id.list2);
		adapterLeft = new AdapterLeft();
		list1.setAdapter(adapterLeft);
		// Runs only once, when the popup is first built and area_pos is still 0, so the right
		// column starts with the "全城" list.
		mListArea = area.get("全城");
		adapterRight = new AdapterRight(mListArea);
		list2.setAdapter(adapterRight);
		list1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already-selected left row does nothing. Otherwise only the browsing
				// index changes and the right column gets a new adapter; the committed choice
				// waits for a right-column tap.
				if (area_pos != position) {
					area_pos = position;
					mListArea = area.get(area.get("root").get(position));// 本地区全部
					adapterLeft.notifyDataSetChanged();
					adapterRight = new AdapterRight(mListArea);
					list2.setAdapter(adapterRight);
				}
			}
		});
		list2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A right-column tap commits both indexes and reads the district name from root
				// and the sub-district name from the current right list.
				area_pos1 = position;
				area_pos01 = area_pos;

				strLocateLoc3 = area.get("root").get(area_pos01);
				strLocateLoc4 = mListArea.get(area_pos1);

				adapterRight.notifyDataSetChanged();
				// 刷新数据
				popupWindow1.dismiss();
				// When the committed left row is the first one and the right row isn't its first,
				// the entry holds a "district-subdistrict" pair split on "-": an entry "A-B" gives
				// loc3 "A" and loc4 "B".
				if (area_pos01 == 0 && position > 0) {
					String[] loc = strLocateLoc4.split("-");
					strLocateLoc3 = loc[0];
					strLocateLoc4 = loc[1];
				}
				// The button shows the district name when the first right row was picked,
				// otherwise the sub-district name.
				if (area_pos1 == 0) {
					btnClass1.setText(strLocateLoc3);
				} else {
					btnClass1.setText(strLocateLoc4);
				}
				// Any "全城" text is removed, so a whole-city choice sends an empty filter string.
				strLocateLoc3 = strLocateLoc3.replace("全城", "");
				strLocateLoc4 = strLocateLoc4.replace("全城", "");
				new loadAsyncTask().execute();
			}
		});
		LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int width = (int) getResources().getDimension(R.dimen.list1_width);
		params1.width = width;
		int listItemWidth = (int) getResources().getDimension(R.dimen.list1_item_width);
		// Both columns get a fixed height of one list1_item_width per root entry: with 8 root
		// entries, each column is 8 item-widths tall.
		int height = area.get("root").size() * listItemWidth;
		params1.height = height;
		list1.setLayoutParams(params1);
		LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params2.height = height;
		list2.setLayoutParams(params2);
	}

	/**
	 * 排序弹出窗口
	 * @param view
	 */
	private void showOrderWindow(View view) {
		View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.popup_category, null);
		popupWindow2 = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow2.setTouchable(true);
		popupWindow2.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				btnClass2.setTextColor(Color.parseColor("#000000"));
			}
		});
		// 要为popWindow设置一个背景才有效
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAsDropDown(view);

		final ListView list = (ListView) contentView.findViewById(R.id.rootcategory);
		// Rebuilding the adapter after a tap moves the checkmark to the new order_pos.
		list.setAdapter(new OrderAdapter());
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				order_pos = position;
				list.setAdapter(new OrderAdapter());
				popupWindow2.dismiss();
				// The button label takes the chosen sort name, and the list reloads with
				// orderValue at the same index.
				btnClass2.setText(orderKey[order_pos]);
				// 刷新
				new loadAsyncTask().execute();
			}
		});
	}

	/**
	 * 条件弹出窗口
	 * @param view
	 */
	private void showConditionWindow(View view) {
		View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_condition, null);
		popupWindow3 = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow3.setTouchable(true);
		popupWindow3.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				btnClass3.setTextColor(Color.parseColor("#000000"));
			}
		});
		// 要为popWindow设置一个背景才有效
		popupWindow3.setBackgroundDrawable(new BitmapDrawable());
		popupWindow3.showAsDropDown(view);

		grid1 = (GridView) contentView.findViewById(R.id.grid1);
		// The adapter holds a copy of the selected index, so each tap below builds a new adapter
		// to move the radio check.
		grid1.setAdapter(new ConditionAdapter(conditionPrice1, condition_pos1));
		grid1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				condition_pos1 = position;
				grid1.setAdapter(new ConditionAdapter(conditionPrice1, condition_pos1));
				grid1.requestFocus();
				// Maps a market-price bucket to bounds: position 3 gives 4500..5000 and position 1
				// gives 1..4000, since a minimum of 0 would mean no bound. The default case,
				// position 5, gives 5500 with no maximum.
				switch (position) {
					case 0 :
						nMinMarkPrices = 0;
						nMaxMarkPrices = 0;
						break;
					case 1 :
						nMinMarkPrices = 1;
						nMaxMarkPrices = 4000;
						break;
					case 2 :
						nMinMarkPrices = 4000;
						nMaxMarkPrices = 4500;
						break;
					case 3 :
						nMinMarkPrices = 4500;
						nMaxMarkPrices = 5000;
						break;
					case 4 :
						nMinMarkPrices = 5000;
						nMaxMarkPrices = 5500;
						break;
					default :
						nMinMarkPrices = 5500;
						nMaxMarkPrices = 0;
						break;
				}
			}
		});
		grid2 = (GridView) contentView.findViewById(R.id.grid2);
		grid2.setAdapter(new ConditionAdapter(conditionPrice2, condition_pos2));
		grid2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				condition_pos2 = position;
				grid2.setAdapter(new ConditionAdapter(conditionPrice2, condition_pos2));
				grid2.requestFocus();
				// Same scheme for the sale price: position 4 gives 120..140 and position 5 gives
				// 140 with no maximum.
				switch (position) {
					case 0 :
						nMinPrices = 0;
						nMaxPrices = 0;
						break;
					case 1 :
						nMinPrices = 1;
						nMaxPrices = 80;
						break;
					case 2 :
						nMinPrices = 80;
						nMaxPrices = 100;
						break;
					case 3 :
						nMinPrices = 100;
						nMaxPrices = 120;
						break;
					case 4 :
						nMinPrices = 120;
						nMaxPrices = 140;
						break;
					default :
						nMinPrices = 140;
						nMaxPrices = 0;
						break;
				}
			}
		});
		// Both buttons go to the shared listener, which handles them as btnOk and btnRest.
		Button btnOk = (Button) contentView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(listener);
		Button btnRest = (Button) contentView.findViewById(R.id.btnRest);
		btnRest.setOnClickListener(listener);
	}

	/**
	 * Lists orderKey and shows a checkmark on the row at order_pos; items and ids are not used by
	 * callers.
	 */
	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderKey.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.category_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.name);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(orderKey[position]);
			if (position == order_pos) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so row texts stay aligned.
				holder.img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView text;
			ImageView img;
		}
	}

	/**
	 * Renders one radio per label and checks only the row equal to the index given at
	 * construction.
	 */
	private class ConditionAdapter extends BaseAdapter {
		private String[] data;
		private int pos;

		public ConditionAdapter(String[] data, int pos) {
			this.data = data;
			this.pos = pos;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_condition_item, null);
				holder = new ViewHolder();
				holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.radio.setText(data[position]);
			holder.radio.setChecked(position == pos);
			return convertView;
		}

		private class ViewHolder {
			RadioButton radio;
		}
	}

	/**
	 * Reads the "root" list from area on every call and marks the browsed row with a grey
	 * background and a hidden divider.
	 */
	private class AdapterLeft extends BaseAdapter {
		@Override
		public int getCount() {
			return area.get("root").size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_area_left_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(area.get("root").get(position));
			if (area_pos == position) {
				holder.text.setBackgroundColor(Color.parseColor("#f0f0f0"));
				holder.line.setVisibility(View.INVISIBLE);
			} else {
				holder.text.setBackgroundColor(Color.WHITE);
				holder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView text;
			View line;
		}
	}

	/**
	 * The checkmark shows only when the browsed left row is the committed one and the row is the
	 * committed right index, so browsing another district shows no check.
	 */
	private class AdapterRight extends BaseAdapter {
		private List<String> list;

		public AdapterRight(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_area_right_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(list.get(position));
			if (area_pos == area_pos01 && position == area_pos1) {
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView text;
			ImageView img;
		}
	}

	/**
	 * 加载区域数据
	 */
	private class loadAreaAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		public loadAreaAsyncTask() {
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// The area tree is fetched only while area is still null, and the result is stored
			// directly in the field that btnClass1 checks.
			if (area == null) {
				area = HostService.GetArealistByCity(DemoApplication.DoingProvince, DemoApplication.DoingCity);
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载列表数据
	 */
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		List<StoreListModel> _list;
		public loadAsyncTask() {
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Every full load restarts at page 1 and reads the filter fields as they stand when
			// the background work runs.
			page = 1;
			_list = HostService.GetGoodsListByStoreFactor(ident_kind, DemoApplication.DoingProvince,
					DemoApplication.DoingCity, strLocateLoc3, strLocateLoc4, nMinPrices, nMaxPrices,
					nMinMarkPrices, nMaxMarkPrices, strStoreSearchKey, strGoodsSearchKey, orderValue[order_pos],
					page);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mListAll = _list;
			// A non-empty result shows the list and hides the map view; a page shorter than 16
			// rows is taken as the last one, so load-more is disabled.
			if (mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				if (mListAll.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				} else {
					mSwipeLayout.setCanLoad(true);
				}
				// A new adapter and click listener are attached on each load, so rows index into
				// the newest mListAll.
				mAdapter = new StoreListForJiaoLAdapter(getBaseContext(), mListAll);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The row id is used as the index into mListAll.
						if (arg3 > -1) {
							StoreListModel model = mListAll.get((int) arg3);
							Bundle bundle = new Bundle();
							bundle.putInt("ident_store", model.getStoreID());
							bundle.putInt("type", 1);
							bundle.putString("name", model.getMerchant());
							// In picker mode, set by the "return" extra, the goods record is
							// fetched and sent back as the result; otherwise StoreCIndex opens
							// with the store id, type 1, merchant name and goods id.
							if (getIntent().getExtras().getBoolean("return")) {
								new returnAsyncTask(model.getID()).execute();
							} else {
								Intent intent = new Intent(getBaseContext(), StoreCIndex.class);
								bundle.putInt("ident_goods", model.getID());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}
				});
			} else {
				// An empty result shows the no-data text and hides both the list and the map.
				tvNoData.setText(getResources().getString(R.string.Nodata));
				tvNoData.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
			}
			// Ends the pull-to-refresh spinner and the progress dialog in both cases.
			mSwipeLayout.setRefreshing(false);
			pd.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats a full page-1 load with the current filters.
		new loadAsyncTask().execute();
	}
	@Override
	public void onLoad() {
		// Load-more fetches the next page and appends it.
		new MyAsyncTask().execute();
	}

	/**
	 * 加载更多
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		List<StoreListModel> _list = new ArrayList<StoreListModel>();
		public MyAsyncTask() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<StoreListModel>();
			// page is raised before the request; the same filter fields are read as in a full
			// load.
			page += 1;
			_list = HostService.GetGoodsListByStoreFactor(ident_kind, DemoApplication.DoingProvince,
					DemoApplication.DoingCity, strLocateLoc3, strLocateLoc4, nMinPrices, nMaxPrices,
					nMinMarkPrices, nMaxMarkPrices, strStoreSearchKey, strGoodsSearchKey, orderValue[order_pos],
					page);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// New rows are appended in place. A short page stops further loading, and an empty
			// page lowers page again and also stops loading.
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				if (_list.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				page -= 1;
				mSwipeLayout.setCanLoad(false);
			}
			// Always ends the load-more spinner.
			mSwipeLayout.setLoading(false);
		}
	}

	private class returnAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private int ident;
		private StoreListModel model;
		private returnAsyncTask(int ident) {
			this.ident = ident;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Fetches the goods record for the tapped row's id, with 0 as the second argument.
			model = HostService.GetStoreGoodsMaster(ident, 0);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only on success does the activity return the school id, trainer id and merchant name
			// with result code 0 and close; on failure the list stays open.
			if (model.Success()) {
				Intent intent = new Intent();
				intent.putExtra("ident_school", model.getSchoolID());
				intent.putExtra("ident_trainer", model.getTrainerID());
				intent.putExtra("name", model.getMerchant());
				setResult(0, intent);
				finish();
			}
		}
	}

	/**
	 * SearchbarPOP
	 */
	private class PopSearch extends PopupWindow {
		/**
		 * Builds the full-screen search popup and shows it at once. It also assigns the activity's
		 * txEditText, pop_list and adapterSearch, which search() and the click handlers rely on.
		 */
		private PopSearch(View parent) {
			super(getBaseContext());
			View view = View.inflate(getBaseContext(), R.layout.pop_search, null);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(null);
			// Focusable, so the text field can take keyboard input; outside touches are also
			// delivered to the popup.
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			txEditText = (EditText) view.findViewById(R.id.text);
			Button btnOk = (Button) view.findViewById(R.id.btnOk);
			ImageButton btnBacks = (ImageButton) view.findViewById(R.id.btnBacks);
			GridView lists = (GridView) view.findViewById(R.id.lists);
			pop_list = new String[]{"星河驾校", "李文涛", "云帆驾校", "青松驾校", "启明驾校", "长风驾校", "远航驾校",
					 "晨光驾校", "北辰驾校"};
			adapterSearch = new SearchListAdapter(getBaseContext(), pop_list);
			lists.setAdapter(adapterSearch);
			// Tapping a suggestion copies its text into the field and searches immediately.
			lists.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (arg3 > -1) {
						txEditText.setText(pop_list[arg2]);
						search();
					}
				}
			});
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					search();
				}
			});
			btnBacks.setOnClickListener(listener);

			txEditText.setHint("驾校、服务、品牌...");
			View viewBottom = view.findViewById(R.id.viewBottom);
			viewBottom.setOnClickListener(listener);
			RelativeLayout lvTop = (RelativeLayout) view.findViewById(R.id.lvTop);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, CommonTools.dip2px(getBaseContext(), 44));
			// The top bar is 44dp high and shifted down by the status-bar height, because the
			// popup covers the whole screen.
			lp.setMargins(0, getStatusBarHeight(), 0, 0);
			lvTop.setLayoutParams(lp);

			// Registers editListener so the IME search key triggers search().
			txEditText.setOnEditorActionListener(editListener);
		}
	}

	/**
	 * 加载 地图附近位置
	 */
	private class loadNearByAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String res;
		public loadNearByAsyncTask() {
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Requests every store of kind 1 around the current location in one page of up to 999
			// entries, with latitude and longitude sent as strings.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dLocateLat", DemoApplication.loc.getLatitude() + "");
			map.put("dLocateLng", DemoApplication.loc.getLongitude() + "");
			map.put("strLocateLoc1", DemoApplication.DoingProvince);
			map.put("strLocateLoc2", DemoApplication.DoingCity);
			map.put("nStoreKind", 1);
			map.put("strStoreMerchant", strStoreSearchKey);
			map.put("strStoreRange", "");
			map.put("PageIndex", 1);
			map.put("PageSize", 999);
			res = HostService.CommonMethodResult(map, "storeMaster_GetStoreCoordinatesListByFactor");
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// Each JSON object gives one marker: store_locate_lat and store_locate_lng form
				// the point, and ident is the store id.
				JSONArray array = new JSONArray(res);
				listAll = new ArrayList<MyMarkObject>();
				for (int i = 0; i < array.length(); i++) {
					MyMarkObject mark = new MyMarkObject();
					mark.Point = new LatLng(array.getJSONObject(i).getDouble("store_locate_lat"),array.getJSONObject(i).getDouble("store_locate_lng"));
					mark.StoreID = array.getJSONObject(i).getInt("ident");
					listAll.add(mark);
				}
				// Reached only after every entry parses; on a JSONException the flag stays false
				// and the map button keeps showing the loading message.
				isLoadCompleteMapData = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left empty; markers are redrawn only when the camera stops moving.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (aMap != null) {
			Intent it = new Intent(getBaseContext(), StoreBIndex.class);
			// The marker's object is the StoreID set in onCameraChangeFinish and is parsed back
			// from its string form.
			it.putExtra("ident_store", Integer.parseInt(marker.getObject().toString()));
			it.putExtra("type", 1);
			startActivity(it);
		}
		// Returning false leaves the map's default marker-click behaviour in place.
		return false;
	}

	/**
	 * amap视角变化完成后回调接口，最多显示20个可见区域内的标注
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// All markers are cleared and redrawn from listAll for the new visible bounds.
		aMap.clear();
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		// One MarkerOptions object is reused, with only its position changed before each addMarker
		// call.
		MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.biaozhu_jiaolian)).draggable(false);
		int m = 0;
		for (int i = 0; i < listAll.size(); i++) {
			MyMarkObject data = listAll.get(i);
			if (latLngBounds.contains(data.Point)) {
				// 在地图上添加marker
				option.position(data.Point);
				aMap.addMarker(option).setObject(data.StoreID);
				m += 1;
			}
			// The count is checked after each store, so the loop stops once 20 markers are added:
			// with 30 stores in view, only the first 20 in listAll order appear.
			if (m > 19) {
				break;
			}
		}
	}

	/**
	 * Pairs a store's map coordinates with its store id for marker drawing and click lookup.
	 */
	public class MyMarkObject {
		LatLng Point;
		int StoreID;
	}

}
