/*
 * Backs the coach list, where each row shows a photo, merchant name, theme, distance, sales count,
 * star rating and two prices from a StoreListModel. Most fields are guarded, so a missing value
 * writes an empty string instead of the text "null". The rating falls back to 5.0 when no score is
 * present.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教练列表(驾校的培训项目)
 */
public class StoreListForJiaoLAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreListModel> mList;

	public StoreListForJiaoLAdapter(Context context, List<StoreListModel> list) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.jiaolian_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTheme = (TextView) convertView.findViewById(R.id.tvTheme);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.tvSales = (TextView) convertView.findViewById(R.id.tvSales);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvMarkPrice = (TextView) convertView.findViewById(R.id.tvMarkPrice);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreListModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.img,
				GarvazaConstans.options);
		holder.tvTitle.setText(model.getMerchant() != null ? model.getMerchant() : "");
		holder.tvTheme.setText(model.getTheme() != null ? model.getTheme() : "");
		// A distance of 0 is hidden. A distance of 3.5 shows as 3.5km, appended with default
		// number-to-string conversion and no rounding.
		holder.tvDistance.setText(model.getDistance() != 0 ? model.getDistance() + "km" : "");
		// A sales value of 12 shows as 销量12, and null leaves the view empty.
		holder.tvSales.setText(model.getSales() != null ? "销量" + model.getSales() : "");
		// getScore returns a boxed number. Null maps to 5.0; otherwise its float value feeds the
		// RatingBar.
		holder.rating.setRating(model.getScore() != null ? model.getScore().floatValue() : 5.0F);
		// The hour price is written on every call, concatenated after the label with no
		// formatting.
		holder.tvPrice.setText("学时价 ¥" + model.getPrice());// 学时价
		// A null package price writes an empty string, so a recycled row does not keep the
		// previous coach's package text.
		holder.tvMarkPrice.setText(model.getMarkPrice() != null ? "套餐价 ¥" + model.getMarkPrice() : "");// 套餐价
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView tvTitle;
		private TextView tvTheme;
		private TextView tvDistance;
		private TextView tvSales;
		private TextView tvPrice;
		private TextView tvMarkPrice;
		private RatingBar rating;
	}
}
