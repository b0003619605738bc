package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;

/**
 * 聊天与学车页面的基类
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected DemoApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (DemoApplication) getApplication();
	}

	/** 返回 */
	public void back(View view) {
		finish();
	}
}
