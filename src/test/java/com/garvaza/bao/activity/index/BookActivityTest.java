/*
 * Drives the booking flow against a stub service that is started before each test on the port of
 * the service.url system property and stopped after it. signIn and buyOnDetail are shared helpers
 * that ShakeActivityTest also calls: signIn logs in through the login screen and returns the
 * application, and buyOnDetail opens an activity's detail page by ID, taps 立即购买 and returns the
 * Intent that tap started. Each test then builds the target activity from that Intent and checks
 * both its screen and the orders the service reports back.
 */
package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 活动预订: 活动详情的"立即购买"打开预订, 订单到服务上; 未填数量、联系人或未登录时不下单 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

	@Before
	public void setUp() throws Exception {
		// The stub listens on the port taken from service.url, so the app's service client and the
		// stub meet on the same port; if the property is missing, URI.create throws.
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/** 在登录页以种子数据里的用户1 (张伟) 登录 */
	public static BaseApplication signIn() throws Exception {
		final LoginIn login = Robolectric.buildActivity(LoginIn.class).setup().get();
		((EditText) login.findViewById(R.id.txPhone)).setText("13800000001");
		((EditText) login.findViewById(R.id.txPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishes once sign-in succeeds, so its finishing marks the end of the
		// sign-in round trip.
		waitFor(() -> login.isFinishing());
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** 打开活动详情, 按"立即购买", 返回它打开的页面 */
	public static Intent buyOnDetail(int doing) throws Exception {
		final DetailHomeActivity detail = Robolectric.buildActivity(DetailHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailHomeActivity.class).putExtra("ID", doing)).setup().get();
		final View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("立即购买"));
		click(screen, "立即购买");
		// Robolectric returns null here if the tap started no activity.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void bookFromActivityDetailReachesService() throws Exception {
		BaseApplication app = signIn();
		Intent it = buyOnDetail(1);
		assertEquals(BookActivity.class.getName(), it.getComponent().getClassName());
		final BookActivity book = Robolectric.buildActivity(BookActivity.class, it).setup().get();
		// Booking fields fill asynchronously, so the screen assertions only run after the contact
		// name has arrived.
		waitFor(() -> book.etName.length() > 0); // 联系人来自服务上的用户资料
		assertTrue(texts(book.getWindow().getDecorView()).containsAll(Arrays.asList("五一平潭自驾", "海峡自驾俱乐部", "¥ 399.0",
				"张伟", "13800000001", "支付宝客户端支付")));
		book.etCount.setText("2");
		click(book.btnOk);
		// The order goes to the service and the result text is set afterwards; a count of 2 at
		// 399.0 each gives the expected 798.
		waitFor(() -> book.tvResult.length() > 0);
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(book.tvResult.getText().toString(), book.tvResult.getText().toString().endsWith("应付：¥ 798"));
		assertEquals(View.GONE, book.btnOk.getVisibility());

		// The order must be visible through the service itself, not only on screen: the first
		// entry must carry this activity's theme and the count of 2 entered above.
		Bundle standup = new ServiceASPX(app).GetDoingListByStanduper2("1", "0").get(0); // 最新的报名
		assertEquals("五一平潭自驾", standup.getString("doing_theme"));
		assertEquals(2, standup.getInt("standup_amount"));
	}

	@Test
	public void bookNeedsCountContactAndSignIn() throws Exception {
		BaseApplication app = signIn();
		BookActivity book = Robolectric.buildActivity(BookActivity.class, buyOnDetail(1)).setup().get();
		book.etCount.setText("");
		click(book.btnOk);
		assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
		book.etCount.setText("1");
		book.etPhone.setText("");
		// The count is filled again before this tap, so the contact check is reached rather than
		// the count check.
		click(book.btnOk);
		assertEquals("请填写联系人和电话", ShadowToast.getTextOfLatestToast());

		// Clearing the stored user and reloading app.USER signs out without leaving the booking
		// screen.
		new UserDao(app).UserClear();
		app.USER = new UserDao(app).UserFind();
		// The phone field is still empty on this tap, so the sign-in check is reached before the
		// contact check.
		click(book.btnOk);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginIn.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		// No sign-up with a count of 1 exists, so none of the three refused taps reached the
		// service.
		assertEquals(0, new ServiceASPX(app).GetDoingListByStanduper2("1", "0").stream()
				.filter(b -> b.getInt("standup_amount") == 1).count());
	}
}
