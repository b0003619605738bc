/*
 * Hosts two tabs of MyRanderFragment in a ViewPager and opens ShakeActivity from btnYyy. Each
 * onResume builds a new MyPagerAdapter and binds it to the pager and the tab strip. The adapter
 * creates each fragment once per activity instance, keeps it in framgment1 or framgment2, and
 * gives it the launch extras plus an isfinished flag. A returned result that carries data makes
 * the pager reattach the adapter so the pages redraw.
 */
package com.garvaza.cruise.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.home.ShakeActivity;
import com.garvaza.bao.widget.PagerSlidingTabStrip;
import com.garvaza.step.R;

import android.support.v4.view.ViewPager;

public class MyRander extends BaseActivity {

	private MyPagerAdapter adapter;
	/**
	 * Created lazily by getItem and reused by the adapters built in later onResume calls, so each
	 * fragment's arguments are set only once.
	 */
	private MyRanderFragment framgment1, framgment2;
	private RelativeLayout btnYyy;
	String ident_goods;
	private ImageButton btnBack;
	private Bundle bundle;
	int type, ident_store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_rander);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnYyy = (RelativeLayout) findViewById(R.id.btnYyy);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnYyy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				// All three extras are sent as 0.
				bundle.putInt("ident_kind", 0);
				bundle.putInt("store_ident", 0);
				bundle.putInt("doing_exchange", 0);
				intent.setClass(MyRander.this.mContext, ShakeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setOverflowShowingAlways();
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		tabs.setViewPager(pager);

		setTabsValue();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "未使用", "全部" };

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
			Fragment fragment = null;
			// Reads the launching intent's extras on every call, then writes type, ident_store and
			// ident_goods back under the same keys before isfinished is added.
			bundle = MyRander.this.getIntent().getExtras();
			bundle.putInt("type", bundle.getInt("type"));
			bundle.putInt("ident_store", bundle.getInt("ident_store"));
			bundle.putString("ident_goods", bundle.getString("ident_goods"));

			switch (position) {
			case 0:
				if (framgment1 == null) {
					framgment1 = new MyRanderFragment();
					// Tab 0 loads with isfinished false and tab 1 with true; the flag is fixed
					// when the fragment is first created.
					bundle.putBoolean("isfinished", false);
					framgment1.setArguments(bundle);
				}
				fragment = framgment1;
				break;
			case 1:
				if (framgment2 == null) {
					framgment2 = new MyRanderFragment();
					bundle.putBoolean("isfinished", true);
					framgment2.setArguments(bundle);
				}
				fragment = framgment2;
				break;
			}

			return fragment;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries data triggers the refresh; a return with no intent leaves the
		// pages unchanged.
		if (data != null) {
			adapter.notifyDataSetChanged();
			pager.setAdapter(adapter);
		}
	}
}
