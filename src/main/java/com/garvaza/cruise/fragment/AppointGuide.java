/*
 * Static screen that only inflates the appoint_guide layout, with no input, data or listeners of
 * its own.
 */
package com.garvaza.cruise.fragment;

import android.os.Bundle;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.step.R;

/**
 * 功能：学车指南 (报名尚未登记为学员时显示)
 */
public class AppointGuide extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_guide);
	}
}
