/*
 * Drives the launcher screen against ServiceStub, whose port comes from the "service.url" system
 * property. setUp starts the stub and fakes a device location. tearDown stops it and resets the
 * static location and the chosen province and city on BaseApplication, because those statics
 * outlive each activity and would leak into the next test. start builds the activity and polls
 * until the coach list has an adapter, which is how the tests tell that the first load has
 * finished. Tests that need background work to run inline swap the AsyncTask executor for
 * Runnable::run, so only the delivery of results still waits for the main looper.
 */
package com.easemob.chatuidemo.activity;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.pull;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 学车启动页: 首页显示定位城市、广告与服务上的教练, 底部按钮切换到同行与我的 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// The stub must be listening before any activity is built. getPort takes only the port
		// from the URL, so the property must include an explicit port.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
		// The chained assignment sets both statics to the empty string.
		BaseApplication.DoingProvince = BaseApplication.DoingCity = "";
	}

	/** 启动并等首页的教练列表加载完 */
	public static MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listview);
		// The adapter is assigned only after the load completes, so null means still loading.
		// waitFor fails the test if this never happens.
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	@Test
	public void homeShowsCoachesThenTabsSwitchToCarFriendsAndMe() throws Exception {
		MainActivity main = start();
		final View pages = main.findViewById(R.id.fragment_container);
		assertEquals("福州市", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
		// The indicator layout holds one child per advert, so one child means the stub returned
		// one advert.
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.ovalLayout1)).getChildCount()); // 一张广告
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(3, list.getCount());
		StoreListModel first = (StoreListModel) list.getItemAtPosition(0);
		assertEquals("金桥驾校 C1手动挡学车", first.getMerchant() + " " + first.getTheme());
		// texts collects only visible views, so this also proves the home page is the page being
		// shown.
		assertTrue(texts(pages).contains("学时价 ¥150.0"));

		click(main.getWindow().getDecorView(), "同行");
		waitFor(() -> texts(pages).contains("今天科目二一把过!")); // 同行的动态
		// After the tab switch, the home page text must no longer be visible.
		assertTrue(!texts(pages).contains("学时价 ¥150.0"));

		click(main.getWindow().getDecorView(), "我的");
		waitFor(() -> texts(pages).contains("登录/注册")); // 未登录时的游客界面
		assertTrue(!texts(pages).contains("今天科目二一把过!"));
	}

	@Test
	public void homeWaitsFiveSecondsForTheLocationThenLoadsTheChosenCity() throws Exception {
		// With no location fix, the home screen is expected to wait and then use the chosen
		// province and city set below.
		BaseApplication.loc = new LocationModel(); // 还没有定位
		BaseApplication.DoingProvince = "福建省";
		BaseApplication.DoingCity = "福州市";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Simulated time advances 3 seconds, which is short of the 5-second wait. The real sleep
		// and the idle let any early load finish, so the null check below proves none happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(list.getAdapter());
		// A further 3 seconds puts the clock at 6, past the wait, so the load for the chosen city
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		assertEquals("福州市", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
	}

	@Test
	public void recreatedActivityShowsOnePageAtATime() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final View before = controller.get().findViewById(R.id.fragment_container);
		waitFor(() -> texts(before).contains("学时价 ¥150.0"));
		click(controller.get().getWindow().getDecorView(), "同行");
		waitFor(() -> texts(before).contains("今天科目二一把过!"));
		// recreate destroys and rebuilds the activity. Afterwards exactly one page may be visible:
		// the home page, and not the friends page on top of it.
		controller.recreate(); // 如旋转屏幕: 系统恢复原有页面
		final MainActivity main = controller.get();
		final View pages = main.findViewById(R.id.fragment_container);
		// Views must come from the new instance; before belongs to the destroyed one.
		waitFor(() -> texts(pages).contains("学时价 ¥150.0"));
		assertTrue(!texts(pages).contains("今天科目二一把过!"));
		click(main.getWindow().getDecorView(), "我的");
		waitFor(() -> texts(pages).contains("登录/注册"));
		assertTrue(!texts(pages).contains("学时价 ¥150.0"));
	}

	/** 还在等定位时就退出了: 之后回来的首页结果不再显示 */
	@Test
	public void leavingWhileTheHomeWaitsForTheLocation() throws Exception {
		BaseApplication.loc = new LocationModel(); // 还没有定位
		BaseApplication.DoingProvince = "福建省";
		BaseApplication.DoingCity = "福州市";
		// AsyncTask work now runs inline on the thread that calls execute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The activity is destroyed at 2 seconds, before the 5-second wait ends. The test passes
		// if the further 6 seconds of idling, which fire the pending callback, throw nothing.
		main.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	/** 下拉刷新时服务没有教练了: 列表留着原来的教练, 点一行打开的就是这一行 */
	@Test
	public void refreshWithNoCoachesKeepsTheRowsThatAreShown() throws Exception {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.listview);
		StoreListModel first = (StoreListModel) list.getItemAtPosition(0);
		// The chosen city changes after the first load, and the stub is expected to have no
		// coaches for it.
		BaseApplication.DoingProvince = "广东省"; // 这个城市没有教练
		BaseApplication.DoingCity = "广州市";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		View swipe = main.findViewById(R.id.chat_swipe_layout);
		// A downward drag from y 100 to y 400 at the top of the list starts a refresh.
		pull(swipe, 100, 400); // 在顶部下拉
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toCourse = shadowOf(main).getNextStartedActivity();
		// The clicked row must still open the first coach, so both the adapter and the click
		// handler keep the old rows after an empty refresh.
		assertEquals(first.getID(), toCourse.getIntExtra("ident_goods", 0));
	}
}
