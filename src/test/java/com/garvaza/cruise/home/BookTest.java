/*
 * Covers booking a course from the home screen through the booking steps to the order detail, with
 * payment answered by Billing, which each test can set to refuse or accept. It also holds helpers
 * that other tests use. open and next take the activity a screen just started, text reads a
 * TextView, started waits for a start that follows background work, page builds a recreatable
 * controller after checking the target class, and course reaches the first coach's course page.
 * The tests cover recreation of each step, a failed order keeping the cart, choosing hour slots on
 * a day, an exchange ticket lowering the total, and a paid order's consume codes. tearDown resets
 * the payment answer, the location and the static province and city so that tests do not share
 * state.
 */
package com.garvaza.cruise.home;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.home.StoreListsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MainActivityTest;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.person.MyOrder;
import com.garvaza.cruise.person.MyRander;
import com.garvaza.cruise.person.OrderDetail;
import com.garvaza.step.R;
import com.garvaza.stub.Billing;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 预订课程: 课程页选项目, 填联系人, 提交订单, 订单详情去支付 (支付替代服务答未付), 我的订单里待付款 */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		DemoApplication.getInstance().setUserName("1"); // 已登录: 张伟
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		// Billing's answer is kept between tests, so a test that switches payment to succeed is
		// undone here.
		Billing.answerForTest(false);
		BaseApplication.loc = new LocationModel();
		BaseApplication.DoingProvince = BaseApplication.DoingCity = "";
	}

	/** 打开 from 刚才要启动的页面 */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Gives other test classes access to next through this class.
		return next(from, cls);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 等 from 打开下一页 (后台任务之后) */
	static Intent started(Activity from) throws Exception {
		final Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps the one the
		// lambda found instead of fetching it again.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** from 刚才要启动的页面, 可以重建 (如旋转屏幕) */
	static <T extends Activity> ActivityController<T> page(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early if the screen started a different activity than the one expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Returns the controller rather than the activity, so callers can recreate it.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** 首页第一位教练的课程页 (金桥驾校 C1手动挡学车) */
	static StoreCIndex course() throws Exception {
		MainActivity main = MainActivityTest.start();
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Adapter positions count header rows, so the first coach is at the header count.
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, list.getItemIdAtPosition(first));
		StoreCIndex course = next(main, StoreCIndex.class);
		ListView specs = (ListView) course.findViewById(R.id.list1);
		// Both the spec list and the course name come from the service, so the page is returned
		// only after both have arrived.
		waitFor(() -> specs.getAdapter() != null && text(course, R.id.tvName).length() > 0);
		return course;
	}

	@Test
	public void bookACourseThenPayIsRefusedAndTheOrderWaitsInMyOrders() throws Exception {
		StoreCIndex course = course();
		ListView specs = (ListView) course.findViewById(R.id.list1);
		assertEquals(Arrays.asList("科目三学时", "¥ 4500.0", "限购  30 件", "150.0"), texts(specs.getAdapter().getView(0, null, specs)));
		specs.performItemClick(null, 0, 0);
		BookA a = next(course, BookA.class);
		waitFor(() -> text(a, R.id.txLinkHeJi).length() > 0);
		// Because the contact is typed in by hand here, confirming first shows the missing-name
		// prompt.
		assertTrue(a.findViewById(R.id.txLinkMan).isEnabled()); // 非场外驾校: 自己填联系人
		click(a.findViewById(R.id.btnOk));
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.txLinkMan, "张伟");
		type(a, R.id.txLinkTel, "13800000001");
		// Going below one copy is refused with a toast; one press of plus then gives 2 × 150.0 =
		// 300.0.
		click(a.findViewById(R.id.redu));
		assertEquals("产品下单不可少于1份！", ShadowToast.getTextOfLatestToast());
		click(a.findViewById(R.id.plus));
		assertEquals("300.0", text(a, R.id.txLinkHeJi));
		click(a.findViewById(R.id.btnOk));

		BookB b = next(a, BookB.class);
		waitFor(() -> text(b, R.id.yue).length() > 0);
		// The second step carries the quantity 2 and the total 300.0 over from the first.
		assertEquals("2", text(b, R.id.tvNum));
		assertEquals("300.0", text(b, R.id.txLinkHeJi));
		click(b.findViewById(R.id.btnOk));
		// The order is created in the background, so started waits for the detail screen to be
		// launched.
		Intent toDetail = started(b);
		OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, toDetail).setup().get();
		waitFor(() -> text(detail, R.id.txLinkHeJi).length() > 0);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
				"科目三学时", "¥150.0", "x2", "¥300.0  未付款", "支付宝客户端支付")));

		// With payment refused, a toast points to My Orders, the trade sent to Billing is the one
		// in the detail intent, and the detail screen stays open.
		click(detail.findViewById(R.id.btnOk)); // 支付替代服务: 未付
		assertEquals("支付未完成，可在我的订单中继续支付", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(toDetail.getIntExtra("ident_trade", 0)), Billing.lastTrade);
		assertFalse(detail.isFinishing());

		Bundle pay = new Bundle();
		pay.putInt("ac", 1); // 待付款
		MyOrder orders = Robolectric.buildActivity(MyOrder.class, new Intent().putExtras(pay)).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The first row after the headers is the new order, its theme being the course name joined
		// with the spec.
		StoreListModel order = (StoreListModel) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals("C1手动挡学车 科目三学时", order.getTheme());
		assertEquals("未付款", order.getTradeStatusInfo());

		Billing.answerForTest(true); // 付款成功: 转到下单成功页
		// Tapping pay again on the same detail screen now succeeds and opens the success page for
		// the booked spec.
		click(detail.findViewById(R.id.btnOk));
		OrderSuccess success = next(detail, OrderSuccess.class);
		assertEquals("科目三学时", text(success, R.id.tvShop));
	}

	@Test
	public void recreatedBookingStepsKeepTheCourseAndTheContact() throws Exception {
		StoreCIndex course = course();
		((ListView) course.findViewById(R.id.list1)).performItemClick(null, 0, 0);
		ActivityController<BookA> pageA = page(course, BookA.class);
		// Recreating the first step must keep the course that came in its intent.
		pageA.recreate();
		BookA a = pageA.get();
		waitFor(() -> text(a, R.id.txLinkHeJi).length() > 0);
		type(a, R.id.txLinkMan, "张伟");
		type(a, R.id.txLinkTel, "13800000001");
		click(a.findViewById(R.id.btnOk));
		ActivityController<BookB> pageB = page(a, BookB.class);
		assertEquals(1, pageB.get().getIntent().getIntExtra("ident_school", 0)); // 课程页记下的分校
		pageB.recreate();
		BookB b = pageB.get();
		waitFor(() -> text(b, R.id.yue).length() > 0);
		// No plus press was made, so the total is a single copy at 150.0.
		assertEquals("150.0", text(b, R.id.txLinkHeJi));
		click(b.findViewById(R.id.btnOk));
		Intent toDetail = started(b);
		// The detail intent carries the contact typed before recreation and the course theme.
		assertEquals("张伟", toDetail.getStringExtra("Name"));
		assertEquals("科目三学时", toDetail.getStringExtra("theme"));

		Bundle paid = new Bundle(); // 订单详情交给下单成功页的: 已付的订单1
		paid.putString("ident", "1");
		paid.putString("title", "科目二学时");
		ActivityController<OrderSuccess> pageS = Robolectric.buildActivity(OrderSuccess.class, new Intent().putExtras(paid)).setup();
		// The recreated success page keeps the order id and title, so the code list opened from it
		// still shows that title.
		pageS.recreate();
		OrderSuccess success = pageS.get();
		waitFor(() -> text(success, R.id.btnQrCode).length() > 0);
		success.findViewById(R.id.btnQrCode).performClick();
		assertEquals("科目二学时", text(next(success, OrderQrCode.class), R.id.tvShop));
	}

	@Test
	public void anOrderThatFailsKeepsTheCartAndAGuestCanOpenTheSecondStep() throws Exception {
		StoreCIndex course = course();
		((ListView) course.findViewById(R.id.list1)).performItemClick(null, 0, 0);
		BookA a = next(course, BookA.class);
		waitFor(() -> text(a, R.id.txLinkHeJi).length() > 0);
		type(a, R.id.txLinkMan, "张伟");
		type(a, R.id.txLinkTel, "13800000001");
		click(a.findViewById(R.id.btnOk));
		BookB b = next(a, BookB.class);
		waitFor(() -> text(b, R.id.yue).length() > 0);
		ServiceStub.stop(); // 下单时服务不可达
		click(b.findViewById(R.id.btnOk));
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed order leaves this user's one cart line in place.
		assertEquals(1, new User(b).GoodsGetAll(1, 1).size()); // 购物车还在

		DemoApplication.getInstance().setUserName(null); // 未登录
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 后台任务的异常在 execute() 里抛出
		// Building the second step again while logged out must not throw; with inline tasks, any
		// error in its background work would surface on this line.
		Robolectric.buildActivity(BookB.class, b.getIntent()).setup();
	}

	@Test
	public void aRecreatedHourBookingKeepsItsTimesAndAnExchangeTicketLowersTheTotal() throws Exception {
		Bundle hours = new Bundle(); // 按学时项目选好的 3 个时段与联系人
		hours.putInt("ident_store", 1);
		hours.putInt("ident_goods", 1);
		hours.putString("ident_specs", "3");
		hours.putString("theme", "科目三学时");
		hours.putDouble("price", 150);
		hours.putInt("cnt", 3);
		hours.putString("linkman", "张伟");
		hours.putString("linkphone", "13800000001");
		ActivityController<BookC> page = Robolectric.buildActivity(BookC.class, new Intent().putExtras(hours)).setup();
		page.recreate();
		BookC c = page.get();
		waitFor(() -> text(c, R.id.txLinkHeJi).length() > 0);
		assertEquals("C1手动挡学车 科目三学时 3小时", text(c, R.id.tvTitle));
		// Three hours at 150.0 each gives 450.0.
		assertEquals("450.0", text(c, R.id.txLinkHeJi));

		click(c.findViewById(R.id.btnExchange)); // 兑换券: 抵 50 元
		Intent toTickets = shadowOf(c).getNextStartedActivity();
		MyRander tickets = Robolectric.buildActivity(MyRander.class, toTickets).setup().get();
		waitFor(() -> tickets.findViewById(R.id.list) != null && ((ListView) tickets.findViewById(R.id.list)).getAdapter() != null);
		ListView list = (ListView) tickets.findViewById(R.id.list);
		list.performItemClick(null, list.getHeaderViewsCount(), list.getItemIdAtPosition(list.getHeaderViewsCount()));
		// The ticket list's result intent is handed back with code 0; the 50 off brings 450.0 down
		// to 400.0.
		shadowOf(c).receiveResult(toTickets, 0, shadowOf(tickets).getResultIntent());
		waitFor(() -> text(c, R.id.txLinkHeJi).equals("400.0"));

		click(c.findViewById(R.id.btnOk));
		Intent toDetail = started(c);
		assertEquals("张伟", toDetail.getStringExtra("linkman"));
		// The 3-hour count and the contact go on to the order detail.
		assertEquals(3, toDetail.getIntExtra("cnt", 0));
	}

	@Test
	public void bookCourseHoursOnADayAndTheTimesGoIntoTheOrder() throws Exception {
		Bundle course = new Bundle(); // 课程页选中的按学时项目
		course.putInt("ident_store", 1);
		course.putInt("ident_goods", 1);
		course.putInt("ident_school", 1);
		course.putString("ident_specs", "3");
		course.putString("theme", "科目三学时");
		course.putDouble("price", 150);
		CourseTime time = Robolectric.buildActivity(CourseTime.class, new Intent().putExtras(course)).setup().get();
		GridView days = (GridView) time.findViewById(R.id.grid_date), hours = (GridView) time.findViewById(R.id.grid_time);
		// The date grid offers 7 days, and the time grid starts with the 5:00-6:00 slot.
		assertEquals(7, days.getCount());
		assertEquals("5:00-6:00", hours.getItemAtPosition(0));
		days.performItemClick(null, 1, 1); // 明天
		// Picking slots 3, 1, 2 and 0 reaches the limit of four, so the fifth pick, slot 4, is
		// refused with a toast. Clicking slot 0 again unselects it and leaves slots 1 to 3, which
		// is 3 hours × 150.0 = 450.0.
		for (int i : new int[] { 3, 1, 2, 0, 4 }) {
			hours.performItemClick(null, i, i);
		}
		assertEquals("最多选择4个时段", ShadowToast.getTextOfLatestToast());
		hours.performItemClick(null, 0, 0); // 再点取消
		assertEquals("已选：3个小时", text(time, R.id.tvHour));
		assertEquals("¥450.0", text(time, R.id.tvPay));
		// The click is repeated until the missing-contact prompt appears, so the check does not
		// depend on when the screen becomes ready.
		waitFor(() -> {
			click(time.findViewById(R.id.btnOk));
			return "请填写完整信息".equals(ShadowToast.getTextOfLatestToast());
		});
		type(time, R.id.txLinkMan, "张伟");
		type(time, R.id.txLinkTel, "13800000001");
		click(time.findViewById(R.id.btnOk));

		BookC c = next(time, BookC.class);
		waitFor(() -> text(c, R.id.txLinkHeJi).length() > 0);
		assertEquals("C1手动挡学车 科目三学时 3小时", text(c, R.id.tvTitle));
		// The slots are listed in time order rather than in the order they were picked, each
		// padded by spaces.
		assertEquals(" 6:00-7:00 7:00-8:00 8:00-9:00 ", text(c, R.id.tvDetail));
		assertEquals("450.0", text(c, R.id.txLinkHeJi));
		click(c.findViewById(R.id.btnOk));
		OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, started(c)).setup().get();
		waitFor(() -> text(detail, R.id.txLinkHeJi).length() > 0);
		assertEquals("3小时", text(detail, R.id.tvNum));
		assertEquals("¥450.0  未付款", text(detail, R.id.txLinkHeJi));
	}

	@Test
	public void aPaidOrderShowsItsConsumeCodes() throws Exception {
		Bundle paid = new Bundle(); // 订单详情交给下单成功页的: 已付的订单1
		paid.putString("ident", "1");
		paid.putString("title", "科目二学时");
		OrderSuccess success = Robolectric.buildActivity(OrderSuccess.class, new Intent().putExtras(paid)).setup().get();
		waitFor(() -> text(success, R.id.btnQrCode).length() > 0);
		// The consume code shows as 12 digits on the success page; in the code list it is split
		// into groups of four and marked unused.
		assertEquals("000100000001", text(success, R.id.btnQrCode));
		success.findViewById(R.id.btnQrCode).performClick();
		OrderQrCode codes = next(success, OrderQrCode.class);
		ListView list = (ListView) codes.findViewById(R.id.ListView);
		assertEquals("科目二学时", text(codes, R.id.tvShop));
		assertEquals(Arrays.asList("0001 0000 0001", "未使用"), texts(list.getAdapter().getView(0, null, list)));
	}
}
