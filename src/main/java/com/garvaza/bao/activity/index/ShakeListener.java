/*
 * Registers for accelerometer events as soon as it is constructed and reports a shake when total
 * acceleration exceeds twice gravity, at most once per second. stop unregisters and start
 * registers again, so callers pair them with their own lifecycle. The callback set through
 * setOnShakeListener is optional; with none set, shakes are detected but not reported.
 */
package com.garvaza.bao.activity.index;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇: 监听加速度传感器, 加速度超过阈值时回调onShake. 创建后即开始监听
 */
public class ShakeListener implements SensorEventListener {

	/** 加速度超过重力的倍数即算摇动 */
	private static final float SHAKE_THRESHOLD = 2.0f;
	/** 两次摇动的最短间隔(毫秒) */
	private static final long SHAKE_INTERVAL = 1000;

	/** 摇动回调 */
	public interface OnShakeListener {
		void onShake();
	}

	private final Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastShakeTime; // 上次摇动的时间(毫秒)

	public ShakeListener(Context context) {
		mContext = context;
		start();
	}

	/** 开始监听 */
	public void start() {
		// The lookup runs on each start; a device without an accelerometer registers nothing and
		// never reports a shake.
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/** 停止监听 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Magnitude in g: about 1.0 at rest, so the threshold of 2.0 needs a sharp movement.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Event timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds to compare
		// with the interval.
		long now = event.timestamp / 1000000;
		if (gForce > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			// The time is recorded even without a callback, so the one-second gap still applies.
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
