/*
 * Static screen that only inflates the agreement layout and has no logic of its own.
 */
package com.garvaza.cruise.person;

import android.os.Bundle;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.step.R;

/**
 * 用户协议
 */
public class Agreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
	}
}
