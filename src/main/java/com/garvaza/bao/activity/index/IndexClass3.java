/*
 * Screen with three swipeable tabs, each backed by a fragment that gets this activity's Intent
 * extras as its arguments. The pager adapter creates each fragment on first request and caches it
 * in a field for reuse. Because the fragments take the bundle field, it must hold the extras
 * before getItem first runs. The back button finishes the activity.
 */
package com.garvaza.bao.activity.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.bao.base.BaseFragmentActivity;
import com.garvaza.bao.widget.PagerSlidingTabStrip;
import com.garvaza.step.R;

public class IndexClass3 extends BaseFragmentActivity {

	private Bundle bundle;

	private ImageButton btnBack;

	private IndexClass3Fragment1 fragment1;
	private IndexClass3Fragment2 fragment2;
	private IndexClass3Fragment3 fragment3;

	private MyPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.index_class3_home);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		setOverflowShowingAlways();
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		tabs.setViewPager(pager);
		setTabsValue();

		btnBack = (ImageButton) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(listener);
		bundle = getIntent().getExtras();

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The length of this array sets getCount, so the pager only asks for positions 0 to 2.
		 */
		private final String[] titles = { "本地玩乐", "自驾玩乐", "跟团玩乐" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * Returns the cached fragment for a position, creating it on first use with the activity's
		 * extras; any position outside 0 to 2 returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (fragment1 == null) {
					fragment1 = new IndexClass3Fragment1();
					fragment1.setArguments(bundle);
				}
				fragment = fragment1;
				break;
			case 1:
				if (fragment2 == null) {
					fragment2 = new IndexClass3Fragment2();
					fragment2.setArguments(bundle);
				}
				fragment = fragment2;
				break;
			case 2:
				if (fragment3 == null) {
					fragment3 = new IndexClass3Fragment3();
					fragment3.setArguments(bundle);
				}
				fragment = fragment3;
				break;
			}
			return fragment;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			}
		}
	};
}
