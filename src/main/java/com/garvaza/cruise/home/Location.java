/*
 * Shows an AMap map centred on coordinates passed in the intent extras, with a marker and a shaded
 * circle around them. Without extras it centres on the app's last known location instead. The
 * MapView's lifecycle is forwarded from the activity's own callbacks.
 */
package com.garvaza.cruise.home;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.step.R;

public class Location extends BaseActivity implements AMap.OnMapClickListener {
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private MarkerOptions markerOption;
	private Bundle bundle;
	private LatLng latLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its own onCreate with the saved state before getMap is used in initView.
		// The same forwarding is repeated in onResume, onPause, onDestroy and onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		findViewById();
		initView();
	}

	protected void findViewById() {
	}

	protected void initView() {
		// The null check makes the map set up only once, even if initView is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			aMap.setOnMapClickListener(this);

			bundle = getIntent().getExtras();
			// Missing latitude or longitude keys read as 0.0, so extras without them centre the
			// map on 0,0. Without extras the map falls back to DemoApplication.loc, and without
			// that the map keeps its default camera and gets no marker.
			if (bundle != null) {
				latLng = new LatLng(bundle.getDouble("latitude"),
						bundle.getDouble("longitude"));
				// Both branches zoom to level 13.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						13f));
				setMark(latLng);
			} else if (DemoApplication.loc != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(DemoApplication.loc.getLatitude(),
								DemoApplication.loc.getLongitude()), 13f));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	/**
	 * Puts a marker anchored at its centre on the point and draws a circle of radius 1500 around
	 * it. The fill uses the stroke's colour with a low alpha byte, so the area stays mostly
	 * see-through.
	 */
	private void setMark(LatLng latLng) {
		markerOption = new MarkerOptions().anchor(0.5f, 0.5f)// 设置锚点为中心
				.position(latLng) // 设置标记位置
				.period(50); // 设置动画周期
		aMap.addMarker(markerOption);
		CircleOptions circleOption = new CircleOptions()
				.center(latLng)
				.radius(1500)
				.strokeColor(Color.parseColor("#ff1791A6"))
				.fillColor(Color.parseColor("#1A1791A6"))
				.strokeWidth(1);
		aMap.addCircle(circleOption);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
