/*
 * Feeds a grid of selected image paths, each with a delete button that reports its path to the
 * callback; while fewer than max paths are held, one extra trailing cell with a null item acts as
 * the add slot. The adapter reads the caller's list directly, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.fentero.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发布页上已选图片的格子: 每张图可删除; 未满max张时最后一格为添加
 */
public class PubSelectedImgsAdapter extends BaseAdapter {

	/** 点击某张图的删除 */
	public interface OnItemClickClass {
		void OnItemClick(View v, String filepath);
	}

	private Context context;
	private List<String> paths;
	private int max; // 0: 不显示添加格
	private OnItemClickClass onItemClickClass;

	public PubSelectedImgsAdapter(Context context, List<String> paths, OnItemClickClass onItemClickClass) {
		// With max 0 the size is never below max, so no add cell appears.
		this(context, paths, 0, onItemClickClass);
	}

	public PubSelectedImgsAdapter(Context context, List<String> paths, int max, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.paths = paths;
		this.max = max;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		// With max 9: 3 paths give 4 cells, 9 paths give 9.
		return paths.size() < max ? paths.size() + 1 : paths.size();
	}

	@Override
	public String getItem(int position) {
		// Only the add cell lies past the paths, and it yields null.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pub_selected_img_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		ImageView imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
		final String path = getItem(position);
		if (path == null) { // 添加
			// Add cell: a stock plus icon with the delete button hidden.
			img.setImageResource(android.R.drawable.ic_input_add);
			imgDelete.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, img);
			imgDelete.setVisibility(View.VISIBLE);
			// A new listener each bind captures this row's path, so a recycled view reports the
			// right file.
			imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickClass.OnItemClick(v, path);
				}
			});
		}
		return convertView;
	}
}
