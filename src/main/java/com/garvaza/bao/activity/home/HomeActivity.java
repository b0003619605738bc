/*
 * Runs the Index screen and lays a full-screen start view over it; the view is kept in a static
 * field so another class can hide it later.
 */
package com.garvaza.bao.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.garvaza.bao.activity.index.Index;
import com.garvaza.step.R;

/**
 * 启动页: 首页(Index)上盖一层启动画面lvStart, 首页第一次加载完后由Index隐去
 */
public class HomeActivity extends Index {
	public static View lvStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addContentView stacks it above the layout already set in super.onCreate.
		lvStart = View.inflate(this, R.layout.home_start, null);
		addContentView(lvStart, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}
