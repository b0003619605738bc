/*
 * Shows names with a letter header, which appears only on the first row in the whole list whose
 * sort letters start with that character. The list must therefore already be ordered by letter for
 * every group to sit under its header. getView asks getSectionForPosition for the row's first
 * character and getPositionForSection for where that character first occurs, and shows the header
 * only when the two positions match. updateListView swaps in a new list and redraws.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvaza.bao.model.SortModel;
import com.garvaza.step.R;

import java.util.List;

/** 按首字母分组的分类列表, 每组第一项显示字母 **/
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		mContext = context;
		this.list = list;
	}

	/** 筛选后更新列表 */
	public void updateListView(List<SortModel> list) {
		// Replaces the list reference, so later calls read the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
					R.layout.sort_item, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SortModel model = list.get(position);
		// 该组第一项显示首字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(model.getName());
		return convertView;
	}

	/** 首字母 */
	public int getSectionForPosition(int position) {
		// Returns the first character's code; getSortLetters must be non-empty or charAt throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 首字母第一次出现的位置, 没有时为-1 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each header check in getView costs one pass over the list
		// up to the match.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
