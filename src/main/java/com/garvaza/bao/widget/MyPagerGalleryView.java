/*
 * Auto-advancing banner built on Gallery: start() records the images (URL list or resource ids),
 * builds one indicator dot per image, installs an adapter that repeats the images through a huge
 * virtual count, and schedules a Runnable that moves one item forward every switchTime
 * milliseconds. Selection changes update the dots and caption, clicks report the real image index,
 * and a touch pauses the timer until the finger lifts. The timer is removed when the view
 * detaches.
 */
package com.garvaza.bao.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播的广告图, 下方圆点指示当前页
 */
@SuppressWarnings("deprecation")
public class MyPagerGalleryView extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/** 点击广告图 */
	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private List<String> uris;
	private int[] imageIds;
	/**
	 * count is the real number of images; positions from the virtual adapter are reduced modulo it
	 * to find the image.
	 */
	private int count;
	private int switchTime;
	private LinearLayout ovalLayout;
	private int focusedId, normalId;
	private TextView adgallerytxt;
	private String[] txtViewpager;
	private MyOnItemClickListener myOnItemClickListener;
	private final Handler handler = new Handler();

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Re-posting itself keeps the loop going until removeCallbacks; the selection just
			// keeps rising because the adapter count is Integer.MAX_VALUE.
			setSelection(getSelectedItemPosition() + 1);
			handler.postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 * @param mris 图片地址, 为null时用imageId
	 * @param imageId 本地图片资源
	 * @param switchTime 切换间隔(毫秒)
	 * @param ovalLayout 圆点的容器, 可为null
	 * @param adgallerytxt 图片标题, 可为null
	 * @param txtViewpager 各图的标题
	 */
	public void start(Context context, List<String> mris, int[] imageId, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId, TextView adgallerytxt,
			String[] txtViewpager) {
		this.uris = mris;
		this.imageIds = imageId;
		// A non-null URL list takes priority and imageId is read only when mris is null, so one of
		// the two must be given.
		this.count = mris != null ? mris.size() : imageId.length;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		this.adgallerytxt = adgallerytxt;
		this.txtViewpager = txtViewpager;
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(context);
				dot.setImageResource(normalId);
				dot.setPadding(5, 0, 5, 0);
				ovalLayout.addView(dot);
			}
		}
		setAdapter(new AdAdapter());
		setOnItemClickListener(this);
		setOnItemSelectedListener(this);
		if (count > 1) {
			// 从中间开始, 两个方向都能一直滑
			int middle = Integer.MAX_VALUE / 2;
			// Rounding the midpoint down to a multiple of count starts on image 0: middle is
			// 1073741823, and with count 4 the remainder 3 is subtracted to give 1073741820, which
			// is 0 mod 4.
			setSelection(middle - middle % count);
		}
		// Clearing any pending step first keeps a repeated start() from running two timers at
		// once.
		handler.removeCallbacks(next);
		if (count > 1) {
			handler.postDelayed(next, switchTime);
		}
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		myOnItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (myOnItemClickListener != null) {
			// Gallery positions are virtual, so the modulo maps e.g. position 1073741821 with
			// count 4 to image 1.
			myOnItemClickListener.onItemClick(position % count);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int cur = position % count;
		if (ovalLayout != null) {
			for (int i = 0; i < ovalLayout.getChildCount(); i++) {
				((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == cur ? focusedId : normalId);
			}
		}
		if (adgallerytxt != null && txtViewpager != null) {
			// txtViewpager needs at least count entries or this index goes out of range.
			adgallerytxt.setText(txtViewpager[cur]);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** 一次只滑一张 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Replacing the fling with a single step moves one image per fling, backward for a
		// rightward swipe (positive velocityX).
		setSelection(getSelectedItemPosition() + (velocityX > 0 ? -1 : 1));
		return true;
	}

	/** 手指按住时暂停轮播 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (count > 1) {
			// Every touch event cancels the pending step and only an up or cancel re-posts it, so
			// the banner stays still while the finger is down.
			handler.removeCallbacks(next);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				handler.postDelayed(next, switchTime);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With one image or none the real count is used, so a single banner does not scroll.
			return count > 1 ? Integer.MAX_VALUE : count;
		}

		@Override
		public Object getItem(int position) {
			return position % count;
		}

		@Override
		public long getItemId(int position) {
			return position % count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as it is; only its image is replaced below.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			if (uris != null) {
				ImageLoader.getInstance().displayImage(uris.get(position % count), iv);
			} else {
				iv.setImageResource(imageIds[position % count]);
			}
			return iv;
		}
	}
}
