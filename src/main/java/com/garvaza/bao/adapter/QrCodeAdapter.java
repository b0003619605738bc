/*
 * Lists an order's consumption codes, each row showing the code text (Parm1), its status text
 * (Parm2) and a QR image of the code. getView inflates order_qrcode_item only for fresh rows and
 * caches the views in a ViewHolder kept as the tag. The QR bitmap is not cached: it is encoded
 * again on every bind, on the thread that calls getView.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.model.SampleModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;
import com.google.zxing.WriterException;

import java.util.List;

import kankan.wheel.widget.EncodingHandler;

/**
 * 订单的消费码: 号码 (Parm1) 的二维码与使用状态 (Parm2)
 */
public class QrCodeAdapter extends BaseAdapter {
	private Context mContext;
	private List<SampleModel> mList;

	public QrCodeAdapter(Context context, List<SampleModel> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_qrcode_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SampleModel model = mList.get(position);
		holder.tvCode.setText(model.getParm1());
		holder.tvStatus.setText(model.getParm2());
		try {
			// The QR side is 200dp converted to pixels for the device; if encoding throws, the
			// stack trace is printed and the ImageView keeps whatever bitmap it held before.
			holder.img.setImageBitmap(EncodingHandler.createQRCode(model.getParm1(), CommonTools.dip2px(mContext, 200)));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvCode;
		TextView tvStatus;
	}
}
