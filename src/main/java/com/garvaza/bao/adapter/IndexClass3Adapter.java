/*
 * Lists leisure goods, each row showing a picture, title and price from a StoreListModel. The
 * picture is sized once, when the row is inflated, to the given width and two thirds of it in
 * height; recycled rows keep that size and only have their texts and image rebound. Views are
 * cached in a ViewHolder stored as the tag, and images load asynchronously through Universal Image
 * Loader with Constants.options2.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 玩乐商品列表, 图片宽度为width, 高为宽的2/3 **/
public class IndexClass3Adapter extends BaseAdapter {
	private Context mContext;
	private List<StoreListModel> mList;
	/**
	 * Picture width in pixels; the height is derived from it.
	 */
	private int width;

	public IndexClass3Adapter(Context context, List<StoreListModel> list,
			int width) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.index_class3_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			// Integer division rounds down: width 300 gives 300×200, width 100 gives 100×66.
			holder.img.setLayoutParams(new LinearLayout.LayoutParams(width,
					width * 2 / 3));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreListModel model = mList.get(position);
		holder.tvTitle.setText(model.getTheme());
		// The cost is shown after a "¥ " prefix.
		holder.tvPrice.setText("¥ " + model.getCost());
		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.img,
				Constants.options2);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvPrice;
	}
}
