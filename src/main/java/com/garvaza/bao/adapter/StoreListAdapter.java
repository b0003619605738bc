/*
 * Builds store list rows from StoreListModel entries, reusing recycled views through a ViewHolder
 * kept in the view's tag. Each bind writes the merchant name, the distance with a km suffix and
 * the sales count after a fixed label. It also loads the store image, sets the score as the star
 * rating, and writes the range and a location line made from three location fields. Every row
 * reports itself as enabled.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreListModel> mList;
	int type;

	public StoreListAdapter(Context context, List<StoreListModel> list,
			int type) {
		mContext = context;
		mList = list;
		this.type = type;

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
	public boolean isEnabled(int position) {
		// Every row can be tapped and selected.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.store_list_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvRange = (TextView) convertView.findViewById(R.id.tvRange);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvSale = (TextView) convertView.findViewById(R.id.tvSale);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvLocate = (TextView) convertView
					.findViewById(R.id.tvLocate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreListModel model = mList.get(position);

		holder.tvTitle.setText(model.getMerchant());
		// The number is appended as-is with no rounding, so 1.5 becomes "1.5km".
		holder.tvDistance.setText(model.getDistance() + "km");
		holder.tvSale.setText("销量" + model.getSales());

		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.img,
				Constants.options2);
		// The score is cast to float because RatingBar takes a float rating.
		holder.rating.setRating((float) model.getScore());
		holder.tvRange.setText(model.getRange());
		// The three parts are joined with no separator, in the order loc2, loc3, then locate.
		holder.tvLocate.setText(model.getLoc2() + model.getLoc3()
				+ model.getLocate());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvRange;
		TextView tvDistance;
		TextView tvSale;
		RatingBar rating;
		ImageView img;
		TextView tvLocate;
	}
}
