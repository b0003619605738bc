/*
 * Unit-tests ShakeListener directly by sending accelerometer events through the shadow
 * SensorManager and counting onShake callbacks in a field. A reading of about 1.5 g does not
 * count, while about 2.2 g does. Two strong readings 300 ms apart count once, one 1100 ms after
 * the first counts again, and after stop no event reaches the listener.
 */
package com.garvaza.bao.activity.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** 摇一摇: 超过阈值才算摇动, 一秒内只算一次, 停止后不再监听 */
@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {
	private int shakes;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;

	/**
	 * Times are given in milliseconds and converted to the nanoseconds SensorEvent uses.
	 */
	private void send(long millis, float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(millis * 1000000L).setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void shakeOnlyAboveThreshold() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		ShakeListener listener = new ShakeListener(RuntimeEnvironment.getApplication());
		listener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				shakes++;
			}
		});
		send(5000, 0, 0, 9.8f); // 平放
		// sqrt(8²+8²+9.8²) ≈ 15.0, which divided by 9.8 is about 1.53 g, too weak to count.
		send(5100, 8, 8, 9.8f); // 轻晃, 约1.5g
		assertEquals(0, shakes);
		// sqrt(15²+12²+9.8²) ≈ 21.6, about 2.2 g.
		send(5200, 15, 12, 9.8f); // 约2.2g
		send(5500, 15, 12, 9.8f); // 同一次摇动
		assertEquals(1, shakes);
		// This comes 1100 ms after the counted shake at 5200, so it counts again; reversed signs
		// give the same strength.
		send(6300, -15, -12, 9.8f);
		assertEquals(2, shakes);
		listener.stop();
		send(8000, 15, 12, 9.8f);
		assertEquals(2, shakes);
	}
}
