/*
 * Shows one row per consumption code: a QR image encoded from parm1, the readable code from parm3
 * and the usage status from parm2. The QR bitmap is rebuilt on every getView call, recycled rows
 * included, with the size CommonTools.dip2px returns for 150.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.step.R;
import com.google.zxing.WriterException;

import java.util.List;

import kankan.wheel.widget.EncodingHandler;

/**
 * 订单的消费码: 二维码、便于念读的号码、使用状态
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.qrcode_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SampleModel model = mList.get(position);
		try {
			// If encoding throws WriterException, the stack trace is printed and the ImageView
			// keeps whatever bitmap it already held. The code and status text below are still set.
			holder.img.setImageBitmap(EncodingHandler.createQRCode(model.getParm1(), CommonTools.dip2px(mContext, 150)));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		holder.tvCode.setText(model.getParm3());
		holder.tvStatus.setText(model.getParm2());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvCode;
		TextView tvStatus;
	}
}
