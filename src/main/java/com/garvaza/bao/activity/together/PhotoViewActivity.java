/*
 * Full-screen swipeable viewer for a group's photos. initView parses the JSON list passed under
 * "photos", collects each entry's photo_original_path, and opens the pager at the index passed
 * under "ID". SamplePagerAdapter creates a zoomable PhotoView for each page and loads its image
 * with ImageLoader.
 */
package com.garvaza.bao.activity.together;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.util.Constants;
import com.garvaza.bao.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

	/**
	 * Created in code and used as the whole content view, so findViewById has nothing to look up.
	 */
	private ViewPager hackyPager;
	private int pagerPosition;
	private ArrayList<String> arrayList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hackyPager = new HackyViewPager(mContext);
		setContentView(hackyPager);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		pagerPosition = bundle.getInt("ID");

		arrayList = new ArrayList<String>();
		String ImgUri;
		try {
			JSONArray array = new JSONArray(bundle.getString("photos"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ImgUri = obj.getString("photo_original_path");
				arrayList.add(ImgUri);
			}
		} catch (JSONException e) {
			// If parsing fails, the raw extra is added as a single image URI; entries parsed
			// before the failure stay in the list.
			ImgUri = bundle.getString("photos");
			arrayList.add(ImgUri);
			e.printStackTrace();
		}

		hackyPager.setAdapter(new SamplePagerAdapter());
		// The index comes from the tapped thumbnail's tag in GroupInfoActivity.
		hackyPager.setCurrentItem(pagerPosition);
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(mContext);
			ImageLoader.getInstance().displayImage(arrayList.get(position),
					photoView, Constants.options2);
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are removed when the pager discards them, and instantiateItem recreates them
			// on demand.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}
	}

}
