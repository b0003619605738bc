/*
 * Binds SchoolModel items to jiaxiao_item rows showing a photo, the name, a space-separated
 * address, three feature labels and the distance. Each label is shown or removed from the layout
 * according to one boolean on the model. The tvList view opens StoreDetailList for that item. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.cruise.home.StoreDetailList;
import com.garvaza.cruise.model.SchoolModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreListForJiaXAdapter extends BaseAdapter {
	private Context mContext;
	private List<SchoolModel> mList;

	public StoreListForJiaXAdapter(Context context, List<SchoolModel> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.jiaxiao_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvLoc = (TextView) convertView.findViewById(R.id.tvLoc);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvList = (TextView) convertView.findViewById(R.id.tvList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchoolModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getPhoto(), holder.img,
				GarvazaConstans.options);
		holder.tvTitle.setText(model.getName());
		holder.tvLoc.setText(model.getLoc3() + " " + model.getLoc4() + " "
				+ model.getLocate());
		// GONE, rather than INVISIBLE, lets the remaining labels close up. All three labels are
		// set on every bind, so a recycled row never keeps a label from its previous item.
		holder.text1.setVisibility(model.getTheory() ? View.VISIBLE
				: View.GONE);
		holder.text2.setVisibility(model.getEmulate() ? View.VISIBLE
				: View.GONE);
		holder.text3.setVisibility(model.getOutside() ? View.VISIBLE
				: View.GONE);
		// The distance is always shown with the km suffix. Unlike the other store list, zero is
		// not blanked out.
		holder.tvDistance.setText(model.getDistance() + "km");
		// The model is stored in the tag and the listener is reattached on every bind, so a
		// recycled row opens the school it currently shows rather than the one it was created for.
		holder.tvList.setTag(model);
		holder.tvList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				SchoolModel model = (SchoolModel) v.getTag();
				// StoreDetailList receives the school ID as ident_store, clickType 2 and the name.
				// FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an Activity.
				bundle.putInt("ident_store", model.getID());
				bundle.putInt("clickType", 2);
				bundle.putString("name", model.getName());
				Intent intent = new Intent(mContext, StoreDetailList.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private ImageView img;
		private TextView tvLoc;
		private TextView tvDistance;
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private TextView tvList;
	}
}
