/*
 * Backs follow and follower lists. Each row shows the avatar loaded with
 * GarvazaConstans.optionsHead, the name, the remark as a signature line, a gender icon and the
 * age. Views are cached in a ViewHolder set as the row tag, so recycled rows skip the findViewById
 * lookups. The adapter reads the list on each call and does not copy it.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.cruise.model.UserListModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注、粉丝列表: 头像、名字、性别、年龄、签名
 */
public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserListModel> mList;

	public UserListAdapter(Context context, List<UserListModel> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_list_item, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserListModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getUserFace(),
				holder.imgHead, GarvazaConstans.optionsHead);
		holder.tvName.setText(model.getName());
		holder.tvRemark.setText(model.getRemark());
		// Only the exact string 男 selects the nan drawable. Any other value, including null or an
		// empty gender, selects nv.
		holder.imgGender.setImageResource("男".equals(model.getGender()) ? R.drawable.nan : R.drawable.nv);
		// Concatenating an empty string turns the age into text. A bare int passed to setText
		// would be looked up as a string resource id instead.
		holder.tvAge.setText(model.getAge() + "");
		return convertView;
	}

	private class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvRemark;
		ImageView imgGender;
		TextView tvAge;
	}
}
