/*
 * Drives the shake-to-draw screen under Robolectric against a local stub service whose port comes
 * from the service.url system property. setUp fixes the location and adds a shadow accelerometer,
 * so shake() can push synthetic readings to whatever listeners the activity has registered. Tests
 * then idle the main looper until the draw's outcome shows. tearDown stops the stub and replaces
 * the static BaseApplication.loc so the next test starts from an empty location.
 */
package com.garvaza.cruise.home;

import static com.garvaza.bao.activity.home.Screen.locate;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static com.garvaza.cruise.home.StoreListsTest.next;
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

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.MainActivityTest;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.cruise.person.MyRander;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** 约一约 (摇一摇): 每天三次, 随机抽奖, 中奖去看兑换券 */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
	/**
	 * A sensor not backed by hardware; the shadow manager only lists it once setUp adds it.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;
	/**
	 * Event clock in milliseconds; each shake() adds 2000, so the first event is stamped at 7000
	 * ms and later ones follow 2 s apart.
	 */
	private long millis = 5000;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		locate("福建省", "福州市", 26.08, 119.3);
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
		BaseApplication.loc = new LocationModel();
	}

	private void shake() {
		millis += 2000;
		// Timestamps are in nanoseconds; the long literal keeps the product from overflowing int,
		// since 7000 * 1000000 already exceeds its range.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(millis * 1000000L).setValues(new float[] { 15, 12, 9.8f }).build());
	}

	private ShakeActivity open() throws Exception {
		// Enters through the home screen's button rather than building the activity directly;
		// next() asserts that the started intent targets ShakeActivity.
		MainActivity main = MainActivityTest.start();
		main.findViewById(R.id.btnK4).performClick();
		return next(main, ShakeActivity.class);
	}

	@Test
	public void threeDrawsADayEachWinsOrLoses() throws Exception {
		DemoApplication.getInstance().setUserName("1");
		ShakeActivity shake = open();
		shake.findViewById(R.id.btnStart).performClick();
		boolean won = false;
		// i is the number of draws left after this one: 2, 1, then 0, which is the count the toast
		// must report on a loss.
		for (int i = 2; i >= 0; i--) {
			final View result = shake.findViewById(R.id.lvResult), go = shake.findViewById(R.id.btnGo);
			// Hidden before each shake, so a visible button after the wait can only come from this
			// draw.
			go.setVisibility(View.GONE);
			shake();
			waitFor(() -> { // 摇动动画之后显示结果
				// Each poll advances the paused main looper by 2 s, enough for the delayed steps
				// before the result appears.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				return go.getVisibility() == View.VISIBLE || result.getVisibility() == View.VISIBLE;
			});
			if (go.getVisibility() == View.VISIBLE) { // 中奖
				won = true;
			} else {
				assertEquals(View.VISIBLE, result.getVisibility());
				assertEquals("今日剩余抽奖次数：" + i, ShadowToast.getTextOfLatestToast());
				shake.findViewById(R.id.btnAgain).performClick();
			}
		}
		if (won) {
			shake.findViewById(R.id.btnGo).performClick();
			assertEquals(0, next(shake, MyRander.class).getIntent().getIntExtra("type", -1));
			return;
		}
		// Reached only when all three draws lost: a fourth shake must close the screen with the
		// used-up toast.
		shake();
		waitFor(() -> shake.isFinishing());
		assertEquals("今日抽奖次数已用完", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingDuringTheDrawReleasesTheSensor() throws Exception {
		DemoApplication.getInstance().setUserName("1");
		// Built directly with the doing_exchange extra instead of through the home screen.
		ActivityController<ShakeActivity> page = Robolectric.buildActivity(ShakeActivity.class,
				new Intent().putExtra("doing_exchange", 0)).setup();
		page.get().findViewById(R.id.btnStart).performClick();
		shake();
		waitFor(() -> sensors.getListeners().isEmpty()); // 抽中与否, 动画时不听摇动
		assertFalse(page.get().isFinishing());
		page.pause().stop().destroy(); // 摇动动画 (1.5 秒) 未完就离开
		// Idling past the animation's end checks that its completion does not register the sensor
		// listener again on a destroyed page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void aGuestIsAskedToLogIn() throws Exception {
		DemoApplication.getInstance().setUserName(null);
		ShakeActivity shake = open();
		// No start button is pressed; for a guest the first shake alone finishes the screen.
		shake();
		assertTrue(shake.isFinishing());
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}
}
