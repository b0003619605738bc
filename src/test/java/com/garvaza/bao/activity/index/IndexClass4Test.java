/*
 * Checks the discovery channel that the home screen's btnClass4 button opens. open fixes a
 * location, starts the home activity through HomeActivityTest.start, taps the button and builds
 * IndexClass4 from the Intent it started. One test starts the stub service itself and stops it
 * partway through, while the other never starts it, so there is no setUp. tearDown stops the stub
 * and resets the location for the next test.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvaza.bao.activity.home.HomeActivity;
import com.garvaza.bao.activity.home.HomeActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 发现频道: 服务上的应用列表, 点开在发现详情里打开链接 */
@RunWith(RobolectricTestRunner.class)
public class IndexClass4Test {

	@After
	public void tearDown() {
		ServiceStub.stop();
		// BaseApplication.loc is static, so without this reset the location set by locate would
		// carry into later tests.
		BaseApplication.loc = new LocationModel();
	}

	/** 首页的"发现"打开的页面 */
	static IndexClass4 open() throws Exception {
		locate("福建省", "泉州市", 24.87, 118.6);
		HomeActivity home = HomeActivityTest.start().get();
		home.findViewById(R.id.btnClass4).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(IndexClass4.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(IndexClass4.class, intent).setup().get();
	}

	@Test
	public void listsAppCentreAndOpensItsLink() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		final IndexClass4 find = open();
		final ListView list = (ListView) find.findViewById(R.id.ListView);
		// A set adapter shows that the app list has arrived.
		waitFor(() -> list.getAdapter() != null);
		assertTrue(texts(list).containsAll(Arrays.asList("违章查询", "查询本地违章记录", "2016-05-01")));

		// Position 0 is the first app, with no header row before it.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(find).getNextStartedActivity();
		FindDetail detail = Robolectric.buildActivity(FindDetail.class, intent).setup().get();
		String uri = "http://127.0.0.1:3255/center/1";
		// FindDetail must load the tapped app's link into its WebView.
		assertEquals(uri, shadowOf((WebView) detail.findViewById(R.id.toWeb)).getLastLoadedUrl());

		ServiceStub.stop(); // 刷新时连不上服务: 说暂无数据
		// A downward pull on the swipe container starts a refresh; with the stub down it fails,
		// and the no-data text appears.
		pull(find.findViewById(R.id.swipe_container), 100, 400);
		waitFor(() -> texts(find.getWindow().getDecorView()).contains("暂无数据"));
	}

	@Test
	public void saysNoDataWhenServiceIsUnreachable() throws Exception {
		final IndexClass4 find = open();
		waitFor(() -> texts(find.getWindow().getDecorView()).contains("暂无数据"));
		// When loading fails, the swipe container is hidden and only the no-data text is left.
		assertEquals(View.GONE, find.findViewById(R.id.swipe_container).getVisibility());
	}
}
