/*
 * Drives the store screens end to end under Robolectric against a local service stub. A store
 * opened from the home list shows its goods, comments, share, map and call actions, and its first
 * course opens a detail page that books and shows photos. setUp starts the stub on the port of the
 * service.url property and fixes the location; tearDown stops the stub and resets the static
 * location. Each next screen is built from the intent the previous one started, and
 * getNextStartedActivity takes intents in the order they were started, so the order of clicks in
 * the main test matters.
 */
package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.pull;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.bao.activity.home.HomeActivity;
import com.garvaza.bao.activity.home.HomeActivityTest;
import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.StoreCommentModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.cruise.home.Location;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URI;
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

/** 店铺页: 首页的驾校打开店铺 (介绍、课程、评价、分享、地图、电话, 更多课程与评价), 课程打开商品页 (预订、图片) */
@RunWith(RobolectricTestRunner.class)
public class StoreBIndexTest {

	@Before
	public void setUp() throws Exception {
		// Only the port of service.url is used. If the property is not set, URI.create gets null
		// and throws before any test runs.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.087, 119.297); // 金桥驾校旁
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		// BaseApplication.loc is static, so it outlives the test; a fresh LocationModel keeps the
		// location set by locate from leaking into other test classes.
		BaseApplication.loc = new LocationModel();
	}

