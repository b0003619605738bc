/*
 * Lists discovery items, each row showing an image, title, text and date from a FindModel. getView
 * inflates find_item only when no recycled row is passed in and caches its views in a ViewHolder
 * kept as the tag; every call then rebinds all three texts and starts an image load through
 * Universal Image Loader with the display options shared in Constants. The list is kept by
 * reference.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.model.FindModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 发现频道列表: 图片、标题、说明、截止日期 **/
public class FindAdapter extends BaseAdapter {
	private Context mContext;
	private List<FindModel> mList;

	public FindAdapter(Context context, List<FindModel> list) {
		mContext = context;
		mList = list;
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
		ViewHolder holder;
		// A null convertView means a fresh row; otherwise the cached holder is reused and only the
		// bindings below run.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FindModel model = mList.get(position);
		holder.tvTitle.setText(model.getTitle());
		holder.tvContent.setText(model.getContent());
		holder.tvDate.setText(model.getDate());
		// The image loads asynchronously into the holder's ImageView using Constants.options2.
		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.img,
				Constants.options2);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvContent;
		TextView tvDate;
	}
}
