/*
 * Lists users for three screens chosen by style: 0 for activity companions, 1 for fans, 2 for
 * follows. Each row shows an avatar loaded with Constants.options1, a name and a remark. Style 0
 * tags the organiser and style 1 tags fans not yet read; style 2 adds no tag. The name of the row
 * whose user ID equals the stored mUserID is coloured #FFC56A, every other name black. Views are
 * cached in a ViewHolder kept as the tag.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.model.UserListModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户列表（约伴成员、粉丝、关注）
 */
public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private String mUserID;
	private List<UserListModel> mList;
	private int style;// 0约伴，1粉丝，2关注

	public UserListAdapter(Context context, String mUserID, List<UserListModel> list, int style) {
		mContext = context;
		this.mUserID = mUserID;
		mList = list;
		this.style = style;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_list_item, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserListModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getUserFace(), holder.imgHead, Constants.options1);
		String name = model.getSignUpName();
		// For example style 1 with getRead false shows "Name（新粉丝）", and style 0 with getMaster
		// true shows "Name（发起人）".
		if (style == 0 && model.getMaster()) {
			name += "（发起人）";
		} else if (style == 1 && !model.getRead()) {
			name += "（新粉丝）";
		}
		holder.tvName.setText(name);
		// 自己的名字用另一种颜色
		holder.tvName.setTextColor(mUserID.equals(model.getUserID() + "") ? Color.parseColor("#FFC56A") : Color.BLACK);
		holder.tvRemark.setText(model.getRemark());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvRemark;
	}
}