	@Test
	public void storeShowsItsGoodsSharesAndOpensGoodsPage() throws Exception {
		ActivityController<HomeActivity> home = HomeActivityTest.start();
		ListView stores = (ListView) home.get().findViewById(R.id.ListView);
		// Row 1 of the home list is expected to be the store the stub serves; the intent it starts
		// becomes the store screen's intent.
		stores.performItemClick(null, 1, stores.getItemIdAtPosition(1));
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop().destroy();

		final StoreBIndex b = Robolectric.buildActivity(StoreBIndex.class, intent).setup().get();
		// The screen texts are read only once adapterStore is set, so they reflect loaded store
		// data.
		waitFor(() -> b.adapterStore != null);
		List<String> shown = texts(b.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("教练详情") && shown.contains("福州市鼓楼区八一七北路88号"));
		assertEquals("金桥驾校: 一人一车, 随到随学", b.tvRemark.getText().toString().trim());
		// Index 1 is the second course; index 0 is opened further down as the first course.
		assertEquals("C2自动挡学车", ((StoreListModel) b.mListViewStore.getItemAtPosition(1)).getTheme());
		assertEquals("查看更多课程", b.btnMore1.getText().toString());

		b.btnShare.performClick(); // 分享到微信好友
		click(b.PopShare.getContentView(), "微信好友");
		// The share is checked through the request recorded in WXAPIFactory.lastReq, so no WeChat
		// client is needed.
		assertEquals("你若学车，服务最优", ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.title);

		// 评价, 更多评价
		assertEquals("周末也能练车", ((StoreCommentModel) b.mListViewComment.getItemAtPosition(0)).getMessage());
		assertEquals("教练耐心", ((StoreCommentModel) b.mListViewComment.getItemAtPosition(1)).getMessage());
		assertEquals("查看更多评价", b.btnMore2.getText().toString());
		// The comment list is expected to carry exactly one footer view.
		assertEquals(1, b.mListViewComment.getFooterViewsCount());
		// 320x470 的屏上: 把评价下的"查看更多评价"滚到屏内, 整个看得见
		waitFor(() -> b.btnMore2.getHeight() > 0);
		// Height stays 0 until layout has run. true asks the parents to scroll immediately, with
		// no animation, so the visible rectangle can be checked at once.
		b.btnMore2.requestRectangleOnScreen(new Rect(0, 0, b.btnMore2.getWidth(), b.btnMore2.getHeight()), true);
		Rect seen = new Rect();
		assertTrue(b.btnMore2.getGlobalVisibleRect(seen));
		assertEquals(b.btnMore2.getHeight(), seen.height());
		// getGlobalVisibleRect is false when nothing is visible, and a clipped button gives a
		// smaller height. The top and bottom check also keeps the button within the display
		// height.
		assertTrue(seen.toString(), seen.top >= 0 && seen.bottom <= b.getResources().getDisplayMetrics().heightPixels);
		b.btnMore2.performClick();
		// This intent is the one started by the more-comments click just before, so the click
		// order decides which screen opens.
		final StoreDMoreComment comments = Robolectric.buildActivity(StoreDMoreComment.class,
				shadowOf(b).getNextStartedActivity()).setup().get();
		final View commentScreen = comments.getWindow().getDecorView();
		waitFor(() -> texts(commentScreen).contains("教练耐心"));
		assertTrue(texts(commentScreen).containsAll(Arrays.asList("评价", "周末也能练车")));
		// 更多课程
		b.btnMore1.performClick();
		final StoreDMoreGoods goods = Robolectric.buildActivity(StoreDMoreGoods.class,
				shadowOf(b).getNextStartedActivity()).setup().get();
		final ListView goodsList = (ListView) goods.findViewById(R.id.ListView);
		// A count of 2 means both goods have loaded. The second item must match the one on the
		// store screen.
		waitFor(() -> goodsList.getCount() == 2);
		assertEquals("C2自动挡学车", ((StoreListModel) goodsList.getItemAtPosition(1)).getTheme());
		// 地图, 电话
		b.btnMap.performClick();
		Intent map = shadowOf(b).getNextStartedActivity();
		assertEquals(Location.class.getName(), map.getComponent().getClassName());
		// The store's longitude must reach the map screen. A missing extra gives the default 0 and
		// fails the check.
		assertEquals(119.297, map.getDoubleExtra("longitude", 0), 1e-9);
		b.btnCall.performClick();
		assertEquals("tel:0591-87000001", shadowOf(b).getNextStartedActivity().getDataString());

		b.mListViewStore.performItemClick(null, 0, 0); // 课程
		// Position 0 is the first course; its goods id is expected as 1 in the booking intent
		// below.
		final StoreCDetail c = Robolectric.buildActivity(StoreCDetail.class, shadowOf(b).getNextStartedActivity()).setup().get();
		waitFor(() -> c.storeModel != null);
		assertEquals("C1手动挡学车", c.tvTheme.getText().toString());
		assertEquals("预订价：150", c.tvPrice.getText().toString());
		c.btnOk.performClick();
		Intent book = shadowOf(c).getNextStartedActivity();
		assertEquals(BookNewActivity.class.getName(), book.getComponent().getClassName());
		// The default 0 separates a missing ident_goods extra from the real id 1.
		assertEquals(1, book.getIntExtra("ident_goods", 0));

		c.btn2.performClick(); // 查看图片
		final StoreEMoreImg img = Robolectric.buildActivity(StoreEMoreImg.class, shadowOf(c).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) img.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null);
		// The grid items are the photo URLs as plain strings.
		assertEquals("http://127.0.0.1:3255/photo/g1.jpg", grid.getItemAtPosition(0));
		grid.performItemClick(null, 0, 0);
		assertEquals(PhotoViewActivity.class.getName(), shadowOf(img).getNextStartedActivity().getComponent().getClassName());

		// AsyncTask background work now runs on the calling thread at once. Only the result posted
		// back to the main thread waits for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ServiceStub.stop(); // 刷新时连不上服务: 页面仍是这件商品, 照样预订
		pull(c.findViewById(R.id.swipe_container), 100, 400);
		// Running the main looper lets the failed refresh's result be handled before booking
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		c.btnOk.performClick();
		// Goods id 1 again shows that the failed refresh kept the goods that were already loaded.
		assertEquals(1, shadowOf(c).getNextStartedActivity().getIntExtra("ident_goods", 0));
	}

	@Test
	public void moreDetailShowsTheRemark() {
		// The remark extra is passed encoded, not as the text asserted below, so the screen must
		// convert it before showing it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreEMoreDetail.class)
				.putExtra("remark", "PHA+5ZCr56eR55uu5LiA5Yiw56eR55uu5LiJ5YWo6YOo5a2m5pe2PC9wPg=="); // 商品1的介绍
		StoreEMoreDetail detail = Robolectric.buildActivity(StoreEMoreDetail.class, intent).setup().get();
		assertEquals("含科目一到科目三全部学时", ((TextView) detail.findViewById(R.id.tvRemark)).getText().toString().trim());
	}
}
