/*
 * Shows a full-screen, swipeable gallery of images, starting at the index passed in the "ID"
 * extra. The "photos" extra is parsed as a JSON array of objects, and each object's
 * photo_original_path becomes one page. If the extra is not such an array, the whole string is
 * used as a single image URI. The pager adapter creates a zoomable PhotoView for each page and
 * loads its image through ImageLoader.
 */
package com.garvaza.cruise.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.bao.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

	private ViewPager havkypager;
	private Bundle bundle;
	private ArrayList<String> arrayList;
	private int pagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is the whole content view, so no layout is inflated; it must exist before
		// initView sets its adapter.
		havkypager = new HackyViewPager(this);
		havkypager.setBackgroundColor(Color.parseColor("#000000"));
		setContentView(havkypager);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the launch extras into the saved state so they survive recreation; this is
		// skipped when the field was never set.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the restored bundle only replaces the field for later
		// saving; the list was already built from the intent extras.
		this.bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initView() {
		bundle = this.getIntent().getExtras();
		// This is the index of the first page shown; it is applied by setCurrentItem once the
		// adapter exists.
		pagerPosition = bundle.getInt("ID");
		arrayList = new ArrayList<String>();
		try {
			JSONArray j_array = new JSONArray(bundle.getString("photos"));

			String ImgUri = "";
			for (int i = 0; i < j_array.length(); i++) {
				JSONObject json = j_array.getJSONObject(i);
				// Example: [{"photo_original_path":"a"},{"photo_original_path":"b"}] yields two
				// pages, "a" and "b".
				ImgUri = json.getString("photo_original_path");
				arrayList.add(ImgUri);
			}
		} catch (JSONException ex) {
			// Not a JSON array: treat the extra as a single image URI
			String ImgUri = bundle.getString("photos");
			arrayList.add(ImgUri);
			ex.printStackTrace();
		}

		havkypager.setAdapter(new SamplePagerAdapter());
		// This must follow setAdapter, because without an adapter the pager has no item to move
		// to.
		havkypager.setCurrentItem(pagerPosition);

	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is made per page and returned as the page key, so isViewFromObject
			// matches by identity and destroyItem can remove it.
			PhotoView photoView = new PhotoView(PhotoViewActivity.this);
			ImageLoader.getInstance().displayImage(arrayList.get(position), photoView, GarvazaConstans.optionsNoRound);
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
