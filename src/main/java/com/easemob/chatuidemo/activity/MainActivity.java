/*
 * Hosts three tab fragments in one container and switches them by hide and show, so each keeps its
 * views and state. On first creation only the first fragment is added, under tag "0"; the others
 * are added lazily, tagged with their index. When the system recreates the activity, fragments
 * found under those tags replace the fresh instances so the restored objects are reused.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garvaza.cruise.fragment.FragmentCarFriend;
import com.garvaza.cruise.fragment.FragmentHome;
import com.garvaza.cruise.fragment.FragmentPerson;
import com.garvaza.step.R;

/**
 * 学车的启动页: 首页、同行、我的 三个页面, 由底部按钮切换
 */
public class MainActivity extends BaseActivity {
	private Fragment[] fragments;
	private int currentTabIndex = 0;// 当前显示的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Fresh instances; each entry is swapped below for any fragment the system restored under
		// tag i.
		fragments = new Fragment[] { new FragmentHome(), new FragmentCarFriend(), new FragmentPerson() };
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) { // 重建时用系统已恢复的页面, 先都隐藏
			Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragments[i] = restored;
				trx.hide(restored);
			}
		}
		if (!fragments[0].isAdded()) {
			trx.add(R.id.fragment_container, fragments[0], "0");
		}
		// currentTabIndex starts at 0 after recreation, so the first tab is shown regardless of
		// which one was visible before.
		trx.show(fragments[0]).commit();
	}

	/** 底部按钮的点击: 隐藏当前页面, 显示所选页面 */
	public void onTabClicked(View view) {
		// Any view id other than the two listed maps to the home tab, index 0.
		int index = 0;
		switch (view.getId()) {
		case R.id.btnCarFriend:
			index = 1;
			break;
		case R.id.btnPerson:
			index = 2;
			break;
		}
		if (index != currentTabIndex) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], String.valueOf(index));
			}
			trx.show(fragments[index]).commit();
			currentTabIndex = index;
		}
	}
}
