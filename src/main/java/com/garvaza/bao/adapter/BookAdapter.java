/*
 * Backs a list of payment options built from three parallel arrays that are indexed by position.
 * Each row shows a logo, a title and a tip, plus a selection marker for the row whose index is in
 * clickTemp. setSeclection only stores the index, so the marker moves on the next getView pass.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.step.R;

public class BookAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * getCount uses mMain's length, so mLogo and mTip must have at least as many entries.
	 * Otherwise getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mLogo = new int[] { R.drawable.alipay };
	private String[] mMain = new String[] { "支付宝客户端支付" };
	private String[] mTip = new String[] { "推荐安装支付宝客户端的用户使用" };

	/**
	 * Starts at 0, so the first option is drawn as chosen before any selection is made.
	 */
	private int clickTemp = 0;// 标识选择的Item

	public BookAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return mMain.length;
	}

	public Object getItem(int position) {
		return mMain[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.index_book_item, null);
			holder = new ViewHolder();

			holder.logo = (ImageView) convertView.findViewById(R.id.logo); 
			holder.tvMain = (TextView) convertView.findViewById(R.id.tvMain);
			holder.tvContext = (TextView) convertView.findViewById(R.id.tvContext);
			holder.sel = (ImageView) convertView.findViewById(R.id.sel);

			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag, which avoids repeated
			// findViewById lookups.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.logo.setImageResource(mLogo[position]);
		holder.tvMain.setText(mMain[position]);
		holder.tvContext.setText(mTip[position]);

		// Both branches set an image because a recycled row still carries the marker from its
		// previous position.
		if (clickTemp == position) {
			holder.sel.setImageResource(R.drawable.chosen);
		}else
			holder.sel.setImageResource(R.drawable.unchosen_fang);

		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView tvMain;
		TextView tvContext;
		ImageView sel;
	}
}
