/*
 * Lists groups, each row showing a picture, theme, remark and member count from a TogetherModel.
 * getView inflates group_list_item only when no recycled row is passed in and keeps its views in a
 * ViewHolder stored as the tag, so later binds skip the lookups. Every call loads the picture
 * asynchronously with the shared Constants.options2 and rewrites all three texts. The list is kept
 * by reference.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.bao.model.TogetherModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 群列表: 图片、主题、详情、人数
 */
public class GroupListAdapter extends BaseAdapter {
	private Context mContext;
	private List<TogetherModel> mList;

	public GroupListAdapter(Context context, List<TogetherModel> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.tvTheme = (TextView) convertView.findViewById(R.id.tvTheme);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.tvCnt = (TextView) convertView.findViewById(R.id.tvCnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TogetherModel model = mList.get(position);
		// The image load is started on every bind so a recycled row gets this group's picture.
		ImageLoader.getInstance().displayImage(model.getImgUri(), holder.imgHead, Constants.options2);
		holder.tvTheme.setText(model.getTheme());
		holder.tvRemark.setText(model.getRemark());
		// The count is followed by "人", so 5 shows as "5人".
		holder.tvCnt.setText(model.getPeopleCnt() + "人");
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvTheme;
		TextView tvRemark;
		TextView tvCnt;
	}
}
