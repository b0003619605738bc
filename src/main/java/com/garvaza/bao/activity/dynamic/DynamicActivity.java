/*
 * Hosts a two-page ViewPager under a tab strip, titled follow and nearby, with each page a new
 * DynamicFragment told its index through the "fragment" argument. The titles array fixes both the
 * page count and the tab labels.
 */
package com.garvaza.bao.activity.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.garvaza.bao.base.BaseFragmentActivity;
import com.garvaza.bao.widget.PagerSlidingTabStrip;
import com.garvaza.step.R;

/**
 * 动态（关注|附近）: 两页 DynamicFragment, 参数 fragment 为页号
 */
public class DynamicActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_home);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()) {
			private final int[] titles = { R.string.dynamic_follow, R.string.dynamic_nearby };

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(titles[position]);
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public Fragment getItem(int position) {
				// The index travels in arguments rather than a constructor, so it survives the
				// FragmentManager re-creating the fragment.
				Bundle bundle = new Bundle();
				bundle.putInt("fragment", position);
				Fragment fragment = new DynamicFragment();
				fragment.setArguments(bundle);
				return fragment;
			}
		});
		// The strip is attached after the adapter is set, so it reads titles and count from it.
		tabs.setViewPager(pager);
		setTabsValue();
	}
}
