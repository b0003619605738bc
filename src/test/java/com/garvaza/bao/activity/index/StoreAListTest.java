/*
 * Covers the category and store list screens with the stub service running and the location fixed
 * to a point in Quanzhou. names turns any AdapterView's rows into display strings, skipping null
 * header rows, and IndexTest shares it; pick taps a list row, and waitText waits for a TextView's
 * text. Several tests replace the AsyncTask executor through
 * ShadowPausedAsyncTask.overrideExecutor. The background part of a load then runs at a moment the
 * test chooses, while its result still waits for the main looper, so the tests can check what the
 * screen shows in between.
 */
package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.pull;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.activity.home.HomeActivity;
import com.garvaza.bao.activity.home.HomeActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.SortModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 分类与店铺列表: 排序、区域、品牌(侧边字母栏、拼音搜索框)、搜索 */
@RunWith(RobolectricTestRunner.class)
public class StoreAListTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "泉州市", 24.91, 118.58); // 鲤城区中山路
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	/**
	 * Each row is mapped by type: a SortModel gives its name, a String gives itself, and a
	 * StoreListModel gives its merchant or, when that is null, its theme; any other non-null type
	 * throws ClassCastException.
	 */
	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item == null) { // 列表头
				continue;
			}
			out.add(item instanceof SortModel ? ((SortModel) item).getName() : item instanceof String ? (String) item
					: ((StoreListModel) item).getMerchant() != null ? ((StoreListModel) item).getMerchant()
							: ((StoreListModel) item).getTheme());
		}
		return out;
	}

	static void pick(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	static void waitText(final TextView view, final String text) throws Exception {
		waitFor(() -> view.getText().toString().equals(text));
	}

	/** 玩乐的三个分类页 (泉州) */
	static Intent class3() {
		// The extras give the province, the city and a 320-pixel width, so IndexClass3 can be
		// opened directly without the home screen.
		return new Intent(RuntimeEnvironment.getApplication(), IndexClass3.class).putExtra("Province", "福建省")
				.putExtra("City", "泉州市").putExtra("widthPixels", 320);
	}

	@Test
	public void classesAndStoreListsSortFilterAndSearch() throws Exception {
		// 首页的分类按钮: 玩乐, 4S店
		ActivityController<HomeActivity> controller = HomeActivityTest.start();
		HomeActivity home = controller.get();
		home.findViewById(R.id.btnClass3).performClick();
		Intent class3Intent = shadowOf(home).getNextStartedActivity();
		home.findViewById(R.id.btnClass2).performClick();
		Intent storeIntent = shadowOf(home).getNextStartedActivity();
		controller.pause().stop().destroy(); // 停下首页的广告轮播

		// 玩乐: 三个分类页, 第一页是本地玩乐的商品
		IndexClass3 class3 = Robolectric.buildActivity(IndexClass3.class, class3Intent).setup().get();
		waitFor(() -> ((GridView) class3.findViewById(R.id.grid)).getCount() > 0);
		assertEquals(Arrays.asList("清源山一日游"), names((GridView) class3.findViewById(R.id.grid)));
		// Page 1 of the pager is the second category.
		assertEquals("自驾玩乐", class3.pager.getAdapter().getPageTitle(1));

		// 4S店列表
		final StoreAList a = Robolectric.buildActivity(StoreAList.class, storeIntent).setup().get();
		waitText(a.tab3, "全城");
		assertEquals("默认排序", a.tab2.getText().toString());
		assertEquals("品牌", a.tab1.getText().toString());
		assertEquals(Arrays.asList("丰田泉州4S店", "大众泉州4S店"), names(a.mListView));

		a.tab2.performClick(); // 排序
		// Row 0 of the sort list is 离我最近; with the fixed location, the nearer store moves to the
		// top.
		pick(a.listview1, 0);
		waitText(a.tab2, "离我最近");
		assertEquals(Arrays.asList("大众泉州4S店", "丰田泉州4S店"), names(a.mListView));

		a.tab3.performClick(); // 区域
		assertEquals(Arrays.asList("全城", "鲤城区", "丰泽区"), names(a.listview2));
		// Row 2 is the second district, and only one store lies in it.
		pick(a.listview2, 2);
		waitText(a.tab3, "丰泽区");
		assertEquals(Arrays.asList("丰田泉州4S店"), names(a.mListView));
		a.tab3.performClick();
		// Going back to the whole city keeps the search below from being filtered by district.
		pick(a.listview2, 0);
		waitText(a.tab3, "全城");

		a.btnSearch.performClick(); // 搜索
		a.txEditText.setText("大众");
		a.popSearch.getContentView().findViewById(R.id.btnOk).performClick();
		waitFor(() -> a.mListView.getCount() == 1);
		assertEquals(Arrays.asList("大众泉州4S店"), names(a.mListView));

		a.tab1.performClick(); // 品牌: 按拼音排序, 侧边栏跳到字母, 搜索框按拼音首字母过滤
		// The brand list starts with its 品牌 entry before the brands themselves.
		assertEquals(Arrays.asList("品牌", "大众", "丰田"), names(a.sortListView));
		// Idling lets the side bar lay out, so its height is known before the touch point is
		// computed.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The side bar is treated as 27 equal rows; 5.5 rows down is the middle of the sixth row.
		float y = a.sideBar.getHeight() * 5.5f / 27; // F
		a.sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("F", a.dialog.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// After 品牌 and 大众, the F entry 丰田 sits at position 2.
		assertEquals(2, a.sortListView.getSelectedItemPosition());
		// ft are the pinyin initials of 丰田, so only that brand remains.
		a.mClearEditText.setText("ft");
		assertEquals(Arrays.asList("丰田"), names(a.sortListView));
		pick(a.sortListView, 0);
		waitText(a.tab1, "丰田");
		waitText(a.tvNoData, "暂无数据"); // 丰田中没有"大众"
	}

	@Test
	public void categoryChosenFromFilteredListShowsItsGoods() throws Exception {
		BaseApplication.DoingProvince = "福建省";
		BaseApplication.DoingCity = "泉州市";
		// The activity is started without extras, so only the static fields set above give it a
		// city.
		final IndexClassXXX x = Robolectric.setupActivity(IndexClassXXX.class);
		waitText(x.tab1, "全部");
		assertEquals(Arrays.asList("清源山一日游", "崇武古城自驾"), names((ListView) x.findViewById(R.id.ListView)));
		x.tab1.performClick();
		assertEquals(Arrays.asList("全部", "露营", "自驾游"), names(x.sortListView));
		x.mClearEditText.setText("zj"); // 拼音首字母
		assertEquals(Arrays.asList("自驾游"), names(x.sortListView));
		pick(x.sortListView, 0);
		waitText(x.tab1, "自驾游");
		assertEquals(Arrays.asList("崇武古城自驾"), names((ListView) x.findViewById(R.id.ListView)));

		x.tab1.performClick(); // 露营: 没有商品, 说暂无数据
		x.mClearEditText.setText("");
		// With the filter cleared, row 1 is 露营.
		pick(x.sortListView, 1);
		waitText(x.tab1, "露营");
		assertTrue(texts(x.getWindow().getDecorView()).contains("暂无数据"));
	}

	@Test
	public void nextPageOfSchoolsJoinsTheListOnTheMainThread() throws Exception {
		BaseApplication.DoingProvince = "福建省";
		BaseApplication.DoingCity = "泉州市";
		final StoreAList a = Robolectric.buildActivity(StoreAList.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreAList.class).putExtra("type", 1)).setup().get();
		// Selecting row 15 brings the last of the 16 first-page rows into view, so the upward pull
		// loads the next page.
		waitFor(() -> a.mListView.getCount() == 16);
		a.mListView.setSelection(15);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台加载当即做完, 结果等主线程
		// Dragging from 400 to 100 is an upward pull, the reverse of the 100-to-400 refresh pull.
		pull(a.findViewById(R.id.swipe_container), 400, 100);
		assertEquals(16, a.mListView.getAdapter().getCount()); // 下一页在主线程才接到列表上
		shadowOf(Looper.getMainLooper()).idle();
		// One more school from the next page brings the count to 17.
		assertEquals(17, a.mListView.getCount());
	}

	@Test
	public void class3GoodsTappedWhileRefreshingIsTheOneShown() throws Exception {
		IndexClass3 class3 = Robolectric.buildActivity(IndexClass3.class, class3()).setup().get();
		final GridView grid = (GridView) class3.findViewById(R.id.grid);
		waitFor(() -> grid.getCount() > 0);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ServiceStub.stop(); // 刷新时连不上服务
		pull((View) grid.getParent(), 100, 400);
		// The refresh result has not reached the grid yet, so the tap still uses the item shown
		// before the refresh.
		grid.performItemClick(null, 0, grid.getItemIdAtPosition(0)); // 刷新的结果还没到主线程
		assertEquals(6, shadowOf(class3).getNextStartedActivity().getIntExtra("ident_goods", 0)); // 清源山一日游
		shadowOf(Looper.getMainLooper()).idle();
		// Once the failed refresh reaches the main thread, the no-data text is shown.
		assertTrue(texts((View) grid.getParent().getParent()).contains("暂无数据"));
	}

	@Test
	public void class3ClosedBeforeItsGoodsCome() throws Exception {
		final List<Runnable> loads = new ArrayList<Runnable>();
		// Collecting the runnables holds back each load's background part until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(loads::add); // 加载先不做
		ActivityController<IndexClass3> class3 = Robolectric.buildActivity(IndexClass3.class,
				class3().putExtra("City", "福州市")).setup(); // 福州没有这两类商品
		shadowOf(Looper.getMainLooper()).idle();
		// One load was queued for each of the two category pages.
		assertEquals(2, loads.size()); // 本地玩乐、自驾玩乐
		class3.pause().stop().destroy(); // 用户先离开
		// The loads run only after the screen is destroyed, so their results reach a finished
		// activity; the test passes if that throws nothing.
		for (Runnable load : loads) {
			load.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
