/*
 * Covers the school, coach and test-centre lists, area and price filters, search, and a school's
 * detail page. It also holds static helpers that other test classes in the package reuse to open
 * the next screen, read the latest popup and rewrite the stub's data. Each test starts the stub,
 * fixes the location and launches the home screen, then moves between pages by clicking and
 * building whatever activity was just requested. Paging tests clone data rows so lists span two
 * pages, restart the stub with them and run background tasks inline, leaving only the main-thread
 * delivery queued.
 */
package com.garvaza.cruise.home;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MainActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.widget.SwipeRefreshLayout;
import com.garvaza.cruise.model.SchoolModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 驾校与教练列表: 区域筛选、搜索、驾校的详情与培训项目 */
@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {
	/**
	 * Home screen launched fresh in each setUp; most tests navigate from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		main = MainActivityTest.start();
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
		BaseApplication.DoingProvince = BaseApplication.DoingCity = "";
	}

	/** 打开 from 刚才要启动的页面 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Removes the next queued intent from the activity's started queue; if nothing was
		// started, intent is null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible before
		// it is returned.
		return (T) Robolectric.buildActivity(cls, intent).setup().get();
	}

	static PopupWindow popup() {
		// Latest popup shown anywhere in the application, possibly from an earlier screen; null
		// until one has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static ListView loaded(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.ListView);
		// Tests treat a set adapter as the list having loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static void pick(AbsListView list, int position) {
		// The position doubles as the row id; no row view is passed.
		list.performItemClick(null, position, position);
	}

	/** 替代服务的数据 (stubs/service-data.json) */
	static JSONObject data() throws Exception {
		// Resolved against the working directory, so tests must run from the folder holding
		// stubs/. Each call parses a fresh copy, so edits to it do not leak into other tests.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-data.json")), "UTF-8"));
	}

	/** 表 table 中编号 ident 的一行再添 n 份, 编号接着排 */
	static void more(JSONObject data, String table, int ident, int n) throws Exception {
		// One pass finds both the largest ident and the row to copy; if ident occurs twice, the
		// later row wins. The ident must exist, otherwise row stays null and the first copy throws
		// NullPointerException. Example: with idents 1 and 2, more(data, "schools", 2, 16) appends
		// sixteen copies of row 2 numbered 3 to 18.
		JSONArray rows = data.getJSONArray(table);
		JSONObject row = null;
		int last = 0;
		for (int i = 0; i < rows.length(); i++) {
			last = Math.max(last, rows.getJSONObject(i).getInt("ident"));
			row = rows.getJSONObject(i).getInt("ident") == ident ? rows.getJSONObject(i) : row;
		}
		for (int i = 1; i <= n; i++) {
			// Copying through toString() gives each new row its own object, so changing the ident
			// does not touch the source row.
			rows.put(new JSONObject(row.toString()).put("ident", last + i));
		}
	}

	/** 替代服务换用这份数据重新启动 */
	static void serve(JSONObject data) throws Exception {
		File file = File.createTempFile("service-data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		// The property is set only around start(), so the stub reads this file now while later
		// starts fall back to the default data.
		System.setProperty("service.data", file.getPath());
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		System.clearProperty("service.data");
	}

	/** 上拉取下一页: 后台取到的一页在主线程上才并入列表 */
	private static void loadMore(SwipeRefreshLayout.OnLoadListener screen, ListView list, int first, int all) {
		// The count is checked before and right after onLoad(): with tasks run inline the next
		// page is already fetched, but it must not reach the adapter until the main looper runs.
		// Callers must have called overrideExecutor(Runnable::run) first.
		assertEquals(first, list.getAdapter().getCount());
		screen.onLoad();
		assertEquals(first, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(all, list.getAdapter().getCount());
	}

	@Test
	public void theNextPageJoinsEachListOnTheMainThread() throws Exception {
		JSONObject data = data();
		more(data, "schools", 2, 16); // 18 所驾校
		more(data, "goods", 3, 16); // 闽江驾培中心 17 个项目, 福州共 19 个
		more(data, "stores", 3, 16); // 17 个考场
		serve(data);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台任务在 execute() 里做完, 结果仍排在主线程上

		click(main.getWindow().getDecorView(), "驾校");
		StoreListForJiaX schools = next(main, StoreListForJiaX.class);
		ListView list = loaded(schools);
		// The first page holds 16 rows and the rest arrive with the next page, so 18 schools show
		// as 16, then 18.
		loadMore(schools, list, 16, 18);
		int i = 0;
		// Walks rows from the top until the named school; the loop has no bound, so the school
		// must be among the loaded rows.
		while (!"闽江驾培中心".equals(((SchoolModel) list.getItemAtPosition(i)).getName())) {
			i++;
		}
		pick(list, i);
		StoreDetailList detail = next(schools, StoreDetailList.class);
		loadMore(detail, loaded(detail), 16, 17);

		click(main.getWindow().getDecorView(), "教练");
		StoreListForJiaoL coaches = next(main, StoreListForJiaoL.class);
		// The coach list draws on all 19 goods in the city, so its second page adds three.
		loadMore(coaches, loaded(coaches), 16, 19);

		click(main.getWindow().getDecorView(), "考场");
		StoreList centres = next(main, StoreList.class);
		loadMore(centres, loaded(centres), 16, 17);
	}

	@Test
	public void anAreaWithNoSchoolsAfterOneWithSomeShowsNoData() throws Exception {
		click(main.getWindow().getDecorView(), "驾校");
		final StoreListForJiaX schools = next(main, StoreListForJiaX.class);
		assertEquals(2, loaded(schools).getCount());
		// The area popup appears only after the areas have loaded, so the button is clicked until
		// a popup exists.
		waitFor(() -> {
			schools.findViewById(R.id.btnClass1).performClick();
			return popup() != null;
		});
		pick((ListView) popup().getContentView().findViewById(R.id.rootcategory), 3); // 仓山区: 没有驾校
		final TextView noData = (TextView) schools.findViewById(R.id.tvNoData);
		waitFor(() -> noData.getText().toString().equals("暂无数据"));
		assertEquals(View.VISIBLE, noData.getVisibility());
	}

	@Test
	public void theMapWaitsWhileThePlacesFailToLoad() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ServiceStub.stop(); // 服务不可达: 驾校、教练的坐标都取不到
		for (Class<? extends Activity> cls : Arrays.asList(StoreListForJiaX.class, StoreListForJiaoL.class)) {
			// Built directly rather than from the home screen; idling the main looper delivers the
			// failed loads' results before the map button is pressed.
			Activity screen = Robolectric.buildActivity(cls).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			screen.findViewById(R.id.btnClass4).performClick(); // 地图
			// With no coordinates, the map view stays hidden and a please-wait toast appears
			// instead.
			assertEquals(View.GONE, screen.findViewById(R.id.map).getVisibility());
			assertEquals("加载中，请稍等", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void storeRowsShowTheirOwnGrade() throws Exception {
		click(main.getWindow().getDecorView(), "考场");
		ListView centres = loaded(next(main, StoreList.class));
		// getView with a null convertView inflates the first row fresh; texts() collects its
		// strings.
		assertTrue(texts(centres.getAdapter().getView(0, null, centres)).contains("4.2分")); // 大众4S店

		main.findViewById(R.id.btnSearch).performClick();
		View search = popup().getContentView();
		((EditText) search.findViewById(R.id.text)).setText("闽江");
		search.findViewById(R.id.btnOk).performClick();
		// The search popup is opened from the home screen, so next() reads the home screen's
		// queue.
		ListView found = loaded(next(main, SearchActivity.class));
		assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("4.5分")); // 闽江驾培中心
	}

	@Test
	public void schoolsFilteredByAreaOpenTheirDetailAndCoaches() throws Exception {
		click(main.getWindow().getDecorView(), "驾校");
		final StoreListForJiaX schools = next(main, StoreListForJiaX.class);
		final ListView list = loaded(schools);
		assertEquals(2, list.getCount());
		// The first school's row shows district, business area and street together.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("鼓楼区 东街口 八一七北路88号"));

		// 区域: 全城、鼓楼区、台江区、仓山区 (区域加载完之前只提示"加载中")
		waitFor(() -> {
			schools.findViewById(R.id.btnClass1).performClick();
			return popup() != null;
		});
		// Position 2 is the third area in the order above, 台江区, which leaves one school.
		pick((ListView) popup().getContentView().findViewById(R.id.rootcategory), 2);
		waitFor(() -> list.getCount() == 1);
		assertEquals("台江区", ((TextView) schools.findViewById(R.id.btnClass1)).getText().toString());
		assertEquals("闽江驾培中心", ((SchoolModel) list.getItemAtPosition(0)).getName());

		pick(list, 0);
		StoreDetailList detail = next(schools, StoreDetailList.class);
		final ListView coaches = loaded(detail);
		// The header fields load separately from the coach list, so the name is polled too.
		waitFor(() -> ((TextView) detail.findViewById(R.id.tvName)).length() > 0);
		assertTrue(texts(detail.findViewById(R.id.lv1)).containsAll(Arrays.asList(
				"闽江驾培中心", "福州闽江驾驶员培训中心", "台江区江滨西大道1号")));
		assertEquals(1, coaches.getCount());
		assertEquals("A2大车培训", ((StoreListModel) coaches.getItemAtPosition(0)).getTheme());

		detail.findViewById(R.id.tvLocate).performClick(); // 地图上看驾校的位置
		Location map = next(detail, Location.class);
		assertEquals(26.058, map.getIntent().getDoubleExtra("latitude", 0), 0);
	}

	@Test
	public void coachesFilteredByHourPrice() throws Exception {
		click(main.getWindow().getDecorView(), "教练");
		StoreListForJiaoL coaches = next(main, StoreListForJiaoL.class);
		final ListView list = loaded(coaches);
		assertEquals(3, list.getCount());

		coaches.findViewById(R.id.btnClass3).performClick();
		View condition = popup().getContentView();
		pick((AbsListView) condition.findViewById(R.id.grid2), 5); // 学时价 140元以上
		// Selections take effect only on OK.
		condition.findViewById(R.id.btnOk).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals(150, ((StoreListModel) list.getItemAtPosition(0)).getPrice(), 0);
		assertEquals(160, ((StoreListModel) list.getItemAtPosition(1)).getPrice(), 0);

		// The condition view captured above is reused; the popup is not reopened for the second
		// filter.
		pick((AbsListView) condition.findViewById(R.id.grid2), 2); // 80元-100元
		condition.findViewById(R.id.btnOk).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("闽江驾培中心", ((StoreListModel) list.getItemAtPosition(0)).getMerchant());
	}

	@Test
	public void coachesFilteredByDistrictAndBusinessArea() throws Exception {
		click(main.getWindow().getDecorView(), "教练");
		final StoreListForJiaoL coaches = next(main, StoreListForJiaoL.class);
		final ListView list = loaded(coaches);
		waitFor(() -> {
			coaches.findViewById(R.id.btnClass1).performClick();
			return popup() != null;
		});
		ListView areas = (ListView) popup().getContentView().findViewById(R.id.list2);
		assertEquals("[台江区-万达]", texts(areas.getAdapter().getView(3, null, areas)).toString());
		pick(areas, 3); // 全城之下的"区-商圈"
		waitFor(() -> list.getCount() == 1);
		// The button label keeps only the business-area part of the chosen row.
		assertEquals("万达", ((TextView) coaches.findViewById(R.id.btnClass1)).getText().toString());
		assertEquals("闽江驾培中心", ((StoreListModel) list.getItemAtPosition(0)).getMerchant());
	}

	@Test
	public void searchFromHomeListsMatchingStoresAndAnUnknownCoachShowsNoData() throws Exception {
		main.findViewById(R.id.btnSearch).performClick();
		View search = popup().getContentView();
		((EditText) search.findViewById(R.id.text)).setText("闽江");
		search.findViewById(R.id.btnOk).performClick();
		SearchActivity result = next(main, SearchActivity.class);
		ListView list = loaded(result);
		assertEquals(1, list.getCount());
		assertEquals("闽江驾培中心", ((StoreListModel) list.getItemAtPosition(0)).getMerchant());

		click(main.getWindow().getDecorView(), "教练");
		final StoreListForJiaoL coaches = next(main, StoreListForJiaoL.class);
		loaded(coaches);
		// btnTop opens the coach list's own search popup, which becomes the latest popup in place
		// of the home search.
		coaches.findViewById(R.id.btnTop).performClick();
		search = popup().getContentView();
		((EditText) search.findViewById(R.id.text)).setText("没有的驾校");
		search.findViewById(R.id.btnOk).performClick();
		final TextView noData = (TextView) coaches.findViewById(R.id.tvNoData);
		waitFor(() -> noData.getText().toString().equals("暂无数据"));
		assertEquals(View.VISIBLE, noData.getVisibility());
		// With no results, the no-data text replaces the pull-to-refresh container.
		assertEquals(View.GONE, coaches.findViewById(R.id.swipe_container).getVisibility());
	}
}
