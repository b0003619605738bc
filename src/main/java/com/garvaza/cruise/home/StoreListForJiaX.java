/*
 * Shows a paged list of schools from HostService, filtered by the stored location, province, city
 * and a chosen area, and can switch to a map of nearby school markers. onCreate starts three
 * independent background tasks: one for the first list page, one for the area names and one for
 * the map coordinates. Pull-to-refresh and area selection rerun the first-page task, while
 * load-more appends further pages. The shared fields page, area, area_pos and mListAll tie these
 * tasks together. Map mode opens only after the coordinate JSON has parsed, and then markers are
 * redrawn whenever the camera settles.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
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
import com.garvaza.cruise.adapter.StoreListForJiaXAdapter;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.SchoolModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own refresh, load-more, camera and marker listener; the two map callbacks are
 * registered only when aMap is first obtained on entering map mode.
 */
public class StoreListForJiaX extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener , AMap.OnCameraChangeListener,AMap.OnMarkerClickListener {
	private ListView mListView;
	private ImageButton btnBack;
	private TextView tvNoData;
	private StoreListForJiaXAdapter mAdapter;
	/**
	 * Rows backing mAdapter; replaced by loadAsyncTask, appended to by MyAsyncTask and indexed by
	 * the row click handler.
	 */
	private List<SchoolModel> mListAll;
	/**
	 * One-based page index; reset to 1 for a fresh load, raised before each load-more request and
	 * lowered again when that request returns nothing.
	 */
	private int page = 1;
	private Button btnClass1;//区域
	private Button btnClass4;//附近
	private String strSchoolSearch = "";//名字
	private String strSchoolRange = "";//专长
	/**
	 * Index into area of the selected entry; starting at 0 makes the first entry the default
	 * filter, and it also marks the checked row in AreaAdapter.
	 */
	private int area_pos = 0;
	/**
	 * Null until loadAreaAsyncTask fills it on a worker thread; each reader checks for null and
	 * sends an empty area filter instead.
	 */
	private List<String> area;
	private View top_bar_line;
	private MapView mapView;//地图
	private AMap aMap;
	private PopupWindow popupWindow2;
	/**
	 * Set only after the coordinate response parsed without error; gates entry into map mode.
	 */
	private boolean isLoadCompleteMapData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_jiaxiao);
		findView();
		btnBack.setOnClickListener(listener);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		btnClass1.setOnClickListener(listener);
		btnClass4.setOnClickListener(listener);
		
		mapView=(MapView)findViewById(R.id.map);
		// MapView needs the activity lifecycle forwarded to it, here and in onResume, onPause,
		// onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		// The three tasks are not ordered, so if area is still null when a request is built, that
		// request uses an empty area filter.
		new loadAsyncTask().execute();
		new loadAreaAsyncTask().execute();//加载城市区域
		new loadNearByAsyncTask().execute();//加载附近驾校的坐标点
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * Must run before onCreate attaches listeners, since it fills the view fields they use.
	 */
	private void findView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvNoData = (TextView)findViewById(R.id.tvNoData);
		btnClass1 = (Button)findViewById(R.id.btnClass1);
		btnClass4 = (Button)findViewById(R.id.btnClass4);
		mListView = (ListView) findViewById(R.id.ListView);
		top_bar_line = findViewById(R.id.top_bar_line);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	}
	/**
	 * 监听自定义控件的点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			String blue = "#07bdff";
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnClass1:
				// Until the area names arrive the button only shows a loading message.
				if(area != null){
					// The popup is built once and then reused; later clicks reshow it one pixel
					// below the divider line.
					if(popupWindow2 == null){
						showAreaWindow(top_bar_line);
					}else{
						popupWindow2.showAsDropDown(top_bar_line, 0, 1);
					}
					btnClass1.setTextColor(Color.parseColor(blue));
					btnClass4.setTextColor(Color.parseColor("#000000"));
				}else{
					Show(getString(R.string.loading));
				}
				break;
			case R.id.btnClass4:
				// Toggles between the list and the map; entering the map is refused with a loading
				// message until the coordinates are in.
				if(mapView.getVisibility()==View.VISIBLE){
					mSwipeLayout.setVisibility(View.VISIBLE);
					mapView.setVisibility(View.GONE);
					btnClass4.setTextColor(Color.parseColor("#000000"));
				} else{
					if(isLoadCompleteMapData){
						mSwipeLayout.setVisibility(View.GONE);
						mapView.setVisibility(View.VISIBLE);
						btnClass4.setTextColor(Color.parseColor(blue));
						// The map object, its listeners and the initial camera at the stored
						// location with zoom 15 are set up on first entry only, so later entries
						// keep the last camera position.
						if (aMap == null) {
							aMap = mapView.getMap();
							aMap.setOnCameraChangeListener(StoreListForJiaX.this);
							aMap.setOnMarkerClickListener(StoreListForJiaX.this);
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(DemoApplication.loc.getLatitude(),DemoApplication.loc.getLongitude()), 15));
						}
					}else{
						Show(getString(R.string.loading));
					}
				}
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 显示区域选择窗口
	 * 
	 * @param parentView
	 */
	private void showAreaWindow(View parentView) {
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.popup_category, null);
		popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow2.setTouchable(true);
		// However the popup closes, the area button returns to black.
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				btnClass1.setTextColor(Color.parseColor("#000000"));
			}
		});
		// A background drawable is set so the focusable popup can be closed by touching outside
		// it.
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAsDropDown(parentView);

		final ListView list = (ListView) view.findViewById(R.id.rootcategory);
		list.setAdapter(new AreaAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Picking a row stores area_pos, rebuilds the adapter to move the check mark,
				// closes the popup, labels the button and reloads page one; for example picking
				// row 2 makes later requests send area.get(2).
				area_pos = position;
				list.setAdapter(new AreaAdapter());
				popupWindow2.dismiss();
				btnClass1.setText(area.get(area_pos));
				new loadAsyncTask().execute();
			}
		});
	}
	/**
	 * Reads area and area_pos directly and is only created once area is non-null; getItem and
	 * getItemId return placeholders since the click handler uses the position.
	 */
	private class AreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return area.size();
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.category_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText(area.get(position));
			if (position == area_pos) {
				viewHolder.img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView img;
			TextView text;
		}
	}

	
	/***********************************下拉刷新*******************************/
	@Override
	public void onRefresh() {
		new loadAsyncTask().execute();
	}
	/***********************************加载更多*******************************/
	@Override
	public void onLoad() {
		new MyAsyncTask().execute();
	}
	/**
	 * Load-more task: fetches the next page with the same filters as the first page and appends
	 * it.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		List<SchoolModel> _list = new ArrayList<SchoolModel>();
		public MyAsyncTask() {

		}
		@Override
		protected Void doInBackground(Void... params) {
			// The page is raised on the worker thread before the request, so after page 1 this
			// asks for page 2.
			page += 1;
			_list = HostService.GetTrainerSchoolListByFactor(
					DemoApplication.loc.getLatitude(),
					DemoApplication.loc.getLongitude(),
					DemoApplication.DoingProvince,
					DemoApplication.DoingCity,
					area == null ? "" : area.get(area_pos).replace("全城", ""),
					strSchoolSearch,
					strSchoolRange,
					page);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll.addAll(_list);
				mAdapter.notifyDataSetChanged();
				// Fewer than 16 rows is treated as the last page; a full 16 leaves load-more on,
				// while an empty result undoes the increment so page still names the last page
				// that had rows.
				if (_list.size() < 16) {//不足一页
					mSwipeLayout.setCanLoad(false);
				}
			} else {
				page -= 1;
				mSwipeLayout.setCanLoad(false);
			}
			mSwipeLayout.setLoading(false);
		}
	}
	/************************* 加载区域的数据 ***********************************/
	private class loadAreaAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			if(area==null){
				//动态得到其周边地点
				area = HostService.GetArealistByCitySample(DemoApplication.DoingProvince, DemoApplication.DoingCity);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
	
	/************************* 加载第一页数据并显示 ***********************************/
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		List<SchoolModel> _list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			page = 1;
			// The chosen area has 全城 removed, so an entry that is exactly 全城 sends an empty
			// string.
			_list = HostService.GetTrainerSchoolListByFactor(
					DemoApplication.loc.getLatitude(),
					DemoApplication.loc.getLongitude(),
					DemoApplication.DoingProvince,
					DemoApplication.DoingCity,
					area == null ? "" : area.get(area_pos).replace("全城", ""),
					strSchoolSearch,
					strSchoolRange,
					page);
			return true;
		}

		// UI界面更新
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The list is replaced rather than appended and wrapped in a new adapter, so rows
			// added by load-more are dropped.
			mListAll = _list;
			if (mListAll.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				// A non-empty first page also forces list mode, hiding the map if it was open.
				mapView.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				// With 16 rows per page, 16 rows enable load-more and 15 disable it.
				if (mListAll.size() < 16) {
					mSwipeLayout.setCanLoad(false);
				} else {
					mSwipeLayout.setCanLoad(true);
				}
				mAdapter = new StoreListForJiaXAdapter(getBaseContext(),mListAll);
				mListView.setAdapter(mAdapter);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The click's id argument, not its position, is used as the index into
						// mListAll; StoreDetailList then receives the school id, name and
						// clickType 1.
						if (arg3 > -1) {
							SchoolModel school=mListAll.get((int) arg3);
							Bundle bundle=new Bundle();
							bundle.putInt("ident_store", school.getID());
							bundle.putInt("clickType", 1);
							bundle.putString("name", school.getName());
							Intent intent = new Intent(mContext,StoreDetailList.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			} else {//空数据
				tvNoData.setText(StoreListForJiaX.this.getResources().getString(R.string.Nodata));
				tvNoData.setVisibility(View.VISIBLE);
				mSwipeLayout.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
			}
			// Clears the refresh spinner whether or not rows came back.
			mSwipeLayout.setRefreshing(false);
		}
	}
	/************************* 加载地图坐标点 ***********************************/
	private class loadNearByAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private String res;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String ,Object> dic=new HashMap<String ,Object>();
			
			dic.put("dLocateLat", DemoApplication.loc.getLatitude()+"");
			dic.put("dLocateLng", DemoApplication.loc.getLongitude()+"");
			dic.put("strLocateLoc1", DemoApplication.DoingProvince);
			dic.put("strLocateLoc2", DemoApplication.DoingCity);
			dic.put("strLocateLoc3", area == null ? "" : area.get(area_pos).replace("全城", ""));//选择的区域
			dic.put("strSchoolSearch", strSchoolSearch);
			dic.put("strSchoolRange","");
			dic.put("PageIndex", 1);
			dic.put("PageSize", 999);
			
			res = HostService.CommonMethodResult(dic,"trainerMaster_GetTrainerCoordinatesListByFactor");
			return true;
		}

		// UI界面更新
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// Each object must carry school_locate_lat, school_locate_lng, ident and
				// school_name; a missing key or malformed response jumps to the catch and leaves
				// isLoadCompleteMapData false.
				JSONArray array=new JSONArray(res);
				listAll=new ArrayList<MyMarkObject>();
				for (int i = 0; i < array.length(); i++) {
					MyMarkObject mark=new MyMarkObject();
					mark.Point=new LatLng(array.getJSONObject(i).getDouble("school_locate_lat"),
							array.getJSONObject(i).getDouble("school_locate_lng"));
					mark.sample=new SampleModel();
					mark.sample.setID(array.getJSONObject(i).getInt("ident"));
					mark.sample.setParm1(array.getJSONObject(i).getString("school_name"));
					listAll.add(mark);
				}
				isLoadCompleteMapData = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	///////////////start/地图/////////////////
	private List<MyMarkObject> listAll;
	
	/**
	 * Pairs a point with a SampleModel carrying the school id and, in Parm1, its name; that model
	 * is attached to each marker.
	 */
	public class MyMarkObject{
		LatLng Point;
		SampleModel sample;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Markers are rebuilt from scratch on every finished camera move, so only points inside
		// the current view are drawn.
		aMap.clear();
		// 获取现在地图的可视区域
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;// 视区域对角经纬度
		MarkerOptions option = new MarkerOptions(); // 创建图标
		option.icon(
				BitmapDescriptorFactory.fromResource(R.drawable.jiaxiao))
				.draggable(false);
		// 判断点是否在屏幕内的点开始
		int m = 0;
		// Scans listAll in order and stops after the twentieth hit; with 30 visible points only
		// the first 20 in list order get markers.
		for (int i = 0; i < listAll.size(); i++) {
			MyMarkObject data = listAll.get(i);
			if (latLngBounds.contains(data.Point)) {
				// 当前可视区域包含该点，就标记
				option.position(data.Point);
				Marker marker = aMap.addMarker(option);// 在地图上标记
				marker.setObject(data.sample);//把模型放入marker中
				m++;
			}
			if (m > 19) {break;}// 最多标记20个点
		}
	}
	/**
	 * 点击事件回调方法
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// The SampleModel stored on the marker supplies the id and name sent to StoreDetailList,
		// with the same keys the list click uses.
		if (aMap != null) {
			SampleModel sp = (SampleModel) marker.getObject();
			Intent it = new Intent(getBaseContext(), StoreDetailList.class);
			it.putExtra("ident_store", sp.getID());
			it.putExtra("clickType", 1);
			it.putExtra("name", sp.getParm1());
			startActivity(it);
		}
		return false;
	}
	///////////////end/地图/////////////////
}
