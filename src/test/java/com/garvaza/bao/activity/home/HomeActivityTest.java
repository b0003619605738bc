/*
 * Checks the launch screen against ServiceStub: the splash view, the located city, the adverts, a
 * paged list of nearby schools under a header row, and the new-version dialog. setUp starts the
 * stub and fakes a location; tearDown stops it and resets the static location. start builds the
 * activity and expects the static splash view lvStart to be showing. It then advances simulated
 * time by 2 seconds so the location-based load begins, and polls until the splash hides.
 */
package com.garvaza.bao.activity.home;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.pullUp;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.StoreListModel;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 启动: 首页显示定位的城市、广告与附近的驾校, 上拉加载下一页, 检查新版本 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "泉州市", 24.87, 118.6);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	/** 启动并等首页第一次加载完 (启动画面隐去) */
	public static ActivityController<HomeActivity> start() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The splash must be showing before the clock moves.
		assertEquals(View.VISIBLE, HomeActivity.lvStart.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // 2秒后按定位加载
		waitFor(() -> HomeActivity.lvStart.getVisibility() == View.GONE);
		return home;
	}

	@Test
	public void homeShowsCityAdsAndNearbySchoolsAndLoadsNextPage() throws Exception {
		HomeActivity home = start().get();
		assertEquals("泉州市", ((TextView) home.findViewById(R.id.tvCity)).getText().toString());
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.ovalLayout1)).getChildCount()); // 两张广告
		final ListView list = (ListView) home.findViewById(R.id.ListView);
		// The count includes the header row, so position 1 holds the first school and 17 means the
		// header plus a first page of 16.
		assertEquals(1 + 16, list.getCount()); // 列表头 + 第一页
		assertEquals("刺桐驾校", ((StoreListModel) list.getItemAtPosition(1)).getMerchant());

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台加载当即做完, 结果等主线程
		pullUp(home.findViewById(R.id.swipe_container), list);
		// The adapter count also includes the header. It stays at 17 until the main looper
		// delivers the second page.
		assertEquals(1 + 16, list.getAdapter().getCount()); // 下一页在主线程才接到列表上
		waitFor(() -> list.getCount() == 1 + 17);
		// Position 17 is the single school on the second page.
		assertEquals("城东驾校", ((StoreListModel) list.getItemAtPosition(17)).getMerchant());
		// The second page held fewer than 16 rows, so this pull must not load again. The sleep and
		// idle give any stray load a chance to land before the count is checked.
		pullUp(home.findViewById(R.id.swipe_container), list); // 最后一页不足16条, 不再加载
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 + 17, list.getCount());

		// 有新版本: 对话框, 下载打开更新页
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The version check is expected to have opened this dialog by now.
		assertTrue(dialog.isShowing());
		click(dialog.getWindow().getDecorView(), "下载");
		assertEquals(NotificationUpdateActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The application must hold the download link reported by the stub's version check.
		assertEquals("http://127.0.0.1:3255/app/step-2.0.0.apk", ((BaseApplication) home.getApplication()).getApkUrl());
	}
}
