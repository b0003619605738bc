/*
 * Shows a filterable, paged list of stores for one of three kinds, picked by the int "type" extra.
 * loadAsyncTask does a fresh load: it fetches the category list and the area map only while they
 * are still null, resets page to 1, loads the first page, then rebuilds the adapter and wires up
 * the filter buttons. MyAsyncTask adds the next page when the user pulls up to load more. The
 * filter state lives in fields (cur_pos1, cur_pos2, strStoreMerchant, strStoreRange) that the
 * popups write and both tasks read. The category and sort popups, and the search popup, start a
 * fresh load after they change that state.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.CategoryListAdapter;
import com.garvaza.cruise.adapter.SearchListAdapter;
import com.garvaza.cruise.adapter.StoreListAdapter;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pull-down refresh runs loadAsyncTask and pull-up load runs MyAsyncTask, both through the swipe
 * layout's listener interfaces.
 */
public class StoreList extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private ListView mListView;
	private ImageButton btnBack;
	private Button btnSearch;
	private StoreListAdapter mAdapter;
	private LinearLayout niruo_catagory;
	private TextView tvNoData;
	private Bundle bundle;
	private Button btnClass1, btnClass2, btnClass3;
	/**
	 * Backs the list adapter. A fresh load replaces it and MyAsyncTask appends to it, so row
	 * clicks always read from the current list.
	 */
	private List<StoreListModel> mListAll;
	/**
	 * One dropdown shared by the category button (btnClass2) and the sort button (btnClass3).
	 * clickType tells its item listener which button opened it.
	 */
	private PopupWindow mPopWin;
	private ListView rootList;
	private ViewGroup mypopview;
	private List<String> dropList;
	private CategoryListAdapter categoryAdapter;
	/**
	 * clickType holds the last filter button pressed (1, 2 or 3). ident_kind is the "type" extra;
	 * 1 and 2 have their own branches and every other value takes the default ones.
	 */
	private int clickType, ident_kind;
	/**
	 * Index into category and categoryData for the chosen category.
	 */
	private int cur_pos = 0;
	private int cur_pos1 = 0;
	/**
	 * Index into app.sort. A fresh load passes it on only when it equals 4 and sends 0 otherwise,
	 * so a starting value of 4 means the first load keeps that sort.
	 */
	private int cur_pos2 = 4;
	/**
	 * area_pos is the highlighted row of the left area column, an index into area.get("root").
	 * area_pos1 is the checked row of the right column.
	 */
	private int area_pos = 0;
	private int area_pos1 = 0;
	private String cur_area = "全城";
	/**
	 * The "root" key holds the left-column names, and each of those names is itself a key for its
	 * sub-list. The "全城" key fills the right column the first time the popup opens.
	 */
	private Map<String, List<String>> area;
	private List<String> category;
	private String strStoreMerchant = "";// 关键字
	private String strStoreRange = "";// 目的地
	private List<SampleModel> categoryData;
	/**
	 * Page number, starting at 1. A fresh load resets it, MyAsyncTask increments it, and it is
	 * decremented again when a page comes back empty.
	 */
	private int page;
	private PopSearch popSearch;
	private EditText txEditText;
	private SearchListAdapter adapterSearch;
	/**
	 * Quick-pick words for the search popup, set per kind in initView. It stays null for any kind
	 * not handled there.
	 */
	private String[] pop_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_storelist);
		// Views must be bound before initView uses them.
		findViewById();
		initView();
	}

	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		mListView = (ListView) findViewById(R.id.ListView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		niruo_catagory = (LinearLayout) findViewById(R.id.niruo_catagory);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		btnClass1 = (Button) findViewById(R.id.btnClass1);
		btnClass2 = (Button) findViewById(R.id.btnClass2);
		btnClass3 = (Button) findViewById(R.id.btnClass3);
	}

	/**
	 * Saves the current bundle, including any keys added by a row click, so it is available when
	 * the activity is recreated.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	/**
	 * This runs after onCreate, so the restored bundle replaces the one initView took from the
	 * intent.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	protected void initView() {
		// getInt returns 0 when "type" is absent. No case below matches 0, so btnSearch gets no
		// listener and pop_list stays null.
		bundle = getIntent().getExtras();
		ident_kind = bundle.getInt("type");
		switch (ident_kind) {
		case 1:
			btnSearch.setOnClickListener(listener);
			pop_list = new String[] {"东成驾校", "李明远", "骏马驾校", "建华驾校", "国成驾校", "大华驾校", "广发驾校", "天怡驾校", "东方驾校"};
			btnSearch.setHint("驾校，教练...");
			break;
		case 2:
			btnSearch.setOnClickListener(listener);
			pop_list = new String[] {"别克", "丰田", "标致", "雪铁龙", "大众", "奇瑞"};
			btnSearch.setHint("汽车品牌、4S...");
			break;
		case 3:
			btnSearch.setOnClickListener(listener);
			pop_list = new String[] {"杭州乐园", "恐龙园", "活动"};
			btnSearch.setHint("活动、景点、目的地...");
			break;
		}

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		btnBack.setOnClickListener(listener);

		// Inflated once and reused for both the category list and the sort list.
		mypopview = (ViewGroup) getLayoutInflater().inflate(
				R.layout.popup_category, null);
		rootList = (ListView) mypopview.findViewById(R.id.rootcategory);
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kind 1 makes the chosen category name the search text, and the "套餐分类" entry
				// clears it, because its fresh load always sends "0" as the category id. Other
				// kinds only update the label and the index, and the load then uses
				// categoryData.get(cur_pos1).getParm1().
				switch (clickType) {
				case 2:
					if (ident_kind == 1) {
						cur_pos1 = position;
						strStoreRange = strStoreMerchant = category.get(
								position).equals("套餐分类") ? "" : category
								.get(position);
						new loadAsyncTask().execute();
					} else {
						btnClass2.setText(category.get(position));
						cur_pos1 = position;
					}
					break;
				// The new sort index only reaches the server as 4 or 0 in a fresh load.
				case 3:
					btnClass3.setText(app.sort.get(position));
					cur_pos2 = position;
					break;
				}

				// Every click on a row closes the dropdown and reloads from page 1 with the
				// updated filters.
				mPopWin.dismiss();
				new loadAsyncTask().execute();
			}
		});

		// Full screen width. The height is heightPixels minus 88dp and minus the status bar
		// height.
		mPopWin = new PopupWindow(mypopview, getResources().getDisplayMetrics().widthPixels, heightPixels
				- CommonTools.dip2px(mContext, 88) - getStatusBarHeight(), true);
		mPopWin.setOutsideTouchable(true);
		// A background drawable must be set for outside touches to dismiss the popup.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.update();
		new loadAsyncTask().execute();
	}

	@Override
	public void onRefresh() {
		// A pull-down starts again from page 1 with the current filters.
		new loadAsyncTask().execute();
	}

	@Override
	public void onLoad() {
		// A pull-up fetches page + 1 and appends it.
		new MyAsyncTask().execute();
	}

	/**
	 * The same trimmed text goes into both the keyword and the range filter, and an empty string
	 * clears both. This needs PopSearch to have been built already, since that sets txEditText and
	 * popSearch.
	 */
	private void search() {
		strStoreRange = strStoreMerchant = txEditText.getText().toString().trim();
		new loadAsyncTask().execute();
		popSearch.dismiss();
	}

	/**
	 * Reads the platform's internal status_bar_height dimension by reflection. If any step throws,
	 * it prints the trace and returns 0.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");

			// The static field holds a resource id, which is read through toString and parsed back
			// into an int.
			int x = Integer.parseInt(field.get(o).toString());

			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	private PopupWindow popupWindow;

	/**
	 * Builds the two-column area popup on the first press of btnClass1. Later presses show the
	 * stored popupWindow again.
	 */
	private void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.pop_area, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);

		ListView list1 = (ListView) contentView.findViewById(R.id.list1);
		ListView list2 = (ListView) contentView.findViewById(R.id.list2);

		adapterLeft = new AdapterLeft();
		list1.setAdapter(adapterLeft);
		// The right column starts with the "全城" sub-list.
		mListArea = this.area.get("全城");
		adapterRight = new AdapterRight(mListArea);
		list2.setAdapter(adapterRight);

		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already highlighted does nothing. Otherwise the tapped
				// name becomes cur_area and the right column gets a new adapter for that name's
				// sub-list.
				if (area_pos != position) {
					area_pos = position;
					cur_area = StoreList.this.area.get("root").get(
							position);
					mListArea = StoreList.this.area.get(cur_area);

					adapterLeft.notifyDataSetChanged();
					adapterRight = new AdapterRight(mListArea);
					list2.setAdapter(adapterRight);
				}
			}
		});

		// Moves the check mark to the tapped row by redrawing with the new area_pos1.
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				area_pos1 = position;
				adapterRight.notifyDataSetChanged();
			}
		});

	}

	private AdapterLeft adapterLeft;
	private AdapterRight adapterRight;
	private List<String> mListArea;

	/**
	 * Rows come from area.get("root"), and the area_pos row is shaded gray. getItem and getItemId
	 * return fixed values, so the click listeners work only by position.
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_area_left_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(StoreList.this.area.get("root").get(position));
			if (area_pos == position) {
				holder.text.setBackgroundColor(Color.parseColor("#C1C1C1"));
			} else {
				holder.text.setBackgroundColor(Color.WHITE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView text;
		}

	}

	/**
	 * Shows the sub-list it was given. The image is visible only on the area_pos1 row, and
	 * INVISIBLE keeps the other rows' layout the same.
	 */
	private class AdapterRight extends BaseAdapter {
		private List<String> list;

		public AdapterRight(List<String> list) {
			super();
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_area_right_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(list.get(position));
			if (position == area_pos1) {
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
	 * Loads the next page and appends it to mListAll.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		List<StoreListModel> _list = new ArrayList<StoreListModel>();

		public MyAsyncTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			_list = new ArrayList<StoreListModel>();
			// Incremented before the request, and rolled back in onPostExecute if the page turns
			// out empty.
			page++;
			// Unlike a fresh load, this sends the chosen category's parm1 for every kind and
			// passes cur_pos2 unchanged.
			_list = HostService.GetStoreListByFactor(DemoApplication.loc, DemoApplication.DoingProvince,
					DemoApplication.DoingCity, "", ident_kind, categoryData.get(cur_pos1).getParm1(),
					strStoreMerchant, strStoreRange, cur_pos2, page);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll.addAll(_list);// 在原来的基础上增加数据
				mAdapter.notifyDataSetChanged();
				// Fewer than 16 rows counts as the last page. For example, 16 rows keep loading
				// on, while 9 rows are appended and then loading is turned off.
				if (_list.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				// With an empty page, page drops back to the last page that had rows, and loading
				// is turned off.
				page--;
				mSwipeLayout.setCanLoad(false);
			}
	
		// Clears the loading indicator whatever the result.
		mSwipeLayout.setLoading(false);
	}
}

/**
 * Fresh load: fills any missing lookups, resets the page, loads page 1, and rebuilds the list UI.
 */
private class loadAsyncTask extends
AsyncTask<Void, Integer, Boolean> {
	List<StoreListModel> _list;

	public loadAsyncTask() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Categories are fetched only while category is null, so a null reply is tried again on
		// the next load. The default branch sends a fixed 19 where the others send cur_pos1.
		switch (ident_kind) {
		case 1:
			if (category == null) {
				categoryData = HostService.GetAppClassesListByKind3(DemoApplication.DoingProvince, DemoApplication.DoingCity, "", ident_kind,
							cur_pos1, "驾培联盟");
				if (categoryData != null) {
					category = new ArrayList<String>();
					for (int i = 0; i < categoryData.size(); i++)
						category.add(categoryData.get(i).getParm2());
				}
			}
			break;
		case 2:
			if (category == null) {
				categoryData = HostService.GetAppClassesListByKind2(ident_kind,
						cur_pos1, "汽车品牌");
				if (categoryData != null) {
					category = new ArrayList<String>();
					for (int i = 0; i < categoryData.size(); i++)
						category.add(categoryData.get(i).getParm2());
				}
			}
			break;
		default:
			if (category == null) {
				categoryData = HostService.GetAppClassesListByKind2(ident_kind, 19, "玩乐方式");
				if (categoryData != null) {
					category = new ArrayList<String>();
					for (int i = 0; i < categoryData.size(); i++)
						category.add(categoryData.get(i).getParm2());
				}
			}
			break;
		}
		// The area map is fetched once. A null reply leaves it null, and btnClass1 then shows a
		// wait message.
		if (area == null) {
			area = HostService.GetArealistByCity(DemoApplication.DoingProvince,
					DemoApplication.DoingCity);
		}
		page = 1;
		// Kind 1 always sends "0" as the category id. The others send the chosen category's parm1,
		// or "0" if categoryData is null. The sort is cur_pos2 only when it is 4, so cur_pos2 = 2
		// sends 0.
		if (ident_kind == 1) {
			_list = HostService.GetStoreListByFactor(DemoApplication.loc, DemoApplication.DoingProvince,
					DemoApplication.DoingCity, "", ident_kind, "0", strStoreMerchant, strStoreRange, cur_pos2 == 4 ? cur_pos2 : 0, page);
		} else {
			_list = HostService.GetStoreListByFactor(DemoApplication.loc, DemoApplication.DoingProvince,
					DemoApplication.DoingCity, "", ident_kind,
					categoryData != null ? categoryData.get(cur_pos1).getParm1() : "0", strStoreMerchant, strStoreRange, cur_pos2 == 4 ? cur_pos2 : 0, page);
		}
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Labels are rebuilt from state, and btnClass1 always goes back to "全城".
		btnClass3.setText(app.sort.get(cur_pos2));
		btnClass2.setText(category != null ? category.get(cur_pos1)
				: "分类");
		btnClass1.setText("全城");
		
		// Replaces the previous rows, so MyAsyncTask appends to this new list.
		mListAll = _list;
		if (mListAll.size() > 0) {
			tvNoData.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
			// Loading is turned on only when a full page of 16 or more rows came back. For
			// example, 20 rows turn it on and 5 rows turn it off.
			if (mListAll.size() < 16) {
				mSwipeLayout.setCanLoad(false);
			} else {
				mSwipeLayout.setCanLoad(true);
			}

			mAdapter = new StoreListAdapter(mContext, mListAll);
			mListView.setAdapter(mAdapter);

			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View v,
								int Index, long arg3) {
							// arg3 is the row id, used directly as an index into mListAll. The
							// store's fields are written into the activity's own bundle, and an ID
							// of 0 is sent as 1. "type" is overwritten with the store's kind, and
							// those keys stay in the bundle that onSaveInstanceState saves.
							if (arg3 > -1) {
								StoreListModel model = mListAll.get((int) arg3);
								bundle.putInt("ident_store", model.getID()== 0 ? 1 : model.getID());
								bundle.putInt("type", model.getKind());
								bundle.putInt("ident_classes", model.getClasses());
								bundle.putString("title", model.getMerchant());
								bundle.putDouble("store_freight", model.getFreight());
								Intent intent = new Intent(mContext, StoreBIndex.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});

			// The filter buttons get their click listener only after a load that returns rows.
			btnClass1.setOnClickListener(listener);
			btnClass2.setOnClickListener(listener);
			btnClass3.setOnClickListener(listener);

		} else {
			// With no rows, the swipe layout is hidden, so pull-down refresh is not reachable
			// until another load runs.
			tvNoData.setText(getResources().getString(R.string.Nodata));
			tvNoData.setVisibility(View.VISIBLE);
			mSwipeLayout.setVisibility(View.GONE);
		}

		// Clears the refresh indicator in both branches.
		mSwipeLayout.setRefreshing(false);
	}
}

