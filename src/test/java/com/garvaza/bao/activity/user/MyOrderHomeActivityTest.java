/*
 * Checks the user's order pages against a local service stub. A booked goods order shows up on the
 * unpaid tab. An unused order shows its consumption code and can be refunded only once. myOrders()
 * opens MyOrderHomeActivity for user 1 through a signed-in context. page() switches the pager to
 * one tab and waits until that tab has a list adapter or the no-data text.
 */
package com.garvaza.bao.activity.user;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvaza.bao.activity.index.BookActivityTest;
import com.garvaza.bao.activity.index.BookNewActivity;
import com.garvaza.bao.activity.index.OrderQrCode;
import com.garvaza.bao.activity.index.StoreCDetail;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的订单: 商品预订后在"未付款"里, 未消费的订单看消费码、申请退款后成为"退款审核中" */
@RunWith(RobolectricTestRunner.class)
public class MyOrderHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.087, 119.297);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	/** 个人页的"我的订单"打开的页面 */
	private ActivityController<MyOrderHomeActivity> myOrders() throws Exception {
		return Robolectric.buildActivity(MyOrderHomeActivity.class,
				new Intent(BookActivityTest.signIn(), MyOrderHomeActivity.class).putExtra("UserID", "1")).setup();
	}

	/** 第 i 页 (全部, 未付款, 未消费, 待评价) 加载后显示的文字 */
	private View page(MyOrderHomeActivity home, int i) throws Exception {
		home.pager.setCurrentItem(i);
		// The page is read from the adapter's item i after switching to it. Waiting for the
		// adapter or the no-data text covers both a filled tab and an empty one.
		final View view = ((FragmentPagerAdapter) home.pager.getAdapter()).getItem(i).getView();
		waitFor(() -> ((ListView) view.findViewById(R.id.list)).getAdapter() != null || texts(view).contains("暂无数据"));
		waitFor(() -> true);
		return view;
	}

	@Test
	public void goodsOrderComesBackInMyOrders() throws Exception {
		// Opens goods 2 directly rather than through its store.
		final StoreCDetail goods = Robolectric.buildActivity(StoreCDetail.class,
				new Intent(BookActivityTest.signIn(), StoreCDetail.class).putExtra("ident_goods", 2)).setup().get();
		waitFor(() -> texts(goods.getWindow().getDecorView()).contains("C2自动挡学车"));
		click(goods.findViewById(R.id.btnOk));
		Intent it = shadowOf(goods).getNextStartedActivity();
		assertEquals(BookNewActivity.class.getName(), it.getComponent().getClassName());
		Activity book = Robolectric.buildActivity(BookNewActivity.class, it).setup().get();
		final View screen = book.getWindow().getDecorView();
		click(screen, "提交订单");
		// The order number appears once booking succeeds, so the order already exists when My
		// Orders opens.
		waitFor(() -> texts(screen).toString().contains("订单号"));

		MyOrderHomeActivity home = myOrders().get();
		// Tab 1 is the unpaid tab; a new order there offers no refund.
		List<String> unpaid = texts(page(home, 1));
		assertTrue(unpaid.toString(), unpaid.containsAll(Arrays.asList("金桥驾校", "未付款")));
		assertFalse(unpaid.contains("退款"));
	}

	@Test
	public void unusedOrderShowsQrCodeAndIsRefunded() throws Exception {
		ActivityController<MyOrderHomeActivity> controller = myOrders();
		MyOrderHomeActivity home = controller.get();
		// Tab 2 holds unused orders, which offer both the consumption code and a refund.
		View unused = page(home, 2);
		assertTrue(texts(unused).containsAll(Arrays.asList("金桥驾校", "未消费", "消费码", "退款")));

		click(unused, "消费码");
		// Peeking leaves the intent queued, so getNextStartedActivity can still take it once it is
		// there.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Activity code = Robolectric.buildActivity(OrderQrCode.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(texts(code.getWindow().getDecorView()).containsAll(Arrays.asList("金桥驾校", "000100000001", "未使用")));
		// The code screen must have drawn its QR image.
		assertNotNull(((ImageView) code.findViewById(R.id.img)).getDrawable());

		click(unused, "退款");
		Intent refund = shadowOf(home).getNextStartedActivity();
		final OrderCanncel cancel = Robolectric.buildActivity(OrderCanncel.class, refund).setup().get();
		View screen = cancel.getWindow().getDecorView();
		assertTrue(texts(screen).contains("150.0元"));
		((RadioButton) cancel.findViewById(R.id.radio4)).setChecked(true); // 其他: 须写理由
		click(screen, "申请退款");
		// The other reason with no text is refused before any confirmation.
		assertEquals("请说明退款理由", ShadowToast.getTextOfLatestToast());
		((EditText) cancel.findViewById(R.id.txOther)).setText("时间不合适");
		click(screen, "申请退款");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> cancel.isFinishing());
		assertEquals("退款申请已提交，等待管理人员审核", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the controller is expected to make the order pages reload.
		controller.pause().resume(); // 回到我的订单
		// The refunded order shows as under refund review on the all tab and leaves the unused
		// tab.
		assertTrue(texts(page(home, 0)).contains("退款审核中"));
		assertTrue(texts(page(home, 2)).contains("暂无数据"));

		// 已申请过的订单不能再退款
		final OrderCanncel again = Robolectric.buildActivity(OrderCanncel.class, refund).setup().get();
		click(again.getWindow().getDecorView(), "申请退款");
		// A second request still asks for confirmation. The service refuses it, and the screen
		// stays open.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> "该订单不能退款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
