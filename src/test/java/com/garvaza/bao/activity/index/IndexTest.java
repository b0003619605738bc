/*
 * Tests the home screen Index with the location fixed to one city before each test and reset
 * after. One test starts the stub and picks a city in the right-hand popup. It checks that the
 * store list, the displayed city and BaseApplication.DoingCity all switch to that city, and that
 * ad taps and list taps start activities with different type extras. The other test runs without
 * the stub and expects the screen to open empty.
 */
package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.garvaza.bao.activity.home.HomeActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 首页: 选城市后按该城市重新加载; 服务连不上时首页照样打开 */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	@Before
	public void setUp() {
		locate("福建省", "泉州市", 24.87, 118.6);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	@Test
	public void chosenCityReloadsItsStores() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		Index home = HomeActivityTest.start().get();
		home.tvCity.performClick();
		ListView cities = (ListView) home.popRight.getContentView().findViewById(R.id.pop_city_city);
		assertEquals("福州市", cities.getItemAtPosition(0));
		cities.performItemClick(null, 0, 0);
		final ListView list = (ListView) home.findViewById(R.id.ListView);
		// One header row plus the chosen city's two stores.
		waitFor(() -> list.getCount() == 1 + 2);
		assertEquals("福州市", home.tvCity.getText().toString());
		assertEquals("福州市", BaseApplication.DoingCity);
		// StoreAListTest.names skips the header's null item and reads each store's name.
		assertEquals(Arrays.asList("金桥驾校", "闽江驾培中心"), StoreAListTest.names(list));

		home.gallery.performItemClick(null, 1, 1); // 广告: 大众4S店
		// The ad at gallery position 1 starts an activity with type 2, while the list row below
		// still starts type 1.
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
		list.performItemClick(null, 1, list.getItemIdAtPosition(1)); // 列表仍是驾校
		assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void homeOpensEmptyWhenServiceIsUnreachable() throws Exception {
		Index home = HomeActivityTest.start().get(); // 启动画面照样隐去
		// Only the header row is present because no stores came back.
		assertEquals(1, ((ListView) home.findViewById(R.id.ListView)).getCount()); // 只有列表头
		assertEquals("泉州市", home.tvCity.getText().toString());
		assertNull(ShadowDialog.getLatestDialog()); // 没有更新提示
	}
}
