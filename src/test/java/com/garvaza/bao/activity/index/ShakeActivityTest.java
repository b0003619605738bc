/*
 * Drives the shake lottery from the detail page of activity 2 through to booking, using a fake
 * accelerometer registered with the shadow SensorManager. shakeOnce advances a private clock by
 * 2000 ms and sends one strong reading; shake also lets 1500 ms of main-looper time pass so the
 * delayed work after a shake runs. coupons opens user 1's coupon list and returns its texts, and
 * hands the activity back through a one-element array. All three tests rely on BookActivityTest
 * for sign-in and for opening the detail page.
 */
package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garvaza.bao.activity.user.YouHuiListActivity;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.time.Duration;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** 摇一摇: 抽奖活动摇中兑换券, 券在优惠券里, 预订时抵扣; 每天的次数用完后不能再摇 */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
	/**
	 * The same Sensor must be both added to the manager and set on each event, so that listeners
	 * registered for the accelerometer receive it.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;
	/**
	 * Starts at 10000 ms and only grows, so event timestamps keep increasing from shake to shake.
	 */
	private long clock = 10000;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/** 摇一下手机, 等手掌动画与震动结束 */
	private void shake() {
		shakeOnce();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	private void shakeOnce() {
		// A 2000 ms step keeps each shake more than one second after the last, so none is merged
		// into the previous shake.
		clock += 2000;
		// The timestamp is in nanoseconds, as SensorEvent expects; these values give about 2.2 g,
		// the strength ShakeListenerTest shows counts as a shake.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(clock * 1000000L).setValues(new float[] { 15, 12, 9.8f }).build());
	}

	/** 个人页打开的优惠券列表 (可用现金 200 元) */
	private List<String> coupons(YouHuiListActivity[] opened) throws Exception {
		final YouHuiListActivity list = Robolectric.buildActivity(YouHuiListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YouHuiListActivity.class).putExtra("Amount", "200")
						.putExtra("UserID", "1")).setup().get();
		waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
		waitFor(() -> true);
		// The array lets the caller get the opened activity as well as the returned texts.
		opened[0] = list;
		return texts(list.getWindow().getDecorView());
	}

	@Test
	public void prizeFromShakeIsACouponForBooking() throws Exception {
		BookActivityTest.signIn();
		Intent it = BookActivityTest.buyOnDetail(2); // 抽奖活动
		assertEquals(ShakeActivity.class.getName(), it.getComponent().getClassName());
		ShakeActivity shaker = Robolectric.buildActivity(ShakeActivity.class, it).setup().get();
		shaker.btnStart.performClick();
		assertEquals(View.VISIBLE, shaker.lvShake.getVisibility());
		shake();
		// After one shake btnGo is visible, the state in which a prize was won.
		assertEquals(View.VISIBLE, shaker.btnGo.getVisibility()); // 中奖

		YouHuiListActivity[] list = new YouHuiListActivity[1];
		List<String> shown = coupons(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("当前可用现金券", "200元", "鼓浪屿骑行", "30元", "兑换券")));
		ListView lv = (ListView) list[0].findViewById(R.id.list);
		// Row 1 is taken as the won coupon, and tapping it must open BookActivity for 鼓浪屿骑行.
		lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
		Intent fromCoupons = shadowOf(list[0]).getNextStartedActivity();
		assertEquals(BookActivity.class.getName(), fromCoupons.getComponent().getClassName());
		assertEquals("鼓浪屿骑行", fromCoupons.getStringExtra("doing_theme"));

		// 再进活动: 已有奖券, 直接去预订
		shaker = Robolectric.buildActivity(ShakeActivity.class, BookActivityTest.buyOnDetail(2)).setup().get();
		// With a prize already held the start panel is hidden, so btnGo can be used without
		// shaking.
		assertEquals(View.GONE, shaker.lvStart.getVisibility());
		shaker.btnGo.performClick();
		Intent go = shadowOf(shaker).getNextStartedActivity();
		// The winer extra from the coupon list and the one from btnGo must match, so both paths
		// book with the same prize.
		assertEquals(fromCoupons.getIntExtra("winer", -1), go.getIntExtra("winer", 0));
		shaker.btnBack.performClick(); // 返回
		assertTrue(shaker.isFinishing());
		final BookActivity book = Robolectric.buildActivity(BookActivity.class, go).setup().get();
		waitFor(() -> book.tvCoupon.length() > 0);
		// The 30-yuan exchange coupon is applied to this booking, and the expected payable amount
		// is 70.
		assertEquals("兑换券抵扣：¥ 30.0", book.tvCoupon.getText().toString());
		book.btnOk.performClick();
		waitFor(() -> book.tvResult.length() > 0);
		assertTrue(book.tvResult.getText().toString().endsWith("应付：¥ 70"));

		// Reopening the list shows that the order above used up the coupon.
		assertFalse(coupons(list).contains("鼓浪屿骑行")); // 券已用
	}

	@Test
	public void leavingRightAfterAShakeStopsListening() throws Exception {
		BookActivityTest.signIn();
		ActivityController<ShakeActivity> shaker = Robolectric.buildActivity(ShakeActivity.class, BookActivityTest.buyOnDetail(2)).setup();
		shaker.get().btnStart.performClick();
		shakeOnce();
		// The screen is destroyed before the 1500 ms of delayed work runs, which checks that
		// nothing registers the listener again afterwards.
		shaker.pause().stop().destroy(); // 震动还没结束就离开
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(sensors.getListeners().isEmpty()); // 不再监听摇动
	}

	@Test
	public void noShakeAfterTodaysDraws() throws Exception {
		BookActivityTest.signIn();
		ShakeActivity shaker = Robolectric.buildActivity(ShakeActivity.class, BookActivityTest.buyOnDetail(2)).setup().get();
		shaker.btnStart.performClick();
		// Three draws pass without closing the screen; the fourth shows the limit toast and
		// finishes it.
		for (int i = 0; i < 3; i++) {
			shake();
			assertFalse(shaker.isFinishing());
		}
		shake();
		assertEquals("今日抽奖次数已用完", ShadowToast.getTextOfLatestToast());
		assertTrue(shaker.isFinishing());
	}
}
