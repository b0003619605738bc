package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garvaza.bao.activity.home.HomeActivity;
import com.garvaza.bao.activity.home.HomeActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 店铺页: 首页的驾校打开店铺 (介绍、课程、分享), 课程打开商品页, 预订 */
@RunWith(RobolectricTestRunner.class)
public class StoreBIndexTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.087, 119.297); // 金桥驾校旁
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	@Test
	public void storeShowsItsGoodsSharesAndOpensGoodsPage() throws Exception {
		ActivityController<HomeActivity> home = HomeActivityTest.start();
		ListView stores = (ListView) home.get().findViewById(R.id.ListView);
		stores.performItemClick(null, 1, stores.getItemIdAtPosition(1));
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop().destroy();

		final StoreBIndex b = Robolectric.buildActivity(StoreBIndex.class, intent).setup().get();
		waitFor(() -> b.adapterStore != null);
		List<String> shown = texts(b.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("教练详情") && shown.contains("福州市鼓楼区八一七北路88号"));
		assertEquals("金桥驾校: 一人一车, 随到随学", b.tvRemark.getText().toString().trim());
		assertEquals("C2自动挡学车", ((StoreListModel) b.mListViewStore.getItemAtPosition(1)).getTheme());
		assertEquals("查看更多课程", b.btnMore1.getText().toString());

		b.btnShare.performClick(); // 分享到微信好友
		click(b.PopShare.getContentView(), "微信好友");
		assertEquals("你若学车，服务最优", ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.title);

		b.mListViewStore.performItemClick(null, 0, 0); // 课程
		final StoreCDetail c = Robolectric.buildActivity(StoreCDetail.class, shadowOf(b).getNextStartedActivity()).setup().get();
		waitFor(() -> c.storeModel != null);
		assertEquals("C1手动挡学车", c.tvTheme.getText().toString());
		assertEquals("预订价：150", c.tvPrice.getText().toString());
		c.btnOk.performClick();
		Intent book = shadowOf(c).getNextStartedActivity();
		assertEquals(BookNewActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(1, book.getIntExtra("ident_goods", 0));
	}
}
