/*
 * Base for the app's screens: onCreate caches the activity as a Context, the application cast to
 * BaseApplication, a ServiceASPX built on that context, and the display size in pixels, so
 * subclasses can use these fields only after calling super.onCreate. The openActivity helpers
 * build an Intent for the target class, attach extras only when a bundle is given, and either
 * start the screen or start it for a result.
 */
package com.garvaza.bao.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.widget.SwipeRefreshLayout;

/**
 * 所有页面的基类
 */
public abstract class BaseActivity extends BaseFragmentActivity {
	protected Context mContext;
	protected BaseApplication app;
	protected ServiceASPX service;
	protected int widthPixels, heightPixels; // 屏幕宽高
	protected SwipeRefreshLayout mSwipeLayout; // 列表页的下拉刷新、上拉加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The cast throws a ClassCastException if the running application object is not a
		// BaseApplication.
		app = (BaseApplication) getApplication();
		service = new ServiceASPX(mContext);
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		heightPixels = getResources().getDisplayMetrics().heightPixels;
	}

	/** 取得页面上的控件 */
	protected abstract void findViewById();

	/** 初始化控件的内容与事件 */
	protected abstract void initView();

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void openActivityForResult(Class<?> cls, int requestCode) {
		openActivityForResult(cls, null, requestCode);
	}

	protected void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}
}