/**
 * For the search field, the keyboard's search action hides the keyboard and runs search(). It
 * returns true only then, so other actions get default handling.
 */
private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.text:
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) v
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				search();
				result = true;

			}
			break;
		}

		return result;
	}
};	

/**
 * Full-screen search popup that shows itself as it is built. btnSearch builds it once and shows it
 * again afterwards. It sets txEditText and adapterSearch, which search() and the grid rely on.
 */
public class PopSearch extends PopupWindow {

	public PopSearch(View parent) {
		super(mContext);

		View view = View.inflate(mContext,
				R.layout.pop_search, null);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setBackgroundDrawable(null);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

		txEditText = (EditText) view.findViewById(R.id.text);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		ImageButton btnBacks = (ImageButton) view.findViewById(R.id.btnBacks);
		GridView lists = (GridView) view.findViewById(R.id.lists);
		adapterSearch = new SearchListAdapter(mContext, pop_list);
		lists.setAdapter(adapterSearch);
		lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a suggestion puts it into the field and searches at once.
				if (id > -1) {
					txEditText.setText(pop_list[position]);
					search();
				}
			}
		});

		btnOk.setOnClickListener(listener);
		btnBacks.setOnClickListener(listener);
		// The hint depends only on whether the kind is 3.
		if (ident_kind == 3)
			txEditText.setHint("活动、景点、目的地...");
		else
			txEditText.setHint("驾校、服务、品牌...");

		View viewBottom = view.findViewById(R.id.viewBottom);
		viewBottom.setOnClickListener(listener);

		// The 44dp top bar gets a top margin equal to the status bar height.
		RelativeLayout lvTop = (RelativeLayout) view.findViewById(R.id.lvTop);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, CommonTools.dip2px(mContext, 44));
		param.setMargins(0,
				getStatusBarHeight(), 0, 0);
		lvTop.setLayoutParams(param);

		txEditText.setOnEditorActionListener(editListener);
	}

}

