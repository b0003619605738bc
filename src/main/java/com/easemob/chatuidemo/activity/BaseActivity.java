/*
 * Common base for chat screens: caches the Activity as mContext and the Application cast to
 * DemoApplication, and copies the screen size from the inherited dm metrics into static fields
 * shared by every instance. Show and back give subclasses a toast helper and a finish handler.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.base.BaseFragmentActivity;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.widget.SwipeRefreshLayout;

/**
 * 聊天与学车页面的基类
 */
public class BaseActivity extends BaseFragmentActivity {
	protected Context mContext;
	protected DemoApplication app;
	public static int widthPixels, heightPixels; // 屏幕宽高
	protected SwipeRefreshLayout mSwipeLayout; // 列表页的下拉刷新布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The cast only succeeds when the running Application is a DemoApplication.
		app = (DemoApplication) getApplication();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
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
