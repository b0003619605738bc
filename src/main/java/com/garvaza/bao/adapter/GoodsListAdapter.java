/*
 * Lists a store's goods using one row layout that holds two alternative blocks: lStore for
 * text-only goods and lCar for goods with a picture and sales count. The type given to the
 * constructor picks the block for every row: 2 shows lCar, any other value shows lStore. getView
 * inflates a row only when none is recycled, caches all its views in a ViewHolder kept as the tag,
 * and on each call sets both blocks' visibility and fills only the visible block from the
 * StoreListModel at that position.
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

/**
 * 店铺的商品列表 type:1 练车(课程) 2：车型(带图片) 3：玩乐(活动)
 */
public class GoodsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreListModel> mList;
	/**
	 * Row style for the whole list: 2 selects the picture block, any other value the text block.
	 */
	int type;

	public GoodsListAdapter(Context context, List<StoreListModel> list, int type) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_goods_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvMarkPrice = (TextView) convertView.findViewById(R.id.tvMarkPrice);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvTitleC = (TextView) convertView.findViewById(R.id.tvTitleC);
			holder.tvDetailC = (TextView) convertView.findViewById(R.id.tvDetailC);
			holder.tvPriceC = (TextView) convertView.findViewById(R.id.tvPriceC);
			holder.tvCost = (TextView) convertView.findViewById(R.id.tvCost);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.lStore = (LinearLayout) convertView.findViewById(R.id.lStore);
			holder.lCar = (LinearLayout) convertView.findViewById(R.id.lCar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreListModel item = mList.get(position);
		// Both visibilities are set explicitly so the row never depends on the layout's default;
		// for example type 2 with sales 15 shows "成交15" and the item's image.
		if (type == 2) {
			// 车型: 图片、成交数
			holder.lStore.setVisibility(View.GONE);
			holder.lCar.setVisibility(View.VISIBLE);
			holder.tvCost.setText("成交" + item.getSales());
			holder.tvTitleC.setText(item.getTheme());
			holder.tvDetailC.setText(item.getFeature());
			holder.tvPriceC.setText(item.getCost());
			// Only this branch loads an image; in the text branch img is left untouched and hidden
			// inside lCar.
			ImageLoader.getInstance().displayImage(item.getImgUri(), holder.img, Constants.options2);
		} else {
			holder.lStore.setVisibility(View.VISIBLE);
			holder.lCar.setVisibility(View.GONE);
			holder.tvTitle.setText(item.getTheme());
			// The marked price gets a "¥ " prefix while the cost is shown exactly as the model
			// gives it.
			holder.tvMarkPrice.setText("¥ " + item.getMarkPrice());
			holder.tvDetail.setText(item.getFeature());
			holder.tvPrice.setText(item.getCost());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvMarkPrice, tvDetail, tvPrice;
		TextView tvTitleC, tvDetailC, tvPriceC, tvCost;
		ImageView img;
		LinearLayout lStore, lCar;
	}
}
