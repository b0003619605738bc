/*
 * Fills a grid with square images, one per URI string in the list. getView reuses the ImageView
 * itself as the cell, creating one only when no recycled cell arrives, sizing it width by width
 * and center-cropping so pictures of any shape fill the square; every call then starts an
 * asynchronous load of the URI at that position.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.garvaza.bao.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片网格: 每格一张边长为 width 的图片
 */
public class GridImgAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private int width;

	public GridImgAdapter(Context context, List<String> list, int width) {
		mContext = context;
		mList = list;
		this.width = width;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter hands out only ImageViews as cells, so any view
		// handed back for reuse is one.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// AbsListView.LayoutParams fits the grid parent; width 200 gives 200×200 pixel cells,
			// set only once per new cell.
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(mList.get(position), imageView, Constants.options2);
		return imageView;
	}
}
