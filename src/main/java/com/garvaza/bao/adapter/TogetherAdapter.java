/*
 * Builds one row per Together entry, reusing recycled views through a ViewHolder in the view's
 * tag. It compares each row's user ID with the ID passed to the constructor to decide between an
 * own-row style and the distance display. It fills the avatar, name, gender icon, age and a
 * weekly-plan line. The comma-separated hobby and service strings become rows of inflated label
 * views. Tapping the avatar opens QzoneActivity with the adapter's user ID and the row's user ID.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvaza.bao.activity.user.QzoneActivity;
import com.garvaza.bao.model.Together;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TogetherAdapter extends BaseAdapter {

	private Context mContext;
	private List<Together> mList;
	/**
	 * Compared as a string against each row's user ID, which is converted with + "" before the
	 * comparison.
	 */
	private String mUserID;

	public TogetherAdapter(Context context, List<Together> list, String mUserID) {
		mContext = context;
		mList = list;
		this.mUserID = mUserID;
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
					R.layout.togeher_item, null);
			holder = new ViewHolder();
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.imgAvatar);

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.imgGender = (ImageView) convertView
					.findViewById(R.id.imgGender);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvMark = (TextView) convertView.findViewById(R.id.tvMark);
			holder.lvHobby = (LinearLayout) convertView
					.findViewById(R.id.lvHobby);
			holder.lvService = (LinearLayout) convertView
					.findViewById(R.id.lvService);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Together model = mList.get(position);
		// Example: if mUserID is "42" and getUserID() returns 42, then "42" equals "42". The name
		// is tinted and the distance slot shows a fixed edit label instead of a distance.
		if (mUserID.equals(model.getUserID() + "")) {
			holder.tvName.setTextColor(Color.parseColor("#FFC56A"));
			holder.tvDistance.setText("编辑");
		} else {
			holder.tvName.setTextColor(Color.parseColor("#CD000000"));
			// Distances below 0.1 show a fixed nearby label. For example, 0.05 gets the label,
			// while 0.1 prints "0.1km".
			if (model.getDistance() < 0.1) {
				holder.tvDistance.setText("附近");
			} else {
				holder.tvDistance.setText(model.getDistance() + "km");
			}
		}
		ImageLoader.getInstance().displayImage(model.getImgUri(),
				holder.imgAvatar, Constants.options1);
		// The tag is refreshed on every bind, so the listener on a recycled avatar reads the ID of
		// the user now shown.
		holder.imgAvatar.setTag(model.getUserID());
		holder.imgAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("nOwnerIdent", mUserID + "");
				bundle.putString("nLikerIdent", v.getTag().toString());
				Intent it = new Intent();
				it.setClass(mContext, QzoneActivity.class);
				it.putExtras(bundle);
				// Required because mContext may not be an Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		});
		holder.tvName.setText(model.getName());
		if (model.getGender().equals("男")) {
			holder.imgGender.setImageResource(R.drawable.male);
		} else {
			holder.imgGender.setImageResource(R.drawable.female);
		}
		holder.tvAge.setText(model.getAge() + "");
		// An empty remark keeps the same prefix and shows a fixed placeholder in place of the plan
		// text.
		if (model.getRemark().length() > 0) {
			holder.tvMark.setText("本周计划：" + model.getRemark());
		} else {
			holder.tvMark.setText("本周计划：暂无计划");
		}

		// Old labels are removed before new ones are added, so a recycled row does not keep the
		// previous user's hobbies. Example: "run,swim" gives two labels. String.split drops
		// trailing empty parts, so "run,swim," also gives two.
		if (model.getHobby().length() > 0) {
			holder.lvHobby.setVisibility(View.VISIBLE);
			holder.lvHobby.removeAllViews();
			String[] spit = model.getHobby().split(",");
			for (int i = 0; i < spit.length; i++) {
				// Inflating with a null root means the label gets no parent-derived layout params,
				// and LinearLayout uses its defaults for it.
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.mark_hobby, null, false);
				TextView text = (TextView) v.findViewById(R.id.text);
				text.setText(spit[i]);
				holder.lvHobby.addView(v);
			}
		} else {
			// When there are no hobbies the container is hidden rather than cleared. Its old
			// children stay attached but are not shown.
			holder.lvHobby.setVisibility(View.GONE);
		}
		// Same flow as the hobby row, using the service string and the mark_service label layout.
		if (model.getService().length() > 0) {
			holder.lvService.setVisibility(View.VISIBLE);
			holder.lvService.removeAllViews();
			String[] spit = model.getService().split(",");
			for (int i = 0; i < spit.length; i++) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.mark_service, null, false);
				TextView text = (TextView) v.findViewById(R.id.text);
				text.setText(spit[i]);
				holder.lvService.addView(v);
			}
		} else {
			holder.lvService.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imgAvatar;
		TextView tvName;
		ImageView imgGender;
		TextView tvAge;
		TextView tvDistance;
		TextView tvMark;
		LinearLayout lvHobby;
		LinearLayout lvService;
	}
}
