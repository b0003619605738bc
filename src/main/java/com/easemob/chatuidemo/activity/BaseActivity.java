package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.util.CommonTools;

/**
 * 聊天与学车页面的基类
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected DemoApplication app;
	protected DisplayMetrics dm; // 屏幕尺寸

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (DemoApplication) getApplication();
		dm = getResources().getDisplayMetrics();
	}

	/** 提示信息 */
	public void Show(String message) {
		CommonTools.showToast1(mContext, message);
	}

	/** 返回 */
	public void back(View view) {
		finish();
	}
}
