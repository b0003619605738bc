/*
 * Hosts four MyOrderFragment tabs in a ViewPager driven by a PagerSlidingTabStrip, each tab
 * listing orders for a different trade status. onCreate binds the views and makes the back button
 * finish the activity. onResume builds a new MyPagerAdapter every time and attaches it to the
 * pager and tabs. getItem creates each tab's fragment once and caches it in a field. It passes the
 * launching intent's extras plus a trade_status of 99, 0, 1 or 2 for positions 0 to 3.
 */
package com.garvaza.bao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.garvaza.bao.base.BaseFragmentActivity;
import com.garvaza.bao.widget.PagerSlidingTabStrip;
import com.garvaza.step.R;

public class MyOrderHomeActivity extends BaseFragmentActivity {
	private MyPagerAdapter adapter;
	private ImageButton btnBack;
	/**
	 * One cached fragment per page position; once a field is set, getItem returns that same
	 * instance, so its arguments are set only when it is first created.
	 */
	private MyOrderFragment framgment1,framgment2,framgment3,framgment4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhuodong_home);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setOverflowShowingAlways();
		// A fresh adapter is built on every resume, while the cached fragment fields live on the
		// activity and carry over.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		setTabsValue();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * getCount is derived from this array, so positions run from 0 to 3; any other position
		 * falls to default and returns null.
		 */
		private final String[] titles = { "全部", "未付款", "未消费","待评价" };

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

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = getIntent().getExtras();
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (framgment1 == null) {
					framgment1 = new MyOrderFragment();
					// Position 0 gets status 99, position 1 gets 0, position 2 gets 1 and position
					// 3 gets 2.
					bundle.putInt("trade_status", 99);
					framgment1.setArguments(bundle);
				}
				fragment = framgment1;
				break;
				
			case 1:

				if (framgment2 == null) {
					framgment2 = new MyOrderFragment();
					bundle.putInt("trade_status", 0);
					framgment2.setArguments(bundle);
				}
				fragment = framgment2;
				break;
			case 2:
				if (framgment3 == null) {
					framgment3 = new MyOrderFragment();
					bundle.putInt("trade_status", 1);
					framgment3.setArguments(bundle);
				}
				fragment = framgment3;
				break;
			case 3:
				if (framgment4 == null) {
					framgment4 = new MyOrderFragment();
					bundle.putInt("trade_status", 2);
					framgment4.setArguments(bundle);
				}
				fragment = framgment4;
				break;

			default:
				break;
			}

			return fragment;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data intent triggers this, whatever the resultCode; re-setting the adapter
		// makes the pager rebuild its pages.
		if (data != null) {
			adapter.notifyDataSetChanged();
			pager.setAdapter(adapter);
		}
	}

}
