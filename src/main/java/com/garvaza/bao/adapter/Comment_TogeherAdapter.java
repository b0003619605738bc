/*
 * Binds a list of CommentModel entries to comment rows. Each row shows the author, gender, age,
 * time and text, plus a reply target that appears only when the comment has one. Tapping the
 * avatar or the reply target opens QzoneActivity, with `owner` as "nOwnerIdent" and the tapped
 * user's id as "nLikerIdent". Each id travels in the view's tag, so the click handlers never read
 * the shared `model` field, which by click time holds whichever row was bound last.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.activity.user.QzoneActivity;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Comment_TogeherAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentModel> mList;
	/**
	 * Scratch field that every getView call overwrites with the row being bound.
	 */
	private CommentModel model;
	private String owner;

	public Comment_TogeherAdapter(Context context, List<CommentModel> list,String nownerident) {
		this.mContext = context;
		this.mList = list;
		this.owner = nownerident;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item,null);
			holder = new ViewHolder();
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);

			holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvRefu = (TextView) convertView.findViewById(R.id.tvRefu);
			holder.tvToUser = (TextView) convertView.findViewById(R.id.tvToUser);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		model = mList.get(position);
		holder.tvName.setText(model.getName());
		// A ToUserID of 0 means the comment replies to no one. The else branch must hide both
		// views because recycled rows may still show them.
		if (model.getToUserID() != 0) {
			holder.tvRefu.setVisibility(View.VISIBLE);
			holder.tvToUser.setVisibility(View.VISIBLE);
			holder.tvToUser.setText(model.getToUserName());
			// The id is read back from the tag at click time, so the listener stays correct after
			// the row is rebound.
			holder.tvToUser.setTag(model.getToUserID());
			holder.tvToUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("nOwnerIdent", owner);
					bundle.putString("nLikerIdent", v.getTag().toString());
					Intent it = new Intent();
					it.setClass(mContext, QzoneActivity.class);
					it.putExtras(bundle);
					// FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity, because
					// Android refuses to start an activity from a non-Activity context without it.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				}
			});
		}else {
			holder.tvRefu.setVisibility(View.GONE);
			holder.tvToUser.setVisibility(View.GONE);
		}
		// Only the exact string "男" selects the male icon. Every other value, including an empty
		// one, shows the female icon.
		if (model.getGender().equals("男")) {
			holder.imgGender.setImageResource(R.drawable.male);
		}else {
			holder.imgGender.setImageResource(R.drawable.female);
		}
		// Concatenating with "" makes this a String. Passing the int directly would make setText
		// treat it as a string resource id.
		holder.tvAge.setText(model.getAge()+"");
		holder.tvTime.setText(model.getCommentTime());
		holder.tvMessage.setText(model.getComment());
		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.imgAvatar,Constants.options1);
		// The author id is stored in the tag so the avatar's click handler can read it without
		// relying on `model`.
		holder.imgAvatar.setTag(model.getUserID());
		holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("nOwnerIdent", owner);
				bundle.putString("nLikerIdent", v.getTag().toString());
				Intent it = new Intent();
				it.setClass(mContext, QzoneActivity.class);
				it.putExtras(bundle);
				mContext.startActivity(it);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView imgAvatar;
		TextView tvName;
		
		TextView tvToUser;
		TextView tvTime;
		TextView tvAge;
		ImageView imgGender;
		TextView tvMessage;

		TextView tvRefu;
	}

}
