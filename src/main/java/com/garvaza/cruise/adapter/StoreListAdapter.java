/*
 * Binds StoreListModel items to listview_stores_item rows and picks, for each item, which of two
 * sections inside the row to show based on the model's kind. Kind 3 uses the rlnom section with
 * title, distance, sales, average price and address. Kind 1 and every other kind use the rlxc
 * section with name, range, distance, sales, score and address; these two cases differ only in
 * which image field is loaded. Rows are recycled through a ViewHolder in the view tag, and each
 * branch hides the other section so a recycled row does not show both.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {

	private Context mContext;
	private List<StoreListModel> mList;

	public StoreListAdapter(Context context, List<StoreListModel> list) {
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
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run only on a fresh inflate. The views of both sections are cached together
		// because a recycled row may next be bound with either kind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_stores_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvCost = (TextView) convertView.findViewById(R.id.tvCost);
			holder.tvCosts = (TextView) convertView.findViewById(R.id.tvCosts);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
			holder.tvGrades = (TextView) convertView
					.findViewById(R.id.tvGrades);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.pricel = (TextView) convertView.findViewById(R.id.pricel);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvDistances = (TextView) convertView
					.findViewById(R.id.tvDistances);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			holder.ratings = (RatingBar) convertView.findViewById(R.id.ratings);
			holder.tvLocate = (TextView) convertView
					.findViewById(R.id.tvLocate);
			holder.rlnom = (RelativeLayout) convertView
					.findViewById(R.id.rlnom);
			holder.rlxc = (RelativeLayout) convertView.findViewById(R.id.rlxc);
			holder.tvnamejl = (TextView) convertView
					.findViewById(R.id.tvnamejl);
			holder.tvnamejx = (TextView) convertView
					.findViewById(R.id.tvnamejx);
			holder.tvlocal = (TextView) convertView.findViewById(R.id.tvlocal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreListModel model = mList.get(position);
		// The layout is chosen for each item, so one list can mix both row styles.
		int type = model.getKind();
		if (type == 3) {
			holder.rlnom.setVisibility(View.VISIBLE);
			holder.rlxc.setVisibility(View.GONE);
			holder.price.setVisibility(View.VISIBLE);
			holder.pricel.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(model.getImgUri(),
					holder.img, GarvazaConstans.options);
			// A null merchant name becomes empty text, so a recycled row does not keep the
			// previous store's title.
			holder.tvTitle.setText(model.getMerchant() != null ? model
					.getMerchant() : "");

			// A distance of 0 is shown as an empty string rather than 0km. A null sales value
			// leaves the sales text empty rather than showing the prefix by itself.
			holder.tvDistances.setText(model.getDistance() != 0 ? model
					.getDistance() + "km" : "");
			holder.tvCosts.setText(model.getSales() != null ? "销量"
					+ model.getSales() : "");
			holder.price.setText(model.getAverage() + "");
			// The address parts are joined with no separator, in the order loc2, loc3, locate.
			holder.tvLocate.setText(model.getLoc2() + model.getLoc3() + model.getLocate());
		} else if (type == 1) {
			holder.rlnom.setVisibility(View.GONE);
			holder.rlxc.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getImgUri(),
					holder.img, GarvazaConstans.options);
			holder.tvnamejl.setText(model.getMerchant() != null ? model
					.getMerchant() : "");
			holder.tvnamejx.setText(model.getRange() != null ? model
					.getRange() : "");
			holder.tvDistance.setText(model.getDistance() != 0 ? model
					.getDistance() + "km" : "");
			holder.tvCost.setText(model.getSales() != null ? "销量"
					+ model.getSales() : "");

			// A null score falls back to 5.0 for both the bar and the text. A score of 4.5 gives a
			// rating of 4.5 and the text 4.5分, while a missing score gives a rating of 5 and 5.0分.
			holder.rating.setRating(model.getScore() != null ? model.getScore()
					.floatValue() : 5.0F);
			holder.tvGrade.setText((model.getScore() != null ? model.getScore() : 5.0F) + "分");
			holder.tvlocal.setText(model.getLoc2() + model.getLoc3() + model.getLocate());
		} else {
			holder.rlnom.setVisibility(View.GONE);
			holder.rlxc.setVisibility(View.VISIBLE);
			// Same binding as kind 1, except that the image comes from the icon field instead of
			// the image URI.
			ImageLoader.getInstance().displayImage(model.getIcon(), holder.img,
					GarvazaConstans.options);
			holder.tvnamejl.setText(model.getMerchant() != null ? model
					.getMerchant() : "");
			holder.tvnamejx.setText(model.getRange() != null ? model
					.getRange() : "");
			holder.tvDistance.setText(model.getDistance() != 0 ? model
					.getDistance() + "km" : "");
			holder.tvCost.setText(model.getSales() != null ? "销量"
					+ model.getSales() : "");

			holder.rating.setRating(model.getScore() != null ? model.getScore()
					.floatValue() : 5.0F);
			holder.tvGrade.setText((model.getScore() != null ? model.getScore() : 5.0F) + "分");
			holder.tvlocal.setText(model.getLoc2() + model.getLoc3() + model.getLocate());
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvCost;
		private TextView tvCosts;
		private ImageView img;
		private TextView tvGrade;
		private TextView tvGrades;
		private TextView price;
		private TextView pricel;
		private TextView tvDistance;
		private TextView tvDistances;
		private TextView tvLocate;

		private RatingBar rating;
		private RatingBar ratings;

		private RelativeLayout rlnom;
		private RelativeLayout rlxc;

		private TextView tvnamejl;
		private TextView tvnamejx;
		private TextView tvlocal;
	}
}
