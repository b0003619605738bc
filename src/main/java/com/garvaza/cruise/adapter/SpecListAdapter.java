/*
 * Binds SpecModel items to rows of listview_spec_item in one of two display modes chosen by the
 * type given at construction. Mode 1 fills the store section with theme, marked price, a
 * purchase-limit line and price. Mode 2 fills the car section with a single theme chip, and
 * cur_pos decides which chip is drawn as selected. Rows are recycled through a ViewHolder kept in
 * the view tag, so each bind rewrites the fields its mode uses.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvaza.cruise.model.SpecModel;
import com.garvaza.step.R;

import java.util.List;

public class SpecListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SpecModel> mList;
	/**
	 * Display mode: 1 selects the store section and 2 the chip section; with any other value no
	 * item data is bound and the inflated or recycled row is returned as it is.
	 */
	private int type;
	/**
	 * Position drawn as selected in mode 2. With -1 the selected and unselected colouring is
	 * skipped, so each chip gets only the default background set just before the check.
	 */
	private int cur_pos=0;

	public SpecListAdapter(Context context, List<SpecModel> list, int type) {
		mContext = context;
		mList = list;
		this.type = type;
	}
	public SpecListAdapter(Context context, List<SpecModel> list, int type,int cur_pos) {
		mContext = context;
		mList = list;
		this.type = type;
		this.cur_pos= cur_pos;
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
					R.layout.listview_spec_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvMarkPrice = (TextView) convertView.findViewById(R.id.tvMarkPrice);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			
			holder.tvDetailC = (TextView) convertView.findViewById(R.id.tvDetailC);
			
			holder.lStore = (LinearLayout) convertView.findViewById(R.id.lStore);
			holder.lCar = (LinearLayout) convertView.findViewById(R.id.lCar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SpecModel model = mList.get(position);
		if (type == 1) {
			
			holder.lStore.setVisibility(View.VISIBLE);
			holder.lCar.setVisibility(View.GONE);
			
			holder.tvTitle.setText(model.getTheme());
			holder.tvMarkPrice.setText("¥ " + model.getMark_prices());
			if (model.getTheme().contains("预约XXX")) {
				holder.tvDetail.setText("计时培训，自主预约");
			} else {
				// The purchase limit is the marked price divided by the price, truncated to an
				// int. For 300 over 100 this gives 3, and only the limit line is shown. For 150
				// over 100 it truncates to 1, and the one-time payment prefix is added.
				if((int)(model.getMark_prices()/model.getPrice())==1)
				holder.tvDetail.setText("(一次性付清) 限购  "
						+ (int) (model.getMark_prices() / (model.getPrice()))
						+ " 件");
				else
					holder.tvDetail.setText("限购  "
							+ (int) (model.getMark_prices() / (model.getPrice()))
							+ " 件");
			}
			holder.tvPrice.setText(model.getPrice() + "");
		}
		if (type == 2) {
			holder.lStore.setVisibility(View.GONE);
			holder.lCar.setVisibility(View.VISIBLE);
			holder.tvDetailC.setText(model.getTheme());
			holder.tvDetailC.setBackgroundResource(R.drawable.kong_spec2);
			if(cur_pos!=-1){
				if(cur_pos==position){
					holder.tvDetailC.setTextColor(Color.parseColor("#ffffff"));
					holder.tvDetailC.setBackgroundResource(R.drawable.shi_spec);
				}else{
					holder.tvDetailC.setTextColor(Color.parseColor("#757575"));
					holder.tvDetailC.setBackgroundResource(R.drawable.kong_spec2);	
				}
			}

			
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvMarkPrice, tvDetail, tvPrice,tvDetailC;
		LinearLayout lStore,lCar;
	}
}