/**
 * One click handler for every button, chosen by view id.
 */
private View.OnClickListener listener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// Closing the search popup also runs search(), so the current text is applied, and empty
		// text clears the filters.
		case R.id.btnBacks:
		case R.id.viewBottom:
			search();
			break;
		case R.id.btnSearch:
			// Built lazily on the first press, then shown again at the bottom.
			if (popSearch == null)
				popSearch = new PopSearch(mListView);
			else
				popSearch.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnOk:
			search();
			break;
		case R.id.btnClass1:
			// Until the area map has loaded, only a wait message is shown. clickType is set either
			// way.
			if (area == null) {
				Show("加载中，请稍等");
			} else {
				if (popupWindow == null) {
					showPopupWindow(niruo_catagory);
				} else {
					popupWindow.showAsDropDown(niruo_catagory, 0, 1);
				}
			}

			clickType = 1;
			break;
		case R.id.btnClass2:
			// If the shared dropdown is open, from either button, a press closes it. Otherwise it
			// is filled with the categories, with kind 2 passing an extra true flag, and the
			// cur_pos1 row is marked.
			if (mPopWin.isShowing()) {
				mPopWin.dismiss();
			} else {
				dropList = category;

				switch (ident_kind) {
				case 2:
					categoryAdapter = new CategoryListAdapter(
							mContext, dropList, cur_pos1, true);
					break;
				default:
					categoryAdapter = new CategoryListAdapter(
							mContext, dropList, cur_pos1);
					break;
				}

				rootList.setAdapter(categoryAdapter);

				mPopWin.showAsDropDown(niruo_catagory, 0, 1);
			}

			clickType = 2;
			break;
		case R.id.btnClass3:
			// Same toggle for the sort list from app.sort, with the cur_pos2 row marked.
			if (mPopWin.isShowing()) {
				mPopWin.dismiss();
			} else {
				dropList = app.sort;
				categoryAdapter = new CategoryListAdapter(
						mContext, dropList, cur_pos2);
				rootList.setAdapter(categoryAdapter);
				mPopWin.showAsDropDown(niruo_catagory, 0, 1);
			}

			clickType = 3;
			break;
		default:
			break;
		}

	}

};

}
